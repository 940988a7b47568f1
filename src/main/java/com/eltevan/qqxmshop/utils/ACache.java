/*
 * Stores strings as files under the app cache directory, one per key, each holding a deadline line
 * followed by the value. put writes the deadline, getAsString parses it back and deletes the file
 * once it has passed, and all access goes through one lazily created instance whose file methods
 * are synchronized.
 */
package com.eltevan.qqxmshop.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// 简单文件缓存：每个 key 一个文件，首行为过期时间(毫秒，0 不过期)
public class ACache {

	private static ACache instance;
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context ctx) {
		if (instance == null) {
			instance = new ACache(new File(ctx.getCacheDir(), "ACache"));
		}
		return instance;
	}

	/**
	 * The file name is the decimal hashCode of the key.
	 */
	private File file(String key) {
		return new File(cacheDir, key.hashCode() + "");
	}

	public void put(String key, String value) {
		write(key, 0, value);
	}

	public void put(String key, String value, int saveTime) {
		// saveTime is in seconds: 300 gives now plus 300000 ms; 0 gives a deadline of now itself,
		// which expires on a read in any later millisecond rather than never expiring.
		write(key, System.currentTimeMillis() + saveTime * 1000L, value);
	}

	private synchronized void write(String key, long deadline, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write((deadline + "\n" + value).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			// Reads the whole file; the loop repeats because one read may return fewer bytes than
			// asked.
			byte[] data = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			try {
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
			} finally {
				in.close();
			}
			String s = new String(data, "UTF-8");
			int i = s.indexOf('\n');
			// A file with no newline gives index -1 and substring throws; the catch turns that,
			// like an unparsable deadline, into null.
			long deadline = Long.parseLong(s.substring(0, i));
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				f.delete();
				return null;
			}
			return s.substring(i + 1);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		return file(key).delete();
	}
}
