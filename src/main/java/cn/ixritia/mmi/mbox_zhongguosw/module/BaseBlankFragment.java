/*
 * A plain Fragment base whose only addition, setTitleBg, paints the app-wide title-bar drawable
 * from AppContent onto the title_bar view under the given root, doing nothing when no drawable is
 * set.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;

public class BaseBlankFragment extends Fragment {
	public void setTitleBg(View root) {
		// 添加titlebar背景
		Drawable titleBg = AppContent.getInstance().getTitleBg();
		if (titleBg != null) {
			// The cast requires title_bar to be a RelativeLayout in the root's layout.
			RelativeLayout llt_titleBar = (RelativeLayout) root
					.findViewById(R.id.title_bar);
			llt_titleBar.setBackgroundDrawable(titleBg);
		}
	}
}
