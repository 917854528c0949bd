/*
 * Builds the content screen for a tab given under the "tab" argument: it inflates a generic
 * layout, titles it with the tab's name and wires the left header button. Without a tab, the
 * button gets a back-style background, the title comes from the title field, and a click finishes
 * the activity. With a tab, a click asks SwitchUtil to show the left menu.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.t1;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

/**
 *	desc: 模板一界面的处理类
 */
@SuppressLint("ValidFragment")
public class DefaultMainContentFragment extends BaseFragment implements View.OnClickListener{
	String title = "未知类型";
	TabModel tab;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null here; a Bundle without a "tab" entry yields null and
		// selects the standalone back-button mode.
		tab = getArguments().getParcelable("tab");
		View layout = inflater.inflate(R.layout.mbox_t_nuknow_layout, null);
		ImageButton leftBtn = (ImageButton)layout.findViewById(R.id.show_left);
		leftBtn.setOnClickListener(this);
		
		if(tab == null) {
			leftBtn.setBackgroundResource(R.drawable.product_back_selector);
			String showTitle = title == null ? "" : title; 
			((TextView)layout.findViewById(R.id.text_title)).setText(showTitle);	
		} else {
			((TextView)layout.findViewById(R.id.text_title)).setText(tab.name);
		}
		setLeftMenuVisible(leftBtn);
		super.setTitleBg(layout);
		return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.show_left:
			if(tab == null) getActivity().finish();
			else SwitchUtil.showLeftClick();
			break;
		}
	}
}
