/*
 * Shows a product search result list handed over by the previous screen and pages in more results
 * from the server as the user scrolls, or reloads them in price order when the price header is
 * tapped. onCreate reads the intent extras before building views, because the adapter and the
 * paging check need the list and the page size. loadData starts a ProductSortTask, which reports
 * back through searchCallBack. isLoadingMore and loadTask, shared by these methods, keep one
 * request in flight at a time, and pageNo counts which page to ask for next. Tapping a row starts
 * a ProductInfoTask for that product's id.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductModel;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProductInfoTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProductSortTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.BaseActivity;

import java.util.ArrayList;

public class ResultListFragment extends BaseActivity implements View.OnClickListener {
	/**
	 * Which price arrow is shown: tapping the price header moves NO_SEL or DOWN_SEL to UP_SEL, and
	 * UP_SEL to DOWN_SEL.
	 */
	private static int NO_SEL = 1, UP_SEL = 2, DOWN_SEL = 3;
	ArrayList<ProductModel> data;
	int PAGE_SIZE = 50;
	int pageNo = 1;
	/**
	 * Sort code sent as the fifth request parameter: 0 before any price tap, 2 for ascending price
	 * and 1 for descending.
	 */
	private int sort = 0;
	private int current_sel = NO_SEL;

	private ListView listview;
	private ProductListSortAdapter sortAdapter;
	private LoadingView mLoadingView;
	private RelativeLayout layout;
	String title;String searchInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbox_t_product_search_list_layout);
		
		getPageData();
		initView();
		super.setTitleBg();
	}

	private void getPageData(){
		data = (ArrayList<ProductModel>) getIntent().getSerializableExtra("data");
		PAGE_SIZE = getIntent().getIntExtra("pageSize", -1);
		title = getIntent().getStringExtra("title");
		searchInfo = getIntent().getStringExtra("searchInfo");
	}
	
	
	private void initView(){
		((TextView) findViewById(R.id.result_num)).setText(MBoxApplication.productCount + "个结果");
		layout = (RelativeLayout) findViewById(R.id.layout);
		((TextView)findViewById(R.id.text_title)).setText(title);
		findViewById(R.id.show_left).setBackgroundResource(R.drawable.product_back_selector);
		findViewById(R.id.show_left).setOnClickListener(this);
		findViewById(R.id.price_tx).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		sortAdapter = new ProductListSortAdapter(ResultListFragment.this, data);
		listview.setAdapter(sortAdapter);
		// A full last page suggests more may exist: with PAGE_SIZE 50, a list of 50 items installs
		// the scroll loader while 37 items do not.
		if (data.size()%PAGE_SIZE==0) {
			setlistViewLoadListener();
		}
		listview.setOnItemClickListener(itemClick);
		
	}

	private void loadData(boolean loadMore) {
		if (!loadMore) {
			addLoading();
			// A new price order replaces any request in flight, whose reply is then dropped.
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			isLoadingMore = false;
		} else {
			// A partial last page means the server has nothing more, so reaching the end asks for
			// no further page: with page size 50, 100 rows go on and 120 stop.
			if (sortAdapter.getCount() % PAGE_SIZE != 0) {
				return;
			}
		}
		// Stops a second next page while one is in flight. The flag is cleared in searchCallBack.
		if (!isLoadingMore) {
			isLoadingMore = true;
			loadTask = new ProductSortTask(ResultListFragment.this);
			// Request parameters in order: module id, category id, page number, page size, sort
			// code and the search text.
			String[] param = new String[6];
			// 获取模块ID，及分类 ，传入分类ID；如果不传入则按照相应的模块查询

			if (MBoxApplication.product != null) {
				// 兼容二级等模块
				param[0] = String.valueOf(MBoxApplication.product.tab == null ? MBoxApplication.product.moduleId
						: MBoxApplication.product.tab.moduleId);
				if (MBoxApplication.product.currentType != null)
					param[1] = String.valueOf(MBoxApplication.product.currentType.id);
				else {
					param[1] = String.valueOf(0);
				}
			} else {
				param[0] = String.valueOf(MBoxApplication.product2.tab == null ? MBoxApplication.product2.moduleId
						: MBoxApplication.product2.tab.moduleId);
				if (MBoxApplication.product2.currentType != null)
					param[1] = String.valueOf(MBoxApplication.product2.currentType.id);
				else {
					param[1] = String.valueOf(0);
				}
			}
			param[2] = String.valueOf(pageNo);
			param[3] = String.valueOf(PAGE_SIZE);
			param[4] = String.valueOf(sort);
			param[5] = searchInfo;
			loadTask.execute(param);
		}
	}

	/**
	 * 顶部条件筛选
	 * 
	 * @param data
	 */
	public void searchCallBack(ArrayList<ProductModel> data) {

		isLoadingMore = false;
		// A null or empty reply leaves the list and pageNo as they are, so the next scroll asks
		// for the same page again.
		if (data != null && data.size() > 0) {
			if (sortAdapter == null) {
				sortAdapter = new ProductListSortAdapter(ResultListFragment.this, data);
				listview.setAdapter(sortAdapter);
				if (data.size() % PAGE_SIZE == 0)
					setlistViewLoadListener();
			} else {
				// Later pages go to the existing adapter together with their page number, and
				// pageNo then moves on to the next one.
				sortAdapter.addData(data, pageNo);
			}
			pageNo++;
		}
		// Runs on every reply, so the loading view added for a price reorder is cleared even when
		// nothing came back.
		removeLoadingView();
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ProductInfoTask infoTask = new ProductInfoTask(ResultListFragment.this);
			// The product is looked up through the adapter, so the position must index the
			// adapter's current list.
			infoTask.execute(String.valueOf(sortAdapter.getItem(position).id));
		}
	};

	/** 加载数据时，显示加载中视图 */
	public void addLoading() {
		// Removing first keeps at most one loading view in the layout when calls repeat.
		removeLoadingView();
		mLoadingView = new LoadingView(this, getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mLoadingView, param);
	}

	/** 数据加载完毕时，移除加载中视图 */
	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	@Override
	public void onClick(View v) {

		// 点击事件
		switch (v.getId()) {
		case R.id.price_tx:
			// A new price order starts again from the first page.
			pageNo = 1;
			Drawable drawable = null;
			if (current_sel == NO_SEL || current_sel == DOWN_SEL) {
				current_sel = UP_SEL;
				// 价格 升序asc
				drawable = getResources().getDrawable(R.drawable.taobao_price_up);
				sort = 2;
			} else {
				current_sel = DOWN_SEL;
				// 价格降序desc
				drawable = getResources().getDrawable(R.drawable.taobao_price_down);
				sort = 1;
			}
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// own minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((TextView) findViewById(R.id.price_tx)).setCompoundDrawables(drawable, null, null, null);
			findViewById(R.id.price_tx).setPadding((int) (5 * MBoxApplication.density), (int) (11 * MBoxApplication.density),
					(int) (11 * MBoxApplication.density), (int) (11 * MBoxApplication.density));
			((TextView) findViewById(R.id.price_tx)).setCompoundDrawablePadding((int) (5 * MBoxApplication.density));
			loadData(false);
			break;

		case R.id.show_left:
			finish();
			break;
		}
	}

	/** 设置滚动刷新 */
	private void setlistViewLoadListener() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last row on screen;
				// onScroll below keeps lastVisibileItem up to date.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibileItem + 1 == sortAdapter.getCount()) {
					loadData(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last row on screen: rows 40 to 49 visible give 40 + 10 - 1 = 49.
				lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * Set while a sort request runs, and cleared by searchCallBack or by a new price order.
	 */
	private boolean isLoadingMore;
	private ProductSortTask loadTask;

	private int lastVisibileItem;
}
