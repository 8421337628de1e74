/*
 * Saves a bitmap as a JPEG file and returns the file, or null on failure.
 */
package com.elrobex.supra.mb.android.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFileSaver {

	/**
	 * Writes the bitmap as a JPEG named name into dir; null when it cannot be written.
	 */
	public static File saveBitmap(Bitmap bitmap, String name, File dir) {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality is 90 out of 100; try-with-resources closes the stream, and an existing file
			// of that name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
