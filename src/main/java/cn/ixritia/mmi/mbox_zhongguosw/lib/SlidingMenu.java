/*
 * Holds two FrameLayout children, menu first and content second so the content draws on top. Both
 * are positioned from one offset, the content's left edge. setOffset clamps that offset to [0,
 * menu width] and requests a layout; onLayout places both children from it, and dispatchDraw adds
 * the fade and the shadow. Touch handling records the down point, decides when a horizontal move
 * becomes a drag, follows the finger, and on release snaps to open or closed.
 */
package cn.ixritia.mmi.mbox_zhongguosw.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 菜单(behind)在下, 内容(above)在上; 打开时内容向右滑出 behindWidth.
 */
public class SlidingMenu extends ViewGroup {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private FrameLayout behind;
	private FrameLayout above;
	private int behindOffset;
	/**
	 * -1 means the menu width is derived from the view width minus behindOffset.
	 */
	private int behindWidth = -1;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float behindScrollScale = 0.33f;
	private float fadeDegree;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	private int offset;				// 内容当前右移的距离, 0 = 关闭
	private float downX, downY;
	private int downOffset;
	private boolean dragging;
	private int touchSlop;
	private Paint fadePaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean b) {
		slidingEnabled = b;
		if (!b) {
			showContent();
		}
	}

	public void setTouchModeAbove(int i) {
		touchModeAbove = i;
	}

	public void setBehindOffsetRes(int resID) {
		behindOffset = getResources().getDimensionPixelSize(resID);
		// Resetting the width lets the offset take effect over any earlier setBehindWidth.
		behindWidth = -1;
		requestLayout();
	}

	public void setBehindWidth(int i) {
		behindWidth = i;
		requestLayout();
	}

	public void setShadowWidth(int i) {
		shadowWidth = i;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindScrollScale(float f) {
		behindScrollScale = f;
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	public boolean isMenuShowing() {
		return offset > 0;
	}

	public void showMenu() {
		setOffset(getBehindWidth());
	}

	public void showContent() {
		setOffset(0);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getBehindWidth() {
		// With width 720 and behindOffset 120 the menu is 600 px wide; a width below the offset
		// gives 0.
		return behindWidth >= 0 ? behindWidth : Math.max(0, getWidth() - behindOffset);
	}

	private void setOffset(int x) {
		// Clamped to [0, menu width]. The layout request moves the children, since their positions
		// come only from onLayout.
		offset = Math.max(0, Math.min(x, getBehindWidth()));
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		// Uses the measured w, because getWidth may not yet hold the new size.
		int bw = behindWidth >= 0 ? behindWidth : Math.max(0, w - behindOffset);
		behind.measure(MeasureSpec.makeMeasureSpec(bw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int bw = behind.getMeasuredWidth();
		// 菜单随内容按比例滑入
		int bl = (int) (-(bw - offset) * behindScrollScale);
		behind.layout(bl, 0, bl + bw, b - t);
		above.layout(offset, 0, offset + (r - l), b - t);
		// Hidden when closed, so the covered menu isn't drawn.
		behind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset <= 0) {
			return;
		}
		int bw = getBehindWidth();
		if (fadeDegree > 0 && bw > 0) {
			// Darkens the exposed menu most when it is barely open. With fadeDegree 0.35 at half
			// open (300 of 600), alpha is 255 × 0.35 × 0.5 = 44; fully open gives 0.
			fadePaint.setColor(Color.argb((int) (255 * fadeDegree * (1 - (float) offset / bw)), 0, 0, 0));
			canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
		}
		if (shadowDrawable != null && shadowWidth > 0) {
			// The shadow is drawn just left of the content's edge.
			shadowDrawable.setBounds(offset - shadowWidth, 0, offset, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// downOffset anchors the drag, so the offset follows the finger relative to where it
			// started.
			downOffset = offset;
			dragging = false;
			// 菜单打开时点到内容区: 拦截, 用于关闭菜单
			return isMenuShowing() && ev.getX() >= offset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A drag needs the slop passed and more horizontal than vertical movement. Once it is
			// set, returning true takes the gesture from the children.
			if (canDrag() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			return dragging;
		}
		return false;
	}

	private boolean canDrag() {
		// In margin mode, a closed menu drags only from a touch near the left edge: with a touch
		// slop of 24 px, that is the first 72 px.
		return isMenuShowing() || touchModeAbove == TOUCHMODE_FULLSCREEN
				|| (touchModeAbove == TOUCHMODE_MARGIN && downX < 3 * touchSlop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Accepting the down event keeps the later events of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Unlike interception, this path has no horizontal-over-vertical test.
			if (!dragging && canDrag() && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				setOffset(downOffset + (int) (ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// Released past half the width, the menu opens fully; otherwise it closes. At 600
				// px wide, offset 301 opens and 300 closes.
				setOffset(offset > getBehindWidth() / 2 ? getBehindWidth() : 0);
			} else if (isMenuShowing()) {
				// A tap without a drag on an open menu closes it.
				showContent();
			}
			dragging = false;
			return true;
		}
		return false;
	}
}
