/*
 * Writes a Bitmap to the given path as JPEG at the given quality, creating parent directories
 * first; the format is JPEG whatever the file extension.
 */
package com.eltevan.qqxmshop.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	// 保存图片到 SD 卡
	public static void saveImageToSD(Context ctx, String filePath, Bitmap bitmap, int quality) throws IOException {
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
