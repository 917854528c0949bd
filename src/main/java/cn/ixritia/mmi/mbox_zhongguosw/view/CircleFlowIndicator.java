/*
 * Draws one dot per page in a row, with the current page's dot white and the rest gray. Each dot
 * sits in a square cell four radii wide, and setCurrent stores the page and redraws.
 */
package cn.ixritia.mmi.mbox_zhongguosw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 分页圆点指示器: 每页一个圆点, 当前页为实心白点
 */
public class CircleFlowIndicator extends View {

	private int count;
	private int current;
	private float radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, int count) {
		super(context);
		this.count = count;
		// The radius is 4 dp in pixels, so 8 px at density 2.
		radius = 4 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 设置当前页
	 */
	public void setCurrent(int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is one cell per page, with at least one cell so zero pages still take space.
		// For example, 3 pages at radius 8 give 96 by 32 px.
		setMeasuredDimension((int) (radius * 4 * Math.max(count, 1)), (int) (radius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			// Centres step four radii apart starting at two radii, leaving one radius of gap on
			// each side of every dot.
			canvas.drawCircle(radius * 2 + i * radius * 4, radius * 2, radius, paint);
		}
	}
}
