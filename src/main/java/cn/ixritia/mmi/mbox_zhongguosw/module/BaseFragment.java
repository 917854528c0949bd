/*
 * Base Fragment for content screens. On creation, if AppContent holds no title-bar drawable yet,
 * it registers a receiver for the update_title_bg broadcast that calls updateTitleBg, and
 * onDestroy unregisters it. setTitleBg applies the shared drawable when one exists, the empty
 * callback methods are hooks subclasses override to receive loaded data, and setLeftMenuVisible
 * hides a menu view according to the shared config.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.About;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.CustomModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.CustomType;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetType;
import cn.ixritia.mmi.mbox_zhongguosw.model.LinkModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductType;
import cn.ixritia.mmi.mbox_zhongguosw.model.Tag;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加更新titlebar背景通知，如果已经设置，则无法更换图片
		if (AppContent.getInstance().getTitleBg() == null) {
			receiver = new UpdateTitleBarReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.ixritia.mbox.update_title_bg");
			// Registered on the host activity, so getActivity() must be non-null here, and
			// onDestroy unregisters through the same activity.
			getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * Null means no receiver is registered; onDestroy checks it and clears it after unregistering,
	 * so each registration is undone once.
	 */
	private UpdateTitleBarReceiver receiver;

	class UpdateTitleBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTitleBg();
		}
	}

	/**
	 * Empty by default, so a subclass must override it for the broadcast to have any visible
	 * effect.
	 */
	public void updateTitleBg() {
		// do nothing
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	public void setTitleBg(View root) {
		// 添加titlebar背景
		Drawable titleBg = AppContent.getInstance().getTitleBg();
		if (titleBg != null) {
			RelativeLayout llt_titleBar = (RelativeLayout) root
					.findViewById(R.id.title_bar);
			llt_titleBar.setBackgroundDrawable(titleBg);
		}
	}

	/**
	 * Every callback here is empty; a subclass that does not override one simply drops that
	 * result.
	 */
	public void cartTaskCallBack(int state) {

	}

	public void productTaskCallBack(ArrayList<ProductModel> model) {

	}
	
	public void SearchCallBack(ArrayList<ProductModel> productModelList){
		
	}

	public void productTypeTaskCallBack(ArrayList<ProductType> model) {

	}

	public void linkTaskCallBack(ArrayList<LinkModel> model) {

	}

	public void imgSetTypeTaskCallBack(ArrayList<ImgSetType> model) {

	}

	public void imgSetTaskCallBack(ArrayList<ImgSetModel> model) {

	}

	public void customTypeTaskCallBack(ArrayList<CustomType> model) {

	}

	public void customTaskCallBack(ArrayList<CustomModel> model) {

	}

	public void tagTaskCallBack(ArrayList<Tag> model) {

	}

	public void complexTaskCallBack(ArrayList<ComplexModel> model, int category) {

	}

	public void aboutTaskCallBack(About about) {

	}

	/**
	 * Hides the view only when voType is 2; any other value leaves its visibility as it was, so
	 * this never makes the view visible.
	 */
	public static void setLeftMenuVisible(View left_menu) {
		if (AppContent.getInstance().configModel.voType == 2) {
			left_menu.setVisibility(View.GONE);
		}
	}
}
