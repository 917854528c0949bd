/*
 * Splits the tab list from the intent into pages of eight and shows them in a ViewPager, one
 * ItemFragment per page. A CircleFlowIndicator in the bottom layout follows the selected page.
 * Clicks on any grid cell arrive at onClick, which starts the activity that SwitchUtil.tabPage
 * builds for the cell's tab. The type field, read while pages are built, sets the cell style for
 * every page.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.t4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.templete.adapter.MyPageAdapter;
import cn.ixritia.mmi.mbox_zhongguosw.view.CircleFlowIndicator;

import java.util.ArrayList;
import java.util.List;

public class T4_Main extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Cell styles that are passed to ItemFragment and compared in its adapter.
	 */
	public final static int TYPE_CUBE_4 = 1;
	public final static int TYPE_OVAL_5 = 2;
	public final static int TYPE_OVAL_6 = 3;
	public int type = TYPE_CUBE_4;
	
	
	private ViewPager viewPager;
	private List<TabModel>  tabs;
	private List<Fragment> fragments;
	private MyPageAdapter adapter;
	private LinearLayout  lineLayout;
	private CircleFlowIndicator indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabs = getIntent().getParcelableArrayListExtra("tabs");//数据源
		setContentView(R.layout.mbox_t4_main_layout);
		initView();
		AppContent.getInstance().t4_main = this;
	}
	
	private void initView(){
		viewPager=(ViewPager) findViewById(R.id.view_pager);
		initData();
		adapter=new MyPageAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		lineLayout=(LinearLayout) findViewById(R.id.bottom_layout);
		// The indicator gets one dot per page in the adapter.
		indexView=new CircleFlowIndicator(T4_Main.this, adapter.getCount());
		lineLayout.addView(indexView);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indexView.setCurrent(position);
			}
		});
	}
	
	private void initData(){
		initFragment();
	}
	
	
	
	private void initFragment() {
		// This is the page count rounded up: 16 tabs give 2 pages, 17 give 3, and 0 give none.
		int pageCount = tabs.size() / 8 ;
		pageCount = tabs.size() % 8 ==0?pageCount:pageCount+1;
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < pageCount; i++) {
			getFragment(i);
		}
	}
	
	private void getFragment(int i) {
		int l = tabs.size();
		int n = l / 8;
		int perP, lastP;
		// Fewer than eight tabs means a single page, i = 0, holding all of them.
		if (n == 0) {
			perP = 0;
			lastP = l;
		} else {
			// Otherwise page i covers tabs 8i up to min(8i+8, size). For example, with 17 tabs,
			// page 2 gets only tab 16.
			perP = i * 8;
			int x = 8 * (i + 1);
			if (x > l) {
				lastP = l;
			} else {
				lastP = x;
			}
		}
		// subList is a view on tabs, and ItemFragment copies it into its arguments.
		fragments.add(i, new ItemFragment(T4_Main.this, tabs.subList(perP, lastP), type));
	}
	
	@Override
	public void onClick(View v) {
		// 网格中每项的tag是它的ViewHold
		startActivity(SwitchUtil.tabPage(this, ((ItemFragment.ViewHold) v.getTag()).tab));
	}
	
	/**
	 * This returns 0 until the pager has been laid out.
	 */
	public int getViewPagerHeight(){
		return viewPager.getHeight();
	}
	
	public int getViewPagerWidth(){
		return viewPager.getWidth();
	}
}
