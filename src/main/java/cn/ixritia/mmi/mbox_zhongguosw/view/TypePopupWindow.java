/*
 * Wraps a PopupWindow whose content is a white RelativeLayout half the screen wide, dropped down
 * below an anchor view. showPopup creates both on its first call through initPopup. addLoading and
 * addListView each replace all of the layout's children, so a spinner or a list shows at one time.
 * Those two methods need the layout, so showPopup or initPopup must run first.
 */
package cn.ixritia.mmi.mbox_zhongguosw.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;

public class TypePopupWindow {

	private PopupWindow mPopupWindow;
	public RelativeLayout layout;
	private Context context;
	private ListView typesListView;
	private LoadingView mLoadingView;
	private BaseAdapter adapter;

	public TypePopupWindow(Context con) {
		context = con;
	}

	public void showPopup(View view) {
		if (mPopupWindow == null)
			initPopup();
		// Options are set and the popup shown only when it is not already showing, so repeated
		// calls do nothing.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.setFocusable(true);
			// A background drawable together with outside touch lets a tap outside the popup close
			// it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.showAsDropDown(view);
		}
	}

	public void dismissPopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		if (mPopupWindow != null)
			return mPopupWindow.isShowing();
		else
			return false;
	}

	public void initPopup() {
		layout = new RelativeLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.color_white));
		// The width is half of MBoxApplication.screenWidth, and the height follows the content.
		mPopupWindow = new PopupWindow(layout,
				MBoxApplication.screenWidth / 2, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.PopDownMenu_Right);
	}

	public void addLoading() {
		mLoadingView = new LoadingView(context, context.getResources()
				.getColor(R.color.color_progress_bar));
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Clears any earlier list or spinner before adding the spinner.
		layout.removeAllViews();
		layout.addView(mLoadingView, param);
	}

	public void removeLoadingView() {
		// Removes only the spinner. A list added later by addListView is untouched.
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	public void addListView(BaseAdapter adap, OnItemClickListener itemClick) {
		typesListView = new ListView(context);
		typesListView.setAdapter(adap);
		layout.removeAllViews();
		// The list height is 50 px per item, so 6 items give 300 px and an empty adapter gives 0.
		layout.addView(typesListView, LayoutParams.MATCH_PARENT,
				adap.getCount() * 50);
		// With a null listener the list's items do not respond to clicks.
		if (itemClick != null)
			typesListView.setOnItemClickListener(itemClick);
	}

}
