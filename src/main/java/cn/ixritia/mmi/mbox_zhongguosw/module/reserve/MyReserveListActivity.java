/*
 * Shows reservation orders in three swipeable tabs, each backed by its own ListView and
 * ReserveAdapter. Tab clicks, swipes, reaching the list bottom and a successful detail-screen
 * result all post a message to handler. The message carries a tab index, and handler shows the
 * loading view and starts ReserveOrderTask. The task answers through orderListTaskCallBack, which
 * removes the loading view and fills the tab's adapter. adapters, mapData and pageInfo are indexed
 * by tab position, the two maps using the index as a string. currentIndex tracks the selected tab
 * for the cursor, item clicks and load-more.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ReserverOrderModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.ReserveOrderTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的预约列表页面
 */

public class MyReserveListActivity extends BaseBlankFragment implements View.OnClickListener {
	private LoadingView mLoadingView;
	private RelativeLayout mainPage;
	private LinearLayout tagLayout;

	private int tabBgWidth;
	private ImageView tabCusror;
	private int currentIndex = 0;
	private ViewPager reserve_pager;
	private MyPagerAdapter pageAdapter;
	/**
	 * There is one adapter slot per tab, matching the three pages returned by getCount. Slots are
	 * filled lazily in instantiateItem and kept for the fragment's lifetime.
	 */
	public ReserveAdapter[] adapters = new ReserveAdapter[3];
	private int pageSzie = 50;
	public Map<String, ArrayList<ReserverOrderModel>> mapData = new HashMap<String, ArrayList<ReserverOrderModel>>();
	public Map<String, Integer> pageInfo = new HashMap<String, Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.mbox_t_complex_reserve_list, null);
		ImageButton left = (ImageButton) layout.findViewById(R.id.show_left);
		TextView textView = (TextView) layout.findViewById(R.id.text_title);
		textView.setText("我的预约");
		left.setOnClickListener(this);
		left.setBackgroundResource(R.drawable.product_back_selector);
		layout.findViewById(R.id.undone).setOnClickListener(this);
		layout.findViewById(R.id.canceled).setOnClickListener(this);
		layout.findViewById(R.id.done).setOnClickListener(this);
		mainPage = (RelativeLayout) layout.findViewById(R.id.main_layout);
		reserve_pager = (ViewPager) mainPage.findViewById(R.id.order_pager);
		tagLayout = (LinearLayout) layout.findViewById(R.id.tag_layout);
		
		// The cursor is one third of the screen wide, for example 1080 / 3 = 360 px, so tab i
		// starts at i * 360.
		tabBgWidth = MBoxApplication.screenWidth / 3;
		addCursor();
		setPageAdapter();
		// Message 0 loads the first tab when the view is created. The adapter is set just before
		// this call.
		handler.sendEmptyMessage(0);
		super.setTitleBg(layout);
		return layout;
	}

	private void setPageAdapter() {
		if (pageAdapter == null) {
			pageAdapter = new MyPagerAdapter();
		}
		reserve_pager.setAdapter(pageAdapter);
		reserve_pager.setOnPageChangeListener(pageChange);
	}

	/**
	 * Code 9 with non-null data, or code 10 for page 1 (an empty tab), replaces the page's list rather
	 * than appending. loadingMore is true only after a scroll-to-bottom load, so the "no more data"
	 * toast appears once per such load.
	 */
	public void orderListTaskCallBack(ArrayList<ReserverOrderModel> data, int p, int page, int code) {
		removeLoadingView();
		// Example: code 10 with page 2 falls into this branch, so the tab keeps its current rows.
		// If the load came from scrolling, only the toast appears.
		if (data == null || code != 9 && (code != 10 || page != 1)) {
			if (loadingMore) {
				ToastUtil.showToast(getActivity(), "已经没有更多数据。。。");
			}
			loadingMore = false;
			return;
		} else {
			mapData.put(String.valueOf(p), data);
			pageInfo.put(String.valueOf(p), page);
			// adapters[p] must already exist, which holds only if the pager has instantiated tab
			// p.
			adapters[p].setData(data);
			adapters[p].notifyDataSetChanged();
		}
	}

	private void addCursor() {
		tabCusror = new ImageView(getActivity());
		tabCusror.setBackgroundResource(R.drawable.order_tab_selected);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(tabBgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		tagLayout.addView(tabCusror, param);
	}

	private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// A swipe moves the cursor and requests data for the new tab. When moveCursor's own
			// setCurrentItem triggers this method, currentIndex already equals position, so only
			// the load runs.
			moveCursor(position);
			handler.sendEmptyMessage(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private void moveCursor(int toIndex) {
		if (currentIndex != toIndex) {
			tabCusror.clearAnimation();
			// The animation slides from the old tab's offset to the new one, for example 0 to 720
			// px when going from tab 0 to tab 2 at 360 px per tab. setFillAfter keeps the cursor
			// at the end position.
			TranslateAnimation animation = new TranslateAnimation(currentIndex * tabBgWidth, tabBgWidth * toIndex, 0, 0);
			animation.setDuration(400);
			animation.setFillAfter(true);
			tabCusror.setAnimation(animation);
			animation.startNow();
			currentIndex = toIndex;
			// Changing the pager item here fires onPageSelected, which is how a tab click also
			// triggers a data load.
			reserve_pager.setCurrentItem(toIndex);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int p = msg.what;

			addLoading();
			// msg.what is a tab index. The task is constructed with that index minus one and the
			// index itself.
			ReserveOrderTask taskTemp = new ReserveOrderTask(MyReserveListActivity.this, p - 1, p);
			taskTemp.execute(new String[0]);
		}
	};

	class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {

		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ListView list = new ListView(getActivity());

			ReserveAdapter adapter = adapters[position];
			// A destroyed and re-created page reuses its stored adapter, so loaded rows survive
			// when the page scrolls out of the pager. A new empty list is also recorded in
			// mapData.
			if (adapter == null) {
				ArrayList<ReserverOrderModel> bleanData = new ArrayList<ReserverOrderModel>();
				adapter = new ReserveAdapter(getActivity(), bleanData);
				adapters[position] = adapter;
				mapData.put(String.valueOf(position), bleanData);
			}
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The inner position parameter is the list row. The row is read from the
					// adapter of currentIndex, which is the visible tab when a row is tapped.
					ReserverOrderModel model = adapters[currentIndex].getItem(position);
					Intent intent = new Intent(getActivity(), CommContainerFramgentActivity.class);
					intent.putExtra("type", -1);
					intent.putExtra("from", 9);
					intent.putExtra("orderId", model.getId());
					// Request code 0 routes the detail screen's reply to onActivityResult, which
					// reloads when the reply reports success.
					startActivityForResult(intent, 0);
				}
			});
			list.setOnScrollListener(new MyScrollListener());
			((ViewPager) container).addView(list);
			return list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ListView) object);
		}
	}

	private class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动到底部时加载更多
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				ToastUtil.showToast(getActivity(), "正在努力加载中。。。");
				loadingMore = true;
				handler.sendEmptyMessage(currentIndex);
			}
		}

	}

	/**
	 * Set by a scroll-to-bottom load and cleared by orderListTaskCallBack when a load returns
	 * nothing usable.
	 */
	private boolean loadingMore = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_left :
				// Both caches are cleared before the host activity is finished.
				mapData.clear();
				pageInfo.clear();
				getActivity().finish();
				break;
			case R.id.undone :
				if (currentIndex != 0) {
					moveCursor(0);
				}
				break;
			case R.id.canceled :
				if (currentIndex != 1) {
					moveCursor(1);
				}
				break;
			case R.id.done :
				if (currentIndex != 2) {
					moveCursor(2);
				}
				break;
		}
	}

	public void addLoading() {
		// At most one loading view exists at a time, so repeated loads do not stack spinners.
		// removeLoadingView nulls the field so the next load can add a new one.
		if (mLoadingView == null) {
			mLoadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mainPage.addView(mLoadingView, param);
		}
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			mainPage.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A success flag from the detail screen clears the caches and reloads with message 0,
		// whichever tab is showing.
		if (data != null && data.getBooleanExtra("isSucess", false)) {
			mapData.clear();
			pageInfo.clear();
			handler.sendEmptyMessage(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
