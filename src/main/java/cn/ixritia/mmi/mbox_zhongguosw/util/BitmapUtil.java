/*
 * Two helpers, each returning a new bitmap: one recolours an image while keeping its alpha, the
 * other scales it.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class BitmapUtil {
	/**
	 * 保留图片的透明度，把其余像素染成指定颜色
	 */
	public static Bitmap getAlphaBitmap(Bitmap src, int color) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		// SRC_IN keeps each pixel's alpha and takes the colour from color. For example, a
		// half-transparent black pixel becomes a half-transparent pixel of color.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}

	/**
	 * 把图片缩放到指定宽高
	 */
	public static Bitmap big(Bitmap src, int width, int height) {
		// Passing true applies filtering, which smooths the result when scaling.
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}
