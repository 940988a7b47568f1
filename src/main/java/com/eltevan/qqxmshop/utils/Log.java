/*
 * Offers logging entry points whose bodies are all empty, so every call is a no-op regardless of
 * DEBUG or TAG.
 */
package com.eltevan.qqxmshop.utils;

public class Log {
	/**
	 * Not read by any method shown here; the methods below never check it.
	 */
	public static final boolean DEBUG = false;
	public static final String TAG = "FRUITSSHOP";
	
	public static final void api(String category, String message, String[] kv) {
	}
	public static final void apie(String category, String message) {
	}
	
	public static final void api(String message) {
	}
	
	public static final void polling(String message) {
	}
	
	public static final void pairing(String message) {
	}
	
	public static final void i(String category, String message) {
	}
	
	public static final void v(String category, String message) {
	}
	
	public static final void e(String category, String message) {
	}
	
	public static final void e(String category, String message, Exception e) {
	}
	public static final void w(String category, String message, Exception e) {
	}
	
	public static final void d(String category, String message) {
	}
	
	public static final void w(String category, String message) {
	}

}
