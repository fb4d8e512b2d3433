/*
 * Decodes image files into bitmaps shrunk by a power-of-two sample size, so that neither side
 * exceeds a limit. The limit is 1024 by default, or an ImageView's measured size. Both public
 * methods call the private decodeFile, which reads the bounds first and only then decodes the
 * pixels.
 */
package com.norronix.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapUtil {
	private static final int MAX_SIZE = 1024;

	/**
	 * 解码图片文件，按2的倍数缩小到宽高都不超过1024
	 */
	public static Bitmap decodeFile(String path) {
		return decodeFile(path, MAX_SIZE, MAX_SIZE);
	}

	/**
	 * 按控件大小解码图片文件并显示
	 */
	public static void setScaledImageViewBitmap(ImageView imageView, String path) {
		// A view that is not laid out yet reports 0, and the 1024 limit is used for that side
		// instead.
		int width = imageView.getWidth() > 0 ? imageView.getWidth() : MAX_SIZE;
		int height = imageView.getHeight() > 0 ? imageView.getHeight() : MAX_SIZE;
		imageView.setImageBitmap(decodeFile(path, width, height));
	}

	private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size doubles until both sides fit. For example, a 4000x3000 file with a 1024
		// limit tries 1 and 2, stops at 4, and decodes to about 1000x750.
		while (options.outWidth / options.inSampleSize > maxWidth
				|| options.outHeight / options.inSampleSize > maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
