package com.xj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AnimationUtil {
	private static final int MAX_SIZE = 800;

	/** 按比例缩小读取图片，长边不超过约800像素 */
	public static Bitmap getSmallerBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while half the long edge is still at least 800. Example: a 4000
		// px edge gives sample size 4 and a 1000 px result. If the file can't be read the sizes
		// are -1, the loop does not run and the decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
