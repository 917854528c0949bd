/*
 * Shows the tabs as a vertical, scrolling menu. Clicking an item starts the activity that
 * SwitchUtil.tabPage builds for that tab. The activity registers itself in AppContent.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.t3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.templete.adapter.T2TabAdapter;
import cn.ixritia.mmi.mbox_zhongguosw.templete.adapter.T3TabAdapter;

import java.util.List;

public class T3_Main extends Activity {
	private List<TabModel> tabs;
	private ScrollView scrollView;
	private T3TabAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabs = getIntent().getParcelableArrayListExtra("tabs");//数据源
		// The view is inflated with no parent, so setContentView gives the root its layout
		// parameters.
		scrollView=(ScrollView) getLayoutInflater().inflate(R.layout.mbox_t3_main_layout, null);
		// The padding is a fifth of the screen height at top and bottom, so on a 1920-pixel screen
		// it is 384 each.
		int h=(int) (MBoxApplication.screenHeight*0.2f);
		scrollView.setPadding(0, h, 0, h);
		setContentView(scrollView);
		initView();
		AppContent.getInstance().t3_main = this;
	}
	
	private void initView(){
		adapter = new T3TabAdapter(this, scrollView);
		adapter.setOntabItemClickListener(listener);
		adapter.create(tabs);
	}
	
	private T2TabAdapter.TabClickListener listener = new T2TabAdapter.TabClickListener() {
		@Override
		public void itemClick(int position) {
			// position indexes the tabs in the order they were passed to adapter.create.
			startActivity(SwitchUtil.tabPage(T3_Main.this, tabs.get(position)));
		}
	};
}
