/*
 * Gallery in which a fling of any speed moves the selection by exactly one item.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 图集大图浏览: 每次滑动只翻一张
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向右滑看上一张，向左滑看下一张
		int next = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		// At either end the fling is still consumed, and the base Gallery fling never runs.
		if (next >= 0 && next < getCount()) {
			setSelection(next);
		}
		return true;
	}
}
