/*
 * ViewPager with no added behaviour; its two-argument constructor lets layouts inflate it.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 布局中使用的ViewPager(综合模块轮播、图集封面)
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
