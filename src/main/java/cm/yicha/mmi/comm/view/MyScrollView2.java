/*
 * ScrollView that forwards each scroll change to at most one listener.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a listener.
 */
public class MyScrollView2 extends ScrollView {

	public interface OnScrollListener1 {
		void onScroll(int scrollY);
	}

	private OnScrollListener1 onScrollListener1;

	public MyScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener1(OnScrollListener1 onScrollListener1) {
		this.onScrollListener1 = onScrollListener1;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener1 != null) {
			// Only the new top offset t is passed on. Setting another listener replaces the last
			// one, and null stops reporting.
			onScrollListener1.onScroll(t);
		}
	}
}
