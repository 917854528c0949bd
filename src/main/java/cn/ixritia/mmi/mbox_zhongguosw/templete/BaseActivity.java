/*
 * Gives page activities a shared title-bar step: setTitleBg paints the RelativeLayout title_bar
 * with AppContent's title drawable, if one exists, so it must run after setContentView.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;

/**
 * 使用activity进行页面跳转的所有activity的父类
 *
 */
public class BaseActivity extends Activity {

	/**
	 * 设置title的背景色
	 */
	public void setTitleBg(){
		Drawable titleDrawable = AppContent.getInstance().getTitleBg();
		if(titleDrawable != null){
			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_bar);
			titleLayout.setBackgroundDrawable(titleDrawable);
		}
	}
}
