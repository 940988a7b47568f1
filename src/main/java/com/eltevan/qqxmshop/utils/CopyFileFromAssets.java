/*
 * Copies one asset into a file named fileName inside dir, creating the directory as needed and
 * overwriting any existing file.
 */
package com.eltevan.qqxmshop.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyFileFromAssets {

	// 复制 assets 中的文件到指定目录
	public static void copy(Context context, String assetName, String dir, String fileName) throws IOException {
		File dirFile = new File(dir);
		dirFile.mkdirs();
		InputStream in = context.getAssets().open(assetName);
		FileOutputStream out = new FileOutputStream(new File(dirFile, fileName));
		try {
			// Streams in 8 KB chunks until read returns -1; both streams are closed in the finally
			// block.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
