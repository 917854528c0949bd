/*
 * Shows the user's orders in three swipeable tabs, each a ListView backed by one OrderAdapter.
 * onCreateView builds the header, the sliding tab cursor and the pager, then sends handler message
 * 0 to load tab 0. The handler shows a loading view and starts an OrderListTask for the requested
 * tab, and the task reports back through orderListTaskCallBack, which fills that tab's adapter and
 * mapData entry. Choosing another tab moves the cursor and loads the tab if its adapter is still
 * empty. Tapping an order opens its detail screen, and a result from it moves a cancelled order
 * into tab 1.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.order;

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
import cn.ixritia.mmi.mbox_zhongguosw.model.OrderModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.OrderListTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListPage extends BaseBlankFragment implements View.OnClickListener {
	
	
	/**
	 * One adapter per tab index 0..2, created lazily in instantiateItem and kept here so a tab's
	 * data outlives its ListView.
	 */
	private OrderAdapter[] adapters = new OrderAdapter[3];
	private ImageView tabCusror;
	private LinearLayout tagLayout;
	/**
	 * One third of the screen width; it sets both the cursor width and the step the cursor slides
	 * per tab.
	 */
	private int tabBgWidth;
	private ViewPager order_pager;
	private MyPagerAdapter pageAdapter;
	private RelativeLayout mainPage;
	private LoadingView mLoadingView;
	
	private int currentIndex = 0;
	/**
	 * Order lists keyed by the tab index as a string ("0", "1", "2"); onActivityResult edits these
	 * lists and then notifies the matching adapter.
	 */
	private Map<String, ArrayList<OrderModel>> mapData = new HashMap<String, ArrayList<OrderModel>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.mbox_t_order_list, null);
		ImageButton left = (ImageButton)layout.findViewById(R.id.show_left); 
		TextView titleView = (TextView)layout.findViewById(R.id.text_title);
		titleView.setText("我的订单");
		
		left.setOnClickListener(this);
		left.setBackgroundResource(R.drawable.product_back_selector);
		
		tagLayout = (LinearLayout)layout.findViewById(R.id.tag_layout);
		
		layout.findViewById(R.id.undone).setOnClickListener(this);
		layout.findViewById(R.id.canceled).setOnClickListener(this);
		layout.findViewById(R.id.done).setOnClickListener(this);
		
		mainPage = (RelativeLayout)layout.findViewById(R.id.main_layout);
		
		order_pager = (ViewPager)mainPage.findViewById(R.id.order_pager);
		tabBgWidth = MBoxApplication.screenWidth / 3;
		addCursor();
		
		setAdapter();
		
		// Message what 0 means tab 0, the page the pager shows first.
		handler.sendEmptyMessage(0);
		
		super.setTitleBg(layout);
		return layout;
	}


	private void addCursor() {

		tabCusror = new ImageView(getActivity());
		tabCusror.setBackgroundResource(R.drawable.order_tab_selected);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(tabBgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		tagLayout.addView(tabCusror, param);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only a result code of 0 carrying data is handled; the extras give the cancelled order's
		// id and the tab it was opened from.
		if(resultCode == 0 && data != null){
			long id = data.getLongExtra("cancel_order_id", 0L);
			int index = data.getIntExtra("index", 0);
			
			//解决取消订单后，没有移动到已取消列表
			OrderModel forDel = new OrderModel();
			forDel.id = id;
			List<OrderModel> temp = mapData.get(String.valueOf(index));
			
			// The probe model carries only the id, so contains, indexOf and remove find the order
			// by however OrderModel defines equality.
			if(temp.contains(forDel)){
				int realPostion = temp.indexOf(forDel);
				OrderModel realModel = temp.get(realPostion);
				
				temp.remove(forDel);
				
				
				List<OrderModel> calceledList = mapData.get(String.valueOf(1));
				// The order is added only if tab 1 already holds orders; adding it to an empty
				// list would give a non-zero count, and onPageSelected would then skip fetching
				// tab 1 from the server.
				if(calceledList != null && calceledList.size() > 0){
					// Cancelled by the buyer, as the backend lists it.
					realModel.orderStatus = -1;
					calceledList.add(realModel);
					adapters[1].notifyDataSetChanged();
				}
			}
			
			adapters[index].notifyDataSetChanged();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void moveCursor(int toIndex) {

		if (currentIndex != toIndex) {
			tabCusror.clearAnimation();
			// Slides from the old tab's offset to the new one; with a 720 px screen, tabBgWidth is
			// 240, so going from tab 0 to tab 2 moves 0 to 480 px, and setFillAfter keeps the
			// cursor there.
			TranslateAnimation animation = new TranslateAnimation(currentIndex * tabBgWidth, tabBgWidth * toIndex, 0, 0);
			animation.setDuration(400);
			animation.setFillAfter(true);
			
			tabCusror.setAnimation(animation);
			animation.startNow();
			

			// currentIndex is updated before setCurrentItem because that call fires
			// onPageSelected, which calls moveCursor again; by then the indices match, so no
			// second animation runs.
			currentIndex = toIndex;
			
			order_pager.setCurrentItem(toIndex);
		}
	}

	private void setAdapter(){
		if(pageAdapter == null){
			pageAdapter = new MyPagerAdapter();
		}
		
		order_pager.setAdapter(pageAdapter);
		order_pager.setOnPageChangeListener(pageChange);
	}

	
	/**
	 * At most one loading view is attached; removeLoadingView clears the field so the next load
	 * can add a fresh one.
	 */
	public void addLoading(){
		if(mLoadingView == null){
			mLoadingView = new LoadingView(getActivity(), this.getResources().getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mainPage.addView(mLoadingView, param);			
		}
	}

	public void removeLoadingView() {
		if(mLoadingView != null){
			mainPage.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
	
	public void orderListTaskCallBack(ArrayList<OrderModel> data, int position){
		
		removeLoadingView();
		
		// A null or empty result still removes the loading view but leaves the tab's previous list
		// and adapter untouched.
		if(data != null && data.size() > 0){
			
			mapData.put(String.valueOf(position), data);
			adapters[position].setData(data);
			adapters[position].notifyDataSetChanged();
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The message's what value is the tab index to load.
			final int position = msg.what;
			addLoading();
			
			// The task is started from a posted Runnable, so it begins on a later pass of the
			// message loop, after addLoading has attached the spinner.
			post(new Runnable() {
				@Override
				public void run() {
					OrderListTask taskTemp = new OrderListTask(OrderListPage.this, position);
					taskTemp.execute(String.valueOf(position));
				}
			});

		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;

		case R.id.undone:
			// moveCursor ignores a move to the current tab anyway, so these checks only skip the
			// call.
			if(currentIndex != 0){
				moveCursor(0);			
			}
			break;
		case R.id.canceled:
			if(currentIndex != 1){
				moveCursor(1);
			}
			break;
		case R.id.done:
			if(currentIndex != 2){
				moveCursor(2);
			}
			break;
		}
	}


	class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the ListView itself.
			return view == object;
		}

		/**
		 * A new ListView is built each time the pager needs the page, but the adapter is reused.
		 * The first build also stores the adapter's empty list in mapData, so onActivityResult
		 * finds a list even before any load.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ListView list = new ListView(getActivity());
			OrderAdapter adapter = adapters[position];
			
			MyItemClick itemClick = new MyItemClick(position);
			
			if(adapter == null){
				ArrayList<OrderModel> bleanData = new ArrayList<OrderModel>();
				
				adapter = new OrderAdapter(getActivity(), bleanData);
				adapters[position] = adapter;
				
				mapData.put(String.valueOf(position), bleanData);
			}
			
			list.setAdapter(adapter);
			list.setOnItemClickListener(itemClick);
			((ViewPager)container).addView(list);
			return list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager)container).removeView((ListView)object);
		}

	}
	
	private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			moveCursor(position);
			
			// A tab is fetched only while its adapter is empty, so returning to an already loaded
			// tab does not reload it.
			if(adapters[position].getCount() == 0){
				handler.sendEmptyMessage(position);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};

	class MyItemClick implements AdapterView.OnItemClickListener{
		private int index;
		
		public MyItemClick(int index){
			this.index = index;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// index is the tab this listener was built for; it goes to the detail screen and comes
			// back in onActivityResult to locate the list.
			OrderModel m  = adapters[index].getItem(position);
			
			Intent i = new Intent(getActivity(), OrderDetialPage.class);
			i.putExtra("order_id", m.id);
			i.putExtra("index", index);
			
			startActivityForResult(i, 0);
		}
		
	}
}
