/*
 * WebView with no added behaviour, inflatable from layout XML through its two-argument
 * constructor.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局中使用的WebView(文章详情、预约说明)
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
