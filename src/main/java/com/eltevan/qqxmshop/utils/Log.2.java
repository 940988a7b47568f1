package com.eltevan.qqxmshop.utils;

public class Log {
	
	public static final boolean DEBUG = false;
	public static final String TAG = "FRUITSSHOP";
	
	public static final void api(String url){
 	}
	public static final void api(String url, String method, String[] params){
	}
	public static final void apie(String url, String response){
		
	}
	public static final void polling(String response){
		
	}
	public static final void pairing(String response){
		
	}
	
	public static final void i(String tag, String msg) {
	}
	
	public static final void v(String tag, String msg) {
	}
	
	public static final void e(String tag, String msg) {
	}
	
	public static final void e(String tag, String msg, Exception e) {
	}
	
	public static final void w(String tag, String msg, Exception e) {

	}
	
	public static final void d(String tag, String msg) {
		
	}
	
	public static final void w(String tag, String msg) {
		
	}
}
