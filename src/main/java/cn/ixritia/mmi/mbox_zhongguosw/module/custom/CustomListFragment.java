/*
 * Shows a paged list of content items for one module, with a popup for filtering by category;
 * tapping an item opens its detail screen. The arguments supply either a tab or a plain title and
 * module id, and the module id and the selected category go into every list request. loadData
 * starts CustomModelTask, whose result comes back through customTaskCallBack. That callback grows
 * customModels and the adapter, and installs the scroll listener that asks for the next page.
 * Choosing a category clears the list and restarts from the first page; categories are fetched by
 * CustomTypeTask only when the popup is opened and none are held.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.custom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.CustomModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.CustomType;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.CustomModelTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.CustomTypeTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.view.TypePopupWindow;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CustomListFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * When this is null, the fragment runs standalone: the left icon becomes a back button that
	 * finishes the activity, and the title and moduleId from the arguments are used instead of the
	 * tab's values.
	 */
	private TabModel tab;
    private RelativeLayout layout;// 页面外层的布局
    private ImageView left;// 标题左侧的图标
    private ImageView right;// 标题右侧的图标
    
    private ArrayList<CustomModel> customModels;
    private CustomeAdapter adapter;
    private ListView listview;// 列表容器
    private LoadingView mLoadingView;//加载中的小圆圈
    
    /**
     * Index of the last row on screen, updated by onScroll and read when scrolling stops.
     */
    private int lastVisibileItem;  
    /**
     * True while a list request is outstanding; it blocks a second request and is cleared in
     * customTaskCallBack.
     */
    private boolean isLoadingMore;    // 是否正在加在更多
    private CustomModelTask task;    // 正在进行的列表请求
    /**
     * Rows requested per call. A list whose size is a multiple of this may have more pages.
     */
    public static final int PAGE_SIZE = 100;
    
    private TypePopupWindow typePopupWindow;
    private ArrayList<CustomType> customTypes;
    private CustomType currentType;
    private String title;
    private int moduleId;
    
    private void getPageData() {
    	tab = getArguments().getParcelable("tab");
    	title = getArguments().getString("title");
        moduleId = getArguments().getInt("module_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getPageData();// 获取传递过来的数据
        // 获取页面布局
        layout = (RelativeLayout) inflater.inflate(
                R.layout.mbox_t__custom_type_list, null);
        // 实例化文章列表容器
        listview = (ListView) layout.findViewById(R.id.cutome_list);
        listview.setOnItemClickListener(this);
        
        left = (ImageView) layout.findViewById(R.id.show_left);
        right = (ImageView) layout.findViewById(R.id.show_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        if(tab==null)
        {
        	left.setBackgroundResource(R.drawable.product_back_selector);
        }
        // 设置左侧图标的可见性
        setLeftMenuVisible(left);
        ((TextView) layout.findViewById(R.id.text_title)).setText(tab==null?title:tab.name);
        loadData(false);
        super.setTitleBg(layout);
        return layout;
    }
    @Override
    public void  updateTitleBg(){
        super.setTitleBg(layout);
    }
    private void setNoDataView() {
    	// 空页面只加一次，之后列表按有无数据自己显示或隐藏它；再加一个会让旧的一直盖在列表上
    	if (listview.getEmptyView() != null) {
    		return;
    	}
		ImageView emptyView = new ImageView(getActivity());
		emptyView.setBackgroundColor(getResources().getColor(R.color.color_white));
		emptyView.setImageResource(R.drawable.nodata_bg);
		LinearLayout l = new LinearLayout(getActivity());
		l.setGravity(Gravity.CENTER);
		l.addView(emptyView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listview.getParent()).addView(l, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listview.setEmptyView(emptyView);
	}
    /**
     * Starts a list request. With loadMore false, it loads the first page for the current
     * category: the spinner is shown and any request still running is cancelled. With loadMore
     * true, customModels must be non-null; this holds because the scroll listener only exists
     * after a first non-empty result.
     */
    private void loadData(boolean loadMore)
    {
    	if(!loadMore)
    	{
    		addLoading();
    		// 换分类时丢弃仍在进行的旧分类请求
    		if(isLoadingMore)
    		{
    			task.cancel(true);
    			isLoadingMore = false;
    		}
    	}else{
    		//检查列表页面是否还有未加载的文章
    		if(customModels.size()%PAGE_SIZE!=0)
    		{
    			// A partial last page means the end was reached. For 150 rows, 150 % 100 = 50, so
    			// nothing is requested, while 200 rows asks for more.
    			return;
    		}
    	}
    	if(!isLoadingMore)
    	{
    		isLoadingMore = true;
    		task = new CustomModelTask(this);
    		// Parameters in order: module id, category id (-1 when none is selected), cursor, page
    		// size.
    		String[] param = new String[4];
    		param[0] = String.valueOf(tab==null?moduleId:tab.moduleId);
    		if(currentType!=null)
    		{
    			param[1] = String.valueOf(currentType.id);
    		}else {
				param[1] = String.valueOf(-1);
			}
    		param[3] = String.valueOf(PAGE_SIZE);
    		if(!loadMore)
    		{
    			// A cursor of -1 asks for the first page. Later pages pass the sequence of the
    			// last row held, so the next page continues after it.
    			param[2] = String.valueOf(-1);
    			task.execute(param);
    		}else{
    			param[2] = String.valueOf(customModels.get(customModels.size()-1).sequence);
    			task.execute(param);
    		}
    	}
    }
	@Override
	public void customTaskCallBack(ArrayList<CustomModel> data) {
		// 页面已被别的栏目替换时，迟到的回复不再处理
		if (getActivity() == null) return;
		// Cleared even for an empty or failed result, so that later loads are not blocked.
		isLoadingMore = false;
		if(data != null && data.size() > 0)
		{
			// The first non-empty result list becomes customModels itself; later pages are
			// appended to it.
			if(customModels == null)
			{
				customModels = data;
			}
			else 
			{
				customModels.addAll(data);
			}
			if(adapter == null)
			{
				adapter = new CustomeAdapter();
				listview.setAdapter(adapter);
				//设置监听器
				if(data.size()%PAGE_SIZE==0)
				{
					// Installed only when the first batch was full, for example exactly 100 rows,
					// because a shorter first batch means there is nothing more to fetch. It is
					// set once, when the adapter is created.
					setlistViewLoadListener();
				}
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
		}
		//设置空页面
		setNoDataView();
		//删除加载中图标
		removeLoadingView();
		super.customTaskCallBack(data);
	}
	/**加载更新**/
	private void setlistViewLoadListener() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling settles with the last row in view. With first visible row
				// 95 and 5 visible rows, lastVisibileItem is 99; with 100 rows, 99 + 1 equals the
				// count, so the next page is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
					&& lastVisibileItem + 1 == adapter.getCount()) {
					//加载更多文章
					loadData(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
	/**
	 * Opens the category popup. If no categories are held, it shows a spinner in the popup and
	 * starts CustomTypeTask, and customTypeTaskCallBack calls this method again to fill the list.
	 * showPopup runs in both cases, so the popup is visible while loading.
	 */
	private void showCustomTypes() {
		if (typePopupWindow == null) {
			typePopupWindow = new TypePopupWindow(getActivity());
			typePopupWindow.initPopup();
		}
		if (customTypes == null || customTypes.size() == 0) {
			typePopupWindow.addLoading();
			CustomTypeTask typeTask = new CustomTypeTask(this);
			typeTask.execute(String.valueOf(tab==null?moduleId:tab.moduleId));
		} else {
			typePopupWindow.removeLoadingView();
			
			ArrayAdapter<CustomType> adapter = new ArrayAdapter<CustomType>(
					getActivity(), android.R.layout.simple_list_item_1,
					customTypes) {
				@Override
				public View getView(int position, View convertView,ViewGroup parent) {
					CustomType type = customTypes.get(position);
					TextView tx = new TextView(getActivity());
					tx.setText(type.typeName);
					tx.setGravity(Gravity.CENTER);
					tx.setHeight(50);
					tx.setTextColor(Color.parseColor("#3A3A3A"));
					// Highlights the selected category, or the entry with id -1 while nothing is
					// selected.
					if(currentType!=null)
					{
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
				}
			};
			typePopupWindow.addListView(adapter,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The reload is already started before the popup closes.
							setTypeAndRefreshData(customTypes.get(position));
							typePopupWindow.dismissPopup();
						}
					});

		}
		typePopupWindow.showPopup(right);
	}


	private void setTypeAndRefreshData(CustomType type) {
		// Choosing the current category again does nothing. Otherwise the old rows are cleared at
		// once, so they are not shown under the new category while it loads. adapter is non-null
		// whenever customModels is, because both are set in the same callback.
		if (currentType == null || !currentType.equals(type)) {
			currentType = type;
			if(customModels!=null){
				customModels.clear();
				adapter.notifyDataSetChanged();
			}
			loadData(false);
		}
	}
	
	@Override
	public void customTypeTaskCallBack(ArrayList<CustomType> data) {
		customTypes = data;
		// 没有分类（请求失败或未设置）时关闭弹窗，不再重复请求；再次点击时重新请求
		if (data != null && data.size() > 0) {
			showCustomTypes();
		} else {
			typePopupWindow.dismissPopup();
		}
		super.customTypeTaskCallBack(data);
	}
	// 显示圆圈等待框
		public void addLoading() {
			// Removes any existing spinner first, so only one is ever shown.
			removeLoadingView();
			mLoadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(mLoadingView, param);
		}
		// 删除圆圈等待框
		public void removeLoadingView() {
			if (mLoadingView != null) {
				layout.removeView(mLoadingView);
				mLoadingView = null;
			}
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			// Standalone page: the left icon, given the back style in onCreateView, closes the
			// hosting activity.
			if(tab==null){
				getActivity().finish();
			}else{
				SwitchUtil.showLeftClick();
			}
			break;
		case R.id.show_right:
			showCustomTypes();
			break;
		}
	}
	
	/************************适配器*****************************/
	class CustomeAdapter extends BaseAdapter
	{
		float screenWidth = MBoxApplication.screenWidth;
		ImageLoader imageLoader = AppContent.getInstance()
				.getImageLoader();
		@Override
		public Object getItem(int position)
		{
			return customModels.get(position);
		}

		@Override
		public int getCount()
		{
			return customModels.size();
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0; onItemClick works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHold hold;
			// Recycled rows reuse the ViewHold stored in the tag, which avoids repeated
			// findViewById calls.
			if(convertView==null)
			{
				convertView = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_layout_custome_list_type_item_0, null);
				hold = new ViewHold();
				hold.icon = (ImageView) convertView.findViewById(R.id.icon);
				hold.name = (TextView) convertView.findViewById(R.id.name);
				hold.summary = (TextView) convertView.findViewById(R.id.summary);
				convertView.setTag(hold);
			}
			else
			{
				hold = (ViewHold) convertView.getTag();
			}
			CustomModel model = (CustomModel) getItem(position);
			imageLoader.DisplayImage(model.img, hold.icon);
			hold.name.setText(model.title);
			hold.summary.setText(model.summary);
			return convertView;
		}
		
	}
	class ViewHold{
		ImageView icon;
		TextView name;
		TextView summary;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header rows, so the position indexes customModels directly. The extras
		// are the model itself, its id, type 5, the category id only when one is selected, and the
		// module id from the tab or the arguments.
		CustomModel model = (CustomModel) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), CommContainerFramgentActivity.class);
		intent.putExtra("custome_model", model);
		intent.putExtra("id", model.id);
		intent.putExtra("type", 5);
		if(currentType!=null){
			intent.putExtra("type_id", currentType.id);
		}
		intent.putExtra("module_id", tab==null?moduleId:tab.moduleId);
		startActivity(intent);
	}
}
