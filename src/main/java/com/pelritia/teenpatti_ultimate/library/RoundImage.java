package com.pelritia.teenpatti_ultimate.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class RoundImage {
	/**
	 * Draws the drawable at its own size (at least 1x1) into a bitmap and returns it as a circle.
	 */
	public static Drawable getRoundDrawable(Drawable drawable) {
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bitmap);
		roundDrawable.setCircular(true);
		return roundDrawable;
	}
}
