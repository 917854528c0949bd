/*
 * Shows image sets as a horizontally paged gallery that ImgSetTask fills in pages of PAGE_SIZE,
 * with a caption for the current set and a popup to filter by set type. onCreateView reads the
 * arguments, wires the buttons and the pager, and asks for page 1. imgSetTaskCallBack appends each
 * reply to mData, which the pager adapter reads live, and onPageSelected asks for the next page
 * near the end. Choosing a different type in the popup clears mData and starts again at page 1.
 * isLoadingMore stops a second page request from starting while one runs, and tapping a page opens
 * that set in CommContainerFramgentActivity.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.imgset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyViewPager;
import cm.yicha.mmi.comm.view.listener.ItemClickListener;
import cm.yicha.mmi.comm.view.listener.ViewPagerOnTouchListener;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetType;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.ImgSetTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.ImgSetTypeTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.view.TypePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图自定义效果ImgSetGalleryFragment：图集画廊效果
 */
@SuppressLint("ValidFragment")
public class ImgSetGalleryFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Holds the pager and its caption, and addLoading centres the spinner in it.
	 */
	private RelativeLayout viewPagerContainer;

	
	/**
	 * Set while an ImgSetTask is outstanding and cleared in imgSetTaskCallBack, or when loadData
	 * cancels it for a fresh first page, so only one request runs at a time.
	 */
	private boolean isLoadingMore;
	/**
	 * Kept so that loadData can cancel the running request when a fresh first page is wanted.
	 */
	private ImgSetTask task;
	private LoadingView mLoadingView;
	
	private MyViewPager viewPager;
	private MyPagerAdapter adapter;
	private TextView viewPagerText;
	
	private View layout;
	private ImageButton left;
	private ImageButton right;
	private TabModel tab;
	private int moduleId;
	private String title;
	
	/** 是否是从复杂模版中过来 */
	private boolean isFromComplex = false;
	
	/*图集类型相关*/
	private ArrayList<ImgSetType> imgSetTypes;
	/**
	 * Type sent with each page request; null means none has been chosen yet, and it is sent as -1.
	 */
	private ImgSetType currentType;
	private TypePopupWindow typePopupWindow;
	
	/**
	 * 获取数据：从Arguments中获取
	 */
	private void getPageData(){
		// When there is no tab, the screen stands alone, and moduleId and title take the place of
		// tab.moduleId and tab.name.
		tab = getArguments().getParcelable("tab");
		moduleId = getArguments().getInt("module_id");
		title = getArguments().getString("title");
		isFromComplex = getArguments().getBoolean("isFromComplex");
	}
	
	/**
	 * Null until the first non-empty reply, which then becomes this list; later replies are
	 * appended, and a type change clears it in place.
	 */
	private List<ImgSetModel> mData;
	/**
	 * Items per request; a reply shorter than this marks the last page.
	 */
	public static final int PAGE_SIZE = 100;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		getPageData();
		layout = inflater.inflate(R.layout.mbox_t_images_gallery_style, null);
		left = (ImageButton) layout.findViewById(R.id.show_left);
		right = (ImageButton) layout.findViewById(R.id.show_right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		
		// Shown as a back button when the screen is reached from a complex template.
		if(isFromComplex) {
			left.setBackgroundResource(R.drawable.back_selector);
		}
		
		setLeftMenuVisible(left);
		viewPagerContainer = (RelativeLayout) layout.findViewById(R.id.pager_layout);
		TextView title = (TextView) layout.findViewById(R.id.text_title);
		title.setText(tab == null ? this.title : tab.name);

		viewPager = (MyViewPager) viewPagerContainer.findViewById(R.id.view_pager);
		viewPager.setPageMargin(10);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		ViewPagerOnTouchListener onTouch = new ViewPagerOnTouchListener(3);
		onTouch.setListener(new ItemClickListener() {
			@Override
			public void itemClick() {
				// No set is shown while the first page is pending or empty, or after a type change.
				if(mData == null || mData.size() == 0) return;
				// The current pager item indexes mData directly, so the set on the tapped page is
				// the one passed on.
				int index = viewPager.getCurrentItem();
				Intent intent = new Intent(getActivity(), CommContainerFramgentActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("imgset", mData.get(index));
				startActivity(intent);
			}
			
		});
		
		viewPager.setOnTouchListener(onTouch);
		
		viewPagerText = (TextView) viewPagerContainer.findViewById(R.id.view_pager_index);
		loadData(false);
		super.setTitleBg(layout);
		return layout;
	}
	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			// Without a tab the screen stands alone, so the button closes the activity.
			if(tab == null) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		case R.id.show_right:
			showImageSetTypes();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 展示分类数据，若分类数据为空，进行分类数据加载
	 */
	private void showImageSetTypes(){
		// The popup is built once and reused, but its contents are rebuilt on each call.
		if(typePopupWindow == null){
			typePopupWindow = new TypePopupWindow(getActivity());
			typePopupWindow.initPopup();
		}
		// With no types yet, show a spinner and fetch them; imgSetTypeTaskCallBack calls this
		// method again to fill the list once some came.
		if(imgSetTypes == null || imgSetTypes.size() == 0){
			typePopupWindow.addLoading();
			ImgSetTypeTask typeTask = new ImgSetTypeTask(this);
			typeTask.execute(String.valueOf(tab == null ? moduleId : tab.moduleId));
		}else{
			typePopupWindow.removeLoadingView();
			ArrayAdapter<ImgSetType> adapter = new ArrayAdapter<ImgSetType>(getActivity(),
					android.R.layout.simple_list_item_1,imgSetTypes){
				@Override
				public View getView(int position, View convertView,ViewGroup parent) {
					ImgSetType type = imgSetTypes.get(position);
					TextView tx = new TextView(getActivity());
					tx.setText(type.name);
					tx.setGravity(Gravity.CENTER);
					tx.setHeight(50);
					tx.setTextColor(Color.parseColor("#3A3A3A"));
					// The selected type gets the grey highlight; before any choice is made, the
					// entry with id -1 is highlighted, the same value loadData sends when no type
					// is set.
					if(currentType != null){
						if(type.id==currentType.id){
							tx.setBackgroundColor(Color.parseColor("#E8E8E8"));
						}else{
							tx.setBackgroundColor(getResources().getColor(R.color.color_white));
						}
					}else{
						if(type.id==-1){
							tx.setBackgroundColor(Color.parseColor("#E8E8E8"));
						}else{
							tx.setBackgroundColor(getResources().getColor(R.color.color_white));
						}
					}
					return tx;
				};
			};
			typePopupWindow.addListView(adapter,new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					ImgSetType type = imgSetTypes.get(position);
					// Picking a type reloads only when it differs from the current one, and the
					// popup closes either way.
					setTypeAndRefreshData(type);
					typePopupWindow.dismissPopup();
				}
			});
		}
		// The popup is anchored to the right button in both branches, so the spinner also shows
		// while the types load.
		typePopupWindow.showPopup(right);
	}
	
	/**
	 * 设置分类并刷新信息
	 * @param type  分类对象
	 */
	private void setTypeAndRefreshData(ImgSetType type){
		// Reload when a type is first picked or really changes: clear the pages and their caption
		// (none yet when nothing was loaded) and fetch page 1 for the new type.
		if(currentType == null || !currentType.equals(type)){
			currentType = type;
			if(mData != null){
				viewPager.setCurrentItem(0, false);
				mData.clear();
				adapter.notifyDataSetChanged();
				viewPagerText.setText("");
			}
			loadData(false);
		}
	}
	
	/**
	 * Asks ImgSetTask for one page with the parameters module id, type id, page number and page
	 * size; false means page 1 under a spinner, true means the page after the items already held.
	 */
	private void loadData(boolean isAdd){
		if(!isAdd){
			addLoading();
			// A request still running (an older type's page) is dropped for the new first page.
			if(isLoadingMore){
				task.cancel(true);
				isLoadingMore = false;
			}
		}else{
			// A short last page means there is no more data: with 250 items held the call stops
			// here, and with 200 it goes on.
			if(mData.size() % PAGE_SIZE != 0) return;
		}
		// While a request is running, a further load-more call does nothing.
		if(!isLoadingMore){
			isLoadingMore = true;
			task = new ImgSetTask(this);
			String[] param = new String[4];
			param[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
			if(currentType != null){
				param[1] = String.valueOf(currentType.id);
			}else{
				param[1] = String.valueOf(-1);
			}
			param[3] = String.valueOf(PAGE_SIZE);
			if(!isAdd){
				param[2] = String.valueOf(1);
				task.execute(param);
			}else{
				// Page numbers start at 1: with 200 items held, this asks for page 200/100 + 1 =
				// 3.
				param[2] = String.valueOf(mData.size()/PAGE_SIZE + 1);
				task.execute(param);
			}
		}
	}
	
	@Override
	public void imgSetTypeTaskCallBack(ArrayList<ImgSetType> data){
		// Stored even when null or empty, so the next tap on the right button fetches the types
		// again.
		imgSetTypes = data;
		// Without types (a failed request or none set up) the popup closes instead of asking
		// again; the next tap asks anew.
		if(data != null && data.size() > 0){
			showImageSetTypes();
		}else{
			typePopupWindow.dismissPopup();
		}
		super.imgSetTypeTaskCallBack(data);
	}
	
	@Override
	public void imgSetTaskCallBack(ArrayList<ImgSetModel> data) {
		// Cleared first, so that a failed or empty reply still lets the next request start.
		isLoadingMore = false;
		if(data != null && data.size() > 0){
			if (mData == null){
				// The first non-empty reply becomes mData itself, and the adapter reads it from
				// then on.
				mData = data;
			}else{
				mData.addAll(data);
			}
			if (adapter == null){
				adapter = new MyPagerAdapter();
				// Keeps as many pages alive on each side of the current one as the first batch
				// holds, so those pages are not rebuilt while paging.
				viewPager.setOffscreenPageLimit(adapter.getCount());
				viewPager.setAdapter(adapter);
				viewPagerText.setText(mData.get(0).name);
			}else{
				adapter.notifyDataSetChanged();
				// After a type change the pager was reset to item 0, so the caption follows
				// whichever item is current.
				viewPagerText.setText(mData.get(viewPager.getCurrentItem()).name);
			}
		}
		// The spinner goes away whether or not any data came.
		removeLoadingView();
		super.imgSetTaskCallBack(data);
	}
	
	/**
	 * Each call replaces the loading view shown, if any, so removeLoadingView leaves none.
	 */
	public void addLoading() {
		removeLoadingView();
		mLoadingView = new LoadingView(getActivity(),getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		viewPagerContainer.addView(mLoadingView, param);
	}
	public void removeLoadingView() {
		if (mLoadingView != null) {
			viewPagerContainer.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (viewPagerContainer != null) {
				viewPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {
			viewPagerText.setText(mData.get(position).name);
			// Load-more fires only while the list still ends on a full page and the user lands
			// exactly on the fifth item from the end: with 100 items that is position 95.
			if (mData.size() % PAGE_SIZE == 0) {
				if (position == mData.size() - 5) {
					loadData(true);
				}
			}
		}

	}

	
	/**
	 * Makes one ImageView per pager position from mData, read live, so appended sets appear after
	 * notifyDataSetChanged.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private ImageLoader imgaeLoader = AppContent.getInstance().getImageLoader();
		public MyPagerAdapter() {
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so a cleared or longer mData is shown as it now is.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The ImageView returned by instantiateItem serves as its own key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImgSetModel model = mData.get(position);
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Shows the set's surface image through the app-wide ImageLoader.
			imgaeLoader.DisplayImage(model.surface, imageView);
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}
	
}
