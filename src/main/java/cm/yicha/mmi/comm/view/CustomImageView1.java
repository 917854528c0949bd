/*
 * Draws the same circular covers as CustomImageView, as an ImageView whose own drawable is drawn
 * first and then covered from the top-left. Style 2 captions can use fontColor. On the hasArr path
 * the given bitmap is kept: it is scaled to the shadow_right ratio, laid over shadow_right and
 * masked by shadow_right_1. onMeasure fills mWidth and mHeight, onDraw takes min from them, and s,
 * the width-to-height ratio, sizes every bitmap made, staying 1 unless the hasArr path sets it.
 * The two overloads share one Paint, so each resets the xfermode before its first draw.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

/**
 * 自定义图片UI
 * 
 */
public class CustomImageView1 extends ImageView {

	/**
	 * Replaced by its scaled copy on each draw, so later draws rescale that copy.
	 */
	private Bitmap mSrc;

	/**
	 * Filled by onMeasure and read by onDraw.
	 */
	private int mWidth;

	private int mHeight;

	/**
	 * fontColor and bgColor are color strings for Color.parseColor; each falls back to white when
	 * blank.
	 */
	private String fontColor,name, bgColor;
	private int style = 0;
	/**
	 * Fixed at construction and picks the drawing path in onDraw.
	 */
	private boolean hasArr = false;
	/**
	 * Shared by both drawing overloads, so its mode, color and alpha persist between draws.
	 */
	final Paint paint = new Paint();
	private boolean reDraw = false;

	public CustomImageView1(Context context) {
		this(context, null);
	}

	public CustomImageView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomImageView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomImageView1(Context context, AttributeSet attrs, Bitmap mSrc,
			String name, String bgColor, int style) {
		this(context, attrs);
		this.mSrc = mSrc;
		this.name = name;
		this.bgColor = bgColor;
		this.style = style;
	}

	/**
	 * Leaves mSrc null until setData; the hasArr path then draws a fully transparent result.
	 */
	public CustomImageView1(Context context, AttributeSet attrs, String bgColor,
			boolean hasArr) {
		this(context, attrs);
		this.bgColor = bgColor;
		this.hasArr = hasArr;
	}

	public void setData(Bitmap mSrc) {
		this.mSrc = mSrc;
		reDraw = true;
	}

	/**
	 * Leaves fontColor as it was, so an earlier caption color stays in use.
	 */
	public void setData(Bitmap mSrc, String name, String bgColor, int style) {
		this.mSrc = mSrc;
		this.name = name;
		this.bgColor = bgColor;
		this.style = style;
		this.bgColor = bgColor;
	}
	
	/**
	 * The only setter for fontColor; none of these setters asks for a redraw.
	 */
	public void setData(Bitmap mSrc, String name, String bgColor, int style, String fontColor) {
		this.mSrc = mSrc;
		this.name = name;
		this.bgColor = bgColor;
		this.style = style;
		this.bgColor = bgColor;
		this.fontColor = fontColor;
	}

	/**
	 * Example: padding 8+8 with a 100-wide bitmap gives 116 under UNSPECIFIED, or min(116, 90) =
	 * 90 under AT_MOST 90; EXACTLY uses the spec size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 设置宽度
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (specModeWidth == MeasureSpec.EXACTLY)// match_parent , accurate
		{
			mWidth = specSizeWidth;
		} else {
			int desire = getPaddingLeft() + getPaddingRight();
			if (mSrc != null) {
				desire += mSrc.getWidth();
			}

			if (specModeWidth == MeasureSpec.AT_MOST)// wrap_content
			{
				mWidth = Math.min(desire, specSizeWidth);
			}
			else// unbounded, as in a scrolling list
			{
				mWidth = desire;
			}
		}

		// 设置高度
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (specModeHeight == MeasureSpec.EXACTLY)// match_parent , accurate
		{
			mHeight = specSizeHeight;
		} else {
			int desire = getPaddingTop() + getPaddingBottom();
			if (mSrc != null) {
				desire += mSrc.getHeight();
			}

			if (specModeHeight == MeasureSpec.AT_MOST)// wrap_content
			{
				mHeight = Math.min(desire, specSizeHeight);
			}
			else// unbounded, as in a scrolling list
			{
				mHeight = desire;
			}
		}

		setMeasuredDimension(mWidth, mHeight);

	}

	/**
	 * Stays 1 unless the hasArr path sets it; every bitmap made here is min by min/s.
	 */
	float s = 1f;
	/**
	 * The shorter measured side, recomputed at the start of each draw.
	 */
	int min = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		// ImageView draws its own drawable here, beneath the bitmap drawn afterwards.
		super.onDraw(canvas);

		min = (mWidth < mHeight) ? mWidth : mHeight;
		// A view measured to no size, as wrap_content with no bitmap, has nothing to draw.
		if (min == 0)
			return;
		Bitmap shadow = null;
		if(reDraw){}
		// On this path s is 1, so the bitmap is stretched to a min square.
		if (!hasArr) {
			if (mSrc != null) {
				mSrc = Bitmap.createScaledBitmap(mSrc, min, (int) (min / s),
						false);
			}
			canvas.drawBitmap(createCircleImage(mSrc, min), 0, 0, null);
		} else {
			// Decoded on every draw; its ratio sets s for the scaling below.
			shadow = BitmapFactory
					.decodeResource(this.getResources(), R.drawable.shadow_right);
			
			float w = shadow.getWidth();
			float h = shadow.getHeight();
			// A 400x300 drawable gives s = 1.333, so min 120 makes 120x90 layers.
			s = w / h;
			shadow = Bitmap.createScaledBitmap(shadow, min,
					(int) (min / s), false);
			// Scaled to the same size as shadow, so it fully covers it when combined.
			if (mSrc != null) {
				mSrc = Bitmap.createScaledBitmap(mSrc, min,
						(int) (min / s), false);
			}
			canvas.drawBitmap(createCircleImage(mSrc, shadow, min, false), 0, 0, null);
		}
	}

	/**
	 * 一般封面图
	 * 
	 * @param source
	 * @param min
	 * @return
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		// 抗锯齿
		paint.setAntiAlias(true);
		// Transparent at first, so only the circle and what lands on it show.
		Bitmap target = Bitmap.createBitmap(min, (int) (min / s),
				Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		if (StringUtil.isNotBlank(bgColor)) {
			paint.setColor(Color.parseColor(bgColor));
		} else {
			paint.setColor(Color.WHITE);
		}

		// The SRC_ATOP of the last draw is dropped first, or the circle paints nothing.
		paint.setXfermode(null);
		// Circle of diameter min at the top-left, e.g. center (60, 60) radius 60 for min 120.
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_ATOP
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		/**
		 * 绘制图片
		 */
		if (source != null)
			canvas.drawBitmap(source, 0, 0, paint);
		
		// Band and text are drawn under SRC_ATOP, so they appear only over circle pixels.
		if(style == 2){
			canvas.translate(0, min*3/4);
			Rect targetRect = new Rect(0, 0, min, min*1/4 );
			paint.setColor(Color.BLACK);
			// After setColor, which resets alpha; 88 of 255 makes the band translucent.
			paint.setAlpha(88);
			canvas.drawRect(targetRect, paint);
			// Caption color; the band's alpha of 88 is replaced here, since setColor also sets
			// alpha.
			if (StringUtil.isNotBlank(fontColor)) {
				paint.setColor(Color.parseColor(fontColor));
			} else {
				paint.setColor(Color.WHITE);
			}
			paint.setTextSize(35);
			paint.setTextAlign(Paint.Align.CENTER);
			// With band height 50, top -37 and bottom 10: (50-10-37)/2 = 1, so the baseline is 38.
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			// 文字在矩形内垂直居中的基线
			int baseline = targetRect.top
					+ (targetRect.bottom - targetRect.top
							- fontMetrics.bottom + fontMetrics.top) / 2
					- fontMetrics.top;
			// 下面这行是实现水平居中，drawText对应改为传入targetRect.centerX()
			canvas.drawText(name, targetRect.centerX(), baseline, paint);
			
		}

		return target;
	}

	/**
	 * 特殊封面图 视讯封面图
	 * 
	 * @param img
	 * @param source
	 * @param min
	 * @return
	 */
	private Bitmap createCircleImage(Bitmap img, Bitmap source, int min, boolean isTrue) {
		// 抗锯齿
		paint.setAntiAlias(true);
		// Sized with the s set in onDraw, matching the scaled layers.
		Bitmap target = Bitmap.createBitmap(min, (int) (min / s),
				Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制图片
		 */
		// The DST_IN of the last draw is dropped first, or the image is drawn onto nothing.
		paint.setXfermode(null);
		// Without both layers nothing is drawn, so the DST_IN mask below leaves the target
		// transparent.
		if (img != null && source != null) {
			Bitmap b = combineBitmap(img, source, min);
			// The given bitmap over shadow_right, drawn with no xfermode so it lands as it is.
			canvas.drawBitmap(b, 0, 0, paint);
		}
		/**
		 * 然后绘制shadow_right_1
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Under DST_IN it keeps target pixels only where it has alpha, scaled by that alpha.
		Bitmap shadow = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.shadow_right_1);
		// Same size as the target so the mask lines up.
		shadow = Bitmap.createScaledBitmap(shadow, min, (int) (min / s), false);
		canvas.drawBitmap(shadow, 0, 0, paint);

		return target;
	}

	/**
	 * Returns null if background is null; otherwise draws both layers at the origin, unscaled,
	 * into a new min by min/s bitmap, cropping anything larger.
	 */
	public Bitmap combineBitmap(Bitmap background, Bitmap foreground, int min) {
		Bitmap newmap = null;
		if (background == null) {
			return null;
		} else {
			newmap = Bitmap.createBitmap(min, (int) (min / s),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newmap);
			canvas.drawBitmap(background, 0, 0, null);
			canvas.drawBitmap(foreground, 0, 0, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return newmap;
	}

}
