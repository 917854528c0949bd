/*
 * Lists links, each with an icon, a title and a description, fetched from LinkTask in pages of
 * PAGE_SIZE. onCreateView reads the arguments and asks for page 1 under a spinner.
 * linkTaskCallBack appends each reply to links, which the adapter reads live. When the first page
 * is full, it also installs a scroll listener that asks for the next page once scrolling stops at
 * the last row. isLoadingMore keeps a second request from starting while one runs, and tapping a
 * row opens its address in MyBrowser.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.LinkModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.LinkTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.LinkTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;

/**
 * 视图自定义效果LinkListFragment：网站集合列表效果
 */
public class LinkListFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * A reply shorter than this marks the last page.
	 */
	public static final int PAGE_SIZE = 100;
	private ListView listview;
	private RelativeLayout layout;
	private MyListViewAdapter adapter;
	private boolean isLoadingMore;
	private LoadingView mLoadingView;
	/**
	 * Null until the first non-empty reply, which becomes this list; later pages are appended to
	 * it.
	 */
	private ArrayList<LinkModel> links;
	private TabModel tab;
	private int moduleId;
	private String title;

	private ImageButton left;
	/**
	 * Sent as the type id with each request, or as -1 while it is null.
	 */
	private LinkTypeModel currentType;
	/**
	 * 获取数据：从Arguments中获取
	 */
	private void getPageData() {
		tab = getArguments().getParcelable("tab");
		moduleId = getArguments().getInt("module_id");
		title = getArguments().getString("title");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		getPageData();
		layout = (RelativeLayout) inflater.inflate(R.layout.mbox_t_link_list_layout, null);
		listview = (ListView) layout.findViewById(R.id.website_list);
		TextView title = (TextView) layout.findViewById(R.id.text_title);
		title.setText(tab == null ? this.title : tab.name);
		left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		// Without a tab the screen stands alone, so the left button takes the back style and
		// onClick closes the activity.
		if (tab == null) left.setBackgroundResource(R.drawable.product_back_selector);
		setLeftMenuVisible(left);
		listview.setOnItemClickListener(itemClick);
		loadData(false);
		super.setTitleBg(layout);
		return layout;
	}
	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}

	/**
	 * 设置无数据View
	 */
	private void setNoDataView(){
		ImageView emptyView = new ImageView(getActivity());
		emptyView.setBackgroundColor(getResources().getColor(R.color.color_white));
		emptyView.setImageResource(R.drawable.nodata_bg);
		LinearLayout l = new LinearLayout(getActivity());
		l.setGravity(Gravity.CENTER);
		l.addView(emptyView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Starts hidden, because the ListView itself switches this view on and off.
		emptyView.setVisibility(View.GONE);
		((ViewGroup)listview.getParent()).addView(l,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		// The ListView shows this view in its place while the adapter is null or empty, so the
		// placeholder appears when page 1 brought no links.
		listview.setEmptyView(emptyView);
	}
	
	public void addLoading() {
		mLoadingView = new LoadingView(getActivity(),getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mLoadingView, param);
	}
	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
	
	/**
	 * 加载数据
	 * @param isAdd 加载更多标志：true代表加载更多，false代表第一次加载
	 */
	private void loadData(boolean isAdd) {
		if (!isAdd) {
			// Page 1 gets a spinner, while a later page is asked for only when everything held so
			// far came in full pages.
			addLoading();
		} else {
			// With 150 links held the last page was short, so nothing more is fetched.
			if (links.size() % PAGE_SIZE != 0)
				return;
		}
		if (!isLoadingMore) {
			isLoadingMore = true;
			LinkTask task = new LinkTask(this);
			String[] param = new String[4];
			param[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
			if (currentType != null) {
				param[1] = String.valueOf(currentType.id);
			} else {
				param[1] = String.valueOf(-1);
			}
			param[3] = String.valueOf(PAGE_SIZE);
			if (!isAdd) {
				param[2] = String.valueOf(1);
				task.execute(param);
			} else {
				// Page numbers start at 1: with 100 links held, this asks for page 100/100 + 1 =
				// 2.
				param[2] = String.valueOf(links.size() / PAGE_SIZE + 1);
				task.execute(param);
			}
		}
	}
	
	@Override
	public void linkTaskCallBack(ArrayList<LinkModel> data) {
		// A reply for a page no longer shown (another tab was picked meanwhile) is left alone.
		if (getActivity() == null) return;
		// Cleared even for an empty or failed reply, so later loads can start.
		isLoadingMore = false;
		if (data != null && data.size() > 0) {
			if (links == null) {
				links = data;
			} else {
				links.addAll(data);
			}
			if (adapter == null) {
				adapter = new MyListViewAdapter();
				listview.setAdapter(adapter);
				// Scroll loading is wired only when page 1 was full, since a short first page
				// means there is nothing more.
				if (data.size() % PAGE_SIZE == 0) {
					setlistViewLoadListener();
				}
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		removeLoadingView();
		setNoDataView();
		super.linkTaskCallBack(data);
	}

	private int lastVisibileItem;
	private void setlistViewLoadListener() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the last row is on screen as scrolling stops: with 100 rows and
					// rows 90 to 99 visible, 99 + 1 = 100, so page 2 is requested.
					if (lastVisibileItem + 1 == adapter.getCount()) {
						loadData(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the bottom visible row, kept for onScrollStateChanged.
				lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			if (tab == null) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			LinkModel link = (LinkModel) adapter.getItem(position);
			// Only non-blank addresses that begin with http open, which covers https as well;
			// other rows ignore the tap.
			if(StringUtil.isNotBlank(link.url) && link.url.startsWith("http")) {
				Intent i = new Intent(getActivity(), MyBrowser.class);
				i.putExtra("link_url", link.url);
				i.putExtra("title", link.title);
				startActivity(i);
			}
		}
	};

	/**
	 * Caches a row's views in its tag, so recycled rows skip findViewById.
	 */
	class ViewHold{
		ImageView icon;
		TextView name;
		TextView summary;
		
	}
	class MyListViewAdapter extends BaseAdapter{

		private ImageLoader imageLoader;
		public MyListViewAdapter(){
			imageLoader = AppContent.getInstance().getImageLoader();
		}
		
		@Override
		public int getCount() {
			// Reads links live, so appended pages appear after notifyDataSetChanged.
			return links.size();
		}

		@Override
		public Object getItem(int position) {
			return links.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			// A new row is inflated only when no recycled row is offered.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_layout_website_list_type_item_0, null);
				hold = new ViewHold();
				hold.icon = (ImageView) convertView.findViewById(R.id.icon);
				hold.name = (TextView) convertView.findViewById(R.id.name);
				hold.summary = (TextView) convertView.findViewById(R.id.summary);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			LinkModel link = (LinkModel) getItem(position);
			imageLoader.DisplayImage(link.img, hold.icon);
			hold.name.setText(link.title);
			hold.summary.setText(link.description);
			return convertView;
		}
		
	}

}
