/*
 * Draws a disc of the background colour and clips the image to it. It can narrow the clip to leave
 * a ring, or overlay a name band at the bottom. State comes from whichever constructor built the
 * view: the layout constructor leaves style 0 and no colours, so it draws a white disc and no
 * label.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

/**
 * 圆形图片: 在背景色圆盘上把图片裁成圆形; 样式2在底部加一条显示名称的文字带
 */
public class RoundImageView extends ImageView {

	public String fontBackground;
	/** 房价比较(样式15)的圆形图片: 外加一圈背景色 */
	public boolean isStyle15Round;
	public int postion;
	private String name;
	private String fontColor;
	private int moduleStyle;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, String name, String fontBackground, String fontColor, int moduleStyle) {
		super(context);
		this.name = name;
		this.fontBackground = fontBackground;
		this.fontColor = fontColor;
		this.moduleStyle = moduleStyle;
	}

	public RoundImageView(Context context, String fontBackground, boolean isStyle15Round) {
		super(context);
		this.fontBackground = fontBackground;
		this.isStyle15Round = isStyle15Round;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle fits the shorter side: a 200 x 120 view gets r = 60, centred at (100, 60).
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		Path circle = new Path();
		circle.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		// Color.parseColor throws on a string it can't parse, so fontBackground must be blank or a
		// colour string such as "#RRGGBB".
		paint.setColor(StringUtil.isNotBlank(fontBackground) ? Color.parseColor(fontBackground) : Color.WHITE);
		canvas.drawCircle(cx, cy, r, paint);
		if (isStyle15Round) {
			// 留出一圈背景色
			Path inner = new Path();
			// With r = 50 the image is clipped to radius 45, leaving a 5 px ring of background
			// colour.
			inner.addCircle(cx, cy, r * 0.9f, Path.Direction.CW);
			canvas.clipPath(inner);
		}
		super.onDraw(canvas);
		if (moduleStyle == 2 && StringUtil.isNotBlank(name)) {
			paint.setColor(Color.BLACK);
			paint.setAlpha(88);
			// The band spans the lower quarter of the diameter, from cy + r/2 to cy + r. The text,
			// sized r/4, is centred vertically on cy + 3r/4.
			canvas.drawRect(0, cy + r / 2, getWidth(), cy + r, paint);
			paint.setColor(StringUtil.isNotBlank(fontColor) ? Color.parseColor(fontColor) : Color.WHITE);
			paint.setTextSize(r / 4);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(name, cx, cy + r * 3 / 4 - (paint.ascent() + paint.descent()) / 2, paint);
		}
		// restore drops both clips, so later drawing on this canvas isn't confined to the circle.
		canvas.restore();
	}
}
