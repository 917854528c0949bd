/*
 * A fragment that lists a module's products page by page under a shop header, with a price-sort
 * and search bar, a slide-in category panel and a search box. onCreateView reads the arguments and
 * builds the views, then 300 ms later calls loadData, which starts a ProductSortTask; the rows
 * come back in productTaskCallBack, which creates or extends the ProductListSortAdapter and
 * advances pageNo. Category picks arrive as messages on handler, price taps change sort and reload
 * page 1, and searches hand their results to SearchCallBack, which opens ResultListFragment.
 * onScroll keeps a second copy of the bar pinned and, through changeEvent, decides whether touches
 * page the list or scroll the outer view. pageNo, sort, currentTypeId, isLoadingMore, loadTask and
 * sortAdapter are shared by all of these paths.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyScrollView2;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductType;
import cn.ixritia.mmi.mbox_zhongguosw.model.ShopInfo;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProductInfoTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProductSortTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ListViewUtils;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.util.ArrayList;

/**
 * Acts as the click listener for every bar button and as the scroll listener of the outer
 * MyScrollView2.
 */
@SuppressLint("ValidFragment")
public class ProductListFragment extends BaseFragment implements View.OnClickListener, MyScrollView2.OnScrollListener1 {

	private RelativeLayout maxLayout;

	/**
	 * True only after an "all" button opened the category panel; onClick clears it at the start of
	 * every click.
	 */
	public boolean isAll = false;

	/**
	 * Action codes passed from onFling to doResult: RIGHT for a left-to-right fling, LEFT for the
	 * opposite.
	 */
	final int RIGHT = 0;

	final int LEFT = 1;

	private TextView searchTx;

	public int moduleId;
	public TabModel tab;
	/**
	 * A row count that is a whole multiple of this is taken to mean more rows may exist. For
	 * example, 100 loaded rows allow a request for page 3, while 73 end paging.
	 */
	public static final int PAGE_SIZE = 50;

	public ProductType currentType;

	private FrameLayout layout;

	private ListView listview;
	private ProductListSortAdapter sortAdapter;

	private LoadingView mLoadingView;

	/**
	 * The 1-based page the next list request asks for. It rises by one after each non-empty reply
	 * and is reset to 1 on a category change or a price tap.
	 */
	private int pageNo = 1;
	public EditText search_ed;
	private TextView search_cancle;

	public ExpandInfoAdapter exadapter;
	private ExpandableListView exlistView;
	private TextView allTx;

	private RelativeLayout all, all1;
	public View unvisiable_layout;
	public View search_layout;
	View menuBar, shopBar;
	Animation myAnimation;

	private RelativeLayout search, search1;

	private RelativeLayout price, price1;

	private RelativeLayout currentSel;

	private TextView priceTx, priceTx1;

	/**
	 * Price-order states, cycled by the price buttons. currentTypes is static, so its value is
	 * shared by every instance of this class and outlives any one of them.
	 */
	private static int NO_SEL = 1;
	private static int UP_SEL = 2;
	private static int DOWN_SEL = 3;

	private static int currentTypes = NO_SEL;

	private String searchInfo = null;

	/**
	 * Sort code sent as the fifth task value: 0 for none, 2 for price up and 1 for price down, as
	 * set by changeSearchBar.
	 */
	public int sort = 0;

	/**
	 * Category id sent with list requests; it stays 0 until a category is picked in the panel.
	 */
	private int currentTypeId = 0;

	/**
	 * Set when a category switch starts, so the next productTaskCallBack treats its reply as that
	 * category's first page; the callback clears it.
	 */
	private boolean fromType = false;

	private TextView rightTx;

	private ImageView icon, bg;

	private TextView name;
	private ImageButton left;

	private ImageLoader imageLoader;

	private boolean fromComplex = false;
	private String title;

	/**
	 * True while a list request is outstanding. Set whenever a task starts and cleared only in
	 * productTaskCallBack.
	 */
	private boolean isLoadingMore;
	/**
	 * The most recent list request, kept so a newer first-page request can cancel it.
	 */
	private ProductSortTask loadTask;

	private GestureDetector gestureDetector;

	private MyScrollView2 scrollView;

	/**
	 * Keeps at most one category group open: expanding a group collapses the one recorded in
	 * lastPoint. lastPoint starts at 0, so the first expansion of, say, group 3 collapses group 0.
	 */
	public class ExpandableListViewListenerC implements
			ExpandableListView.OnGroupExpandListener {
		public void onGroupExpand(int groupPosition) {
			if (lastPoint != groupPosition) {
				exlistView.collapseGroup(lastPoint);
				lastPoint = groupPosition;
			}
		}
	}

	public class ExpandableListViewListenerB implements
			ExpandableListView.OnGroupCollapseListener {
		public void onGroupCollapse(int groupPosition) {
		}
	}

	public class ExpandableListViewListenerA implements
			ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			return false;
		}
	}

	private int lastPoint;
	
	/**
	 * msg.what carries the chosen category id. Paging restarts at 1 and the adapter is dropped, so
	 * productTaskCallBack builds a fresh list instead of appending to the previous category's
	 * rows. A request still in flight is cancelled, so its reply is not taken for this category.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int p = msg.what;
			pageNo = 1;
			fromType = true;
			currentTypeId = p;
			currentType = new ProductType();
			currentType.id = p;
			close();
			sortAdapter = null;
			MBoxApplication.searchType = String.valueOf(p);
			addLoading();
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			// Runs in a later pass of this handler's queue, after close() and addLoading have
			// taken effect. It sets isLoadingMore itself instead of going through loadData, so a
			// next-page request still flagged as pending does not block the category request.
			super.post(new Runnable() {
				public void run() {
					isLoadingMore = true;
					loadTask = new ProductSortTask(
							ProductListFragment.this, false);
					// Task values in order: module id (the tab's when there is a tab), category
					// id, page, page size, sort code, and search text, which is null for plain
					// listing.
					loadTask.execute(new String[] {
							String.valueOf(tab == null ? moduleId : tab.moduleId), String.valueOf(p),
							String.valueOf(1), String.valueOf(PAGE_SIZE),
							String.valueOf(sort), null });
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must come first, because tab and title are read just below.
		getPageData();
		layout = (FrameLayout) inflater.inflate(
				R.layout.mbox_t_product_list_layout, null);
		layout.findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
		maxLayout = (RelativeLayout) layout.findViewById(R.id.max_layout);
		unvisiable_layout = layout.findViewById(R.id.unvisiable_layout);
		((TextView) layout.findViewById(R.id.text_title)).setText(tab == null ? title
				: tab.name);

		listview = (ListView) layout.findViewById(R.id.listview);
		listview.setOnItemClickListener(itemClick);
		left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		// With no tab, or when opened from the complex view, the left button is drawn as a back
		// button; onClick then finishes the activity instead of opening the side menu.
		if (tab == null || fromComplex) {
			left.setBackgroundResource(R.drawable.product_back_selector);
		}
		
		shopBar = layout.findViewById(R.id.shop_bar);
		menuBar = layout.findViewById(R.id.taobao_search_layout);
		setLeftMenuVisible(left);
		setLeftMenuVisible(left);
		// The first page is requested at least 300 ms later through a new Handler on this thread,
		// so every init call below has already run by then.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The list may have been replaced by another tab within these 300 ms.
				if (getActivity() == null) return;
				loadData(false);
			}
		}, 300);
		initSearchBar();
		initExpands();
		initSearch();
		initShopInfo();
		super.setTitleBg(layout);
		// Publishes this instance in the application-wide static field; the search and "all"
		// clicks set it again.
		MBoxApplication.productFragment = this;
		System.out.println(" create ....");
		initScrollView();
		return layout;
	}

	/**
	 * Needs arguments to be present. With fromComplex, tab stays null, so other code falls back to
	 * moduleId and title; otherwise the tab parcel is read as well.
	 */
	private void getPageData() {
		fromComplex = getArguments().getBoolean("fromComplex");
		if (fromComplex) {
			moduleId = getArguments().getInt("module_id");
			title = getArguments().getString("title");
		} else {
			tab = (TabModel) getArguments().getParcelable("tab");
			moduleId = getArguments().getInt("module_id");
			title = getArguments().getString("title");
		}
	}

	@Override
	public void onStart() {
		System.out.println(" start ....");
		((ImageView) layout.findViewById(R.id.first))
				.getLayoutParams().height = (int) (MBoxApplication.screenWidth / 2.78);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int marginTop = (int) (((int) (MBoxApplication.screenWidth / 2.78)) - MBoxApplication.density
				* 70 * 2 / 3);
		mParams.setMargins((int) (15 * MBoxApplication.density), marginTop,
				(int) (15 * MBoxApplication.density), 0);

		layout.findViewById(R.id.detail_layout).setLayoutParams(
				mParams);
		super.onStart();
	}

	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}

	private void setNoDataView() {
		layout.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
	}

	/**
	 * With loadMore false (first page), it shows the spinner, cancels any pending task and clears
	 * the flag so the request always starts; callers must set pageNo to 1 beforehand. With
	 * loadMore true, sortAdapter must be non-null, and the call returns unless the row count is a
	 * full multiple of PAGE_SIZE.
	 */
	private void loadData(boolean loadMore) {
		if (!loadMore) {
			addLoading();
			// A first page (a new price order) replaces any request in flight, whose reply is
			// then dropped.
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			isLoadingMore = false;
		} else {
			if (sortAdapter.getCount() % PAGE_SIZE != 0) {
				return;
			}
		}
		// Only one next page is asked for at a time. The flag is cleared in productTaskCallBack, so
		// a reply that never arrives blocks further paging until a first page is asked for.
		if (!this.isLoadingMore) {
			this.isLoadingMore = true;
			loadTask = new ProductSortTask(
					ProductListFragment.this, false);
			loadTask.execute(new String[] {
					String.valueOf(tab == null ? moduleId : tab.moduleId), String.valueOf(currentTypeId),
					String.valueOf(pageNo), String.valueOf(PAGE_SIZE),
					String.valueOf(sort), null });
		}
	}

	/**
	 * Drops any earlier spinner first, so at most one is attached, then centres a new one in
	 * maxLayout.
	 */
	public void addLoading() {
		removeLoadingView();
		mLoadingView = new LoadingView(getActivity(),
				getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		maxLayout.addView(mLoadingView, param);
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			maxLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click clears isAll; only the "all" case sets it again.
		isAll = false;
		switch (v.getId()) {
		case R.id.search:
		case R.id.search_1:
			MBoxApplication.productFragment = this;
			// Opening search resets sort and the price state. The overlay's touch listener
			// consumes every touch, so views behind it get none while it is shown.
			sort = 0;
			currentTypes = NO_SEL;
			search_layout.setVisibility(View.VISIBLE);
			search_ed.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(search_ed, InputMethodManager.SHOW_FORCED);
			search_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
			break;

		case R.id.all:
		case R.id.all_1:
			pageNo = 1;
			MBoxApplication.productFragment = this;
			isAll = true;
			currentTypes = NO_SEL;
			unvisiable_layout.setLongClickable(true);
			this.open();
			// Touches on the open category panel go to gestureDetector, so a left-to-right fling
			// closes it through doResult.
			unvisiable_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			break;
		case R.id.price:
		case R.id.price_1:
			pageNo = 1;
			// Cycles the price order: NO or DOWN becomes UP (sort 2), and UP becomes DOWN (sort
			// 1). Taps then alternate between the two, and each tap reloads from page 1.
			if (currentTypes == NO_SEL || currentTypes == DOWN_SEL) {
				currentTypes = UP_SEL;
				changeSearchBar(R.id.price);
				loadData(false);
			} else if (currentTypes == UP_SEL) {
				currentTypes = DOWN_SEL;
				changeSearchBar(R.id.price);
				loadData(false);
			}
			break;
		// Standalone pages (no tab, or opened from complex) finish their activity; tab pages open
		// the side menu instead.
		case R.id.show_left:
			if (tab == null || fromComplex) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		case R.id.show_right_layout:
			this.close();
			break;
		// Hides the keyboard and runs a search with the typed text. A blank entry only shows a
		// prompt toast. Unlike list requests, the task gets true as its second argument, page 1,
		// sort 0 and the text as its sixth value.
		case R.id.search_cancle:
			InputMethodManager menthod = ((InputMethodManager) search_ed
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE));
			menthod.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			searchInfo = search_ed.getText().toString();
			if (StringUtil.isBlank(searchInfo)) {
				ToastUtil.showToast(getActivity(), "请输入搜索内容");
				break;
			}
			ProductSortTask task = new ProductSortTask(this, true);
			task.execute(new String[] {
					String.valueOf(tab == null ? moduleId : tab.moduleId),
					currentType != null ? String.valueOf(currentType.id)
							: String.valueOf(0), String.valueOf(1),
					String.valueOf(PAGE_SIZE), String.valueOf(0), searchInfo });
			break;
		default:
			break;
		}
	}

	@Override
	public void SearchCallBack(ArrayList<ProductModel> data) {
		// A null or empty result only shows a toast. Otherwise it stores this fragment in a static
		// field and starts ResultListFragment, passing the title, page size, rows and query.
		if (data != null && data.size() != 0) {
			MBoxApplication.product = this;
			Intent i = new Intent(getActivity(), ResultListFragment.class);
			i.putExtra("title", ((TextView) layout
					.findViewById(R.id.text_title)).getText().toString());
			i.putExtra("pageSize", PAGE_SIZE);
			i.putExtra("data", data);
			i.putExtra("searchInfo", searchInfo);
			startActivity(i);
		} else {
			ToastUtil.showToast(getActivity(), "没有搜索到结果");
		}
	}

	@Override
	public void productTaskCallBack(ArrayList<ProductModel> data) {
		// A reply for a page no longer shown (another tab was picked meanwhile) is left alone.
		if (getActivity() == null) return;
		layout.findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
		// Clearing the flag here is what lets the next page be requested again.
		this.isLoadingMore = false;
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
			l.setVisibility(View.GONE);
		}
		// First reply after a category switch: handler set sortAdapter to null, so a new adapter
		// replaces the old category's rows. Later pages of that category reach the else branch,
		// because fromType is cleared below.
		if (fromType) {
			if (data != null && data.size() > 0) {
				if (sortAdapter == null) {
					sortAdapter = new ProductListSortAdapter(this, data);
					listview.setAdapter(sortAdapter);
					ListViewUtils.setListViewHeightBasedOnChildren(listview, 0);
					if (data.size() % PAGE_SIZE == 0) {
						this.setlistViewLoadListener();
					}
				} else {
					sortAdapter.addData(data, pageNo);
					ListViewUtils.setListViewHeightBasedOnChildren(listview, 0);
				}
				// After a first page, both the outer scroll view and the list return to the top.
				if (pageNo == 1) {
					scrollView.scrollTo(0, 0);
					listview.setSelection(0);
				}
				// Advanced only after a non-empty reply. For example, the first page of 50 rows
				// leaves pageNo at 2 for the next request.
				pageNo++;
			} else {
				// An empty category still installs an empty adapter, so the previous category's
				// rows disappear before the no-data view is shown.
				ArrayList<ProductModel> emptyData = new ArrayList<ProductModel>();
				if (sortAdapter == null) {
					sortAdapter = new ProductListSortAdapter(this, emptyData);
					listview.setAdapter(sortAdapter);
				} else {
					sortAdapter.addData(emptyData, pageNo);
				}
				ListViewUtils.setListViewHeightBasedOnChildren(listview, 0);
				if (sortAdapter == null || sortAdapter.getCount() == 0) {
					setNoDataView();
				}
			}
			fromType = false;
			removeLoadingView();
		} else {
			if (data != null && data.size() > 0) {
				if (sortAdapter == null) {
					sortAdapter = new ProductListSortAdapter(this, data);
					listview.setAdapter(sortAdapter);
					if (data.size() % PAGE_SIZE == 0) {
						this.setlistViewLoadListener();
					}
				} else {
					sortAdapter.addData(data, pageNo);
				}
				ListViewUtils.setListViewHeightBasedOnChildren(listview, 0);
				if (pageNo == 1) {
					scrollView.scrollTo(0, 0);
					listview.setSelection(0);
				}
				pageNo++;
			} else {
				// An empty reply in normal paging keeps the rows already shown; the no-data view
				// appears only if nothing is loaded at all.
				if (sortAdapter == null || sortAdapter.getCount() == 0) {
					setNoDataView();
				}

			}
			removeLoadingView();
		}
	}

	private void setlistViewLoadListener() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initExpands() {
		rightTx = (TextView) layout.findViewById(R.id.show_right_layout);
		rightTx.setOnClickListener(this);
		exlistView = (ExpandableListView) layout
				.findViewById(R.id.category_items);
		// The adapter gets the shared category list and this fragment's handler, whose messages
		// carry the chosen category id in what.
		exadapter = new ExpandInfoAdapter(getActivity(), MBoxApplication.types,
				handler);
		exlistView.setAdapter(exadapter);
		exlistView.setOnGroupExpandListener(new ExpandableListViewListenerC());
	}

	private void initSearchBar() {
		search_layout = layout.findViewById(R.id.search_layout);
		// Each bar button exists twice, with ids with and without _1, and both copies share one
		// onClick case.
		search = (RelativeLayout) layout.findViewById(R.id.search);
		search1 = (RelativeLayout) layout.findViewById(R.id.search_1);
		all = (RelativeLayout) layout.findViewById(R.id.all);
		all1 = (RelativeLayout) layout.findViewById(R.id.all_1);
		price = (RelativeLayout) layout.findViewById(R.id.price);
		price1 = (RelativeLayout) layout.findViewById(R.id.price_1);

		priceTx = (TextView) layout.findViewById(R.id.price_tx);
		priceTx1 = (TextView) layout.findViewById(R.id.price_tx_1);
		gestureDetector = new GestureDetector(getActivity(), onGestureListener);

		search.setOnClickListener(this);
		search1.setOnClickListener(this);
		all.setOnClickListener(this);
		all1.setOnClickListener(this);
		price.setOnClickListener(this);
		price1.setOnClickListener(this);

		currentSel = all;
	}

	/**
	 * Must run after currentTypes is updated: UP (or NO) gives the up icon and sort 2, DOWN gives
	 * the down icon and sort 1. The same drawable is set on both price labels with 5 dp padding.
	 */
	private void changeSearchBar(int id) {
		if (id == R.id.price || id == R.id.price_1){
			Drawable drawable;
			if (currentTypes == UP_SEL || currentTypes == NO_SEL) {
				drawable = getResources().getDrawable(R.drawable.taobao_price_up);
				sort = 2;
			} else {
				drawable = getResources().getDrawable(R.drawable.taobao_price_down);
				sort = 1;
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			priceTx.setCompoundDrawables(drawable, null, null, null);
			price.setPadding(0, 0, 0, 0);
			priceTx.setCompoundDrawablePadding((int) (5 * MBoxApplication.density));
	
			priceTx1.setCompoundDrawables(drawable, null, null, null);
			price1.setPadding(0, 0, 0, 0);
			priceTx1.setCompoundDrawablePadding((int) (5 * MBoxApplication.density));
		}
	}

	private void open() {
		// Slides the category panel in from one full width to the right over 500 ms.
		myAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		myAnimation.setDuration(500);
		unvisiable_layout.setVisibility(View.VISIBLE);
		unvisiable_layout.startAnimation(myAnimation);
	}
	

	private void initSearch() {
		search_ed = (EditText) layout.findViewById(R.id.search_ed);
		search_cancle = (TextView) layout.findViewById(R.id.search_cancle);
		search_cancle.setOnClickListener(this);
		search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search key repeats the search_cancle logic. Returning false
				// leaves the action unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager menthod = ((InputMethodManager) search_ed
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE));
					menthod.hideSoftInputFromWindow(
							getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					searchInfo = search_ed.getText().toString();
					if (StringUtil.isBlank(searchInfo)) {
						ToastUtil.showToast(getActivity(), "请输入搜索内容");
					} else {
						ProductSortTask task = new ProductSortTask(
								ProductListFragment.this, true);
						task.execute(new String[] {
								String.valueOf(tab == null ? moduleId : tab.moduleId),
								currentType != null ? String
										.valueOf(currentType.id) : String
										.valueOf(0), String.valueOf(1),
								String.valueOf(PAGE_SIZE), String.valueOf(0),
								searchInfo });
					}
				}
				return false;
			}
		});
	}

	/**
	 * Slides the category panel out to the right over 600 ms.
	 */
	public void close() {
		myAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		myAnimation.setDuration(600);
		unvisiable_layout.startAnimation(myAnimation);
		unvisiable_layout.setVisibility(View.INVISIBLE);
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Only the sign of the horizontal distance matters. A zero distance selects neither
			// action, but the fling is still reported as handled.
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			if (x > 0) {
				doResult(RIGHT);
			} else if (x < 0) {
				doResult(LEFT);
			}
			return true;
		}
	};

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the list's shown adapter (sortAdapter is null while a category
			// loads), and that item's id is what the details request fetches.
			ProductInfoTask infoTask = new ProductInfoTask(getActivity());
			infoTask.execute(new String[] { String.valueOf(((ProductModel) parent
					.getItemAtPosition(position)).id) });
		}
	};

	float x1, y1, x2, y2;

	public void doResult(int action) {
		switch (action) {
		// A rightward fling closes the category panel.
		case RIGHT:
			System.out.println("go right");
			this.close();
			break;

		case LEFT:
			System.out.println("go right");
			break;
		}
	}

	private void initShopInfo() {
		// Shop details are looked up in the static map by the tab's module id or by moduleId; with
		// no entry the whole shop bar is hidden.
		ShopInfo shopInfo = null;
		if(this.tab != null){
			shopInfo = MBoxApplication.shopInfo.get(tab.moduleId);
		}else{
			shopInfo = MBoxApplication.shopInfo.get(moduleId);
		}
		imageLoader = new ImageLoader(getActivity());
		if (shopInfo == null) {
			layout.findViewById(R.id.shop_bar).setVisibility(View.GONE);
		} else {
			name = (TextView) layout.findViewById(R.id.shop_name);
			// Each flag set to 0 hides or replaces one part: nameEnable hides the name,
			// headerEnable hides the icon, and imgEnable swaps in the built-in background and
			// recolours the name. When all three are 0 the bar is hidden.
			if (shopInfo.nameEnable == 0) {
				name.setVisibility(View.GONE);
			} else {
				if (shopInfo.imgEnable == 0) {
					name.setTextColor(getResources().getColor(
							R.color.tabao_text_color));
				}
				name.setText(shopInfo.name);
			}
			icon = (ImageView) layout.findViewById(R.id.shop_icon);
			if (shopInfo.headerEnable == 0) {
				icon.setVisibility(View.GONE);
			} else {
				imageLoader.DisplayImage(shopInfo.header, icon);

			}
			bg = (ImageView) layout.findViewById(R.id.first);
			if (shopInfo.imgEnable == 0) {
				bg.setBackgroundResource(R.drawable.taobao_bg);
			} else {
				imageLoader.DisplayImage(shopInfo.img, bg);

			}
			if(shopInfo.nameEnable == 0 && shopInfo.headerEnable == 0 && shopInfo.imgEnable == 0){
				layout.findViewById(R.id.shop_bar).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Record which mode changeEvent last applied, so onScroll sends a message only when the mode
	 * should change.
	 */
	private boolean listViewFocus, scrollViewFocus;
	private LinearLayout taobao_search_layout, taobao_search_layout_1;
	ImageView emptyView = null;
	LinearLayout l = null;

	private void initScrollView() {
		scrollView = (MyScrollView2) layout.findViewById(R.id.my_scroll_view);
		taobao_search_layout = (LinearLayout) layout
				.findViewById(R.id.taobao_search_layout);
		taobao_search_layout_1 = (LinearLayout) layout
				.findViewById(R.id.taobao_search_layout_1);
		scrollView.setOnScrollListener1(this);
		// Re-running onScroll on every layout pass puts the pinned bar back in place, because a
		// layout pass resets the position that onScroll set by hand.
		layout.findViewById(R.id.parent_layout)
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							public void onGlobalLayout() {
								ProductListFragment.this
										.onScroll(ProductListFragment.this.scrollView
												.getScrollY());
								System.out.println(scrollView.getScrollY());
							}
						});
		listview.setFocusable(false);
	}

	/**
	 * The last scrollY seen by onScroll, read by the list's touch listener.
	 */
	int last = 0;

	private Handler changeEvent = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int p = msg.what;
			// Message 0 (list mode) adds a touch listener to the list; any other value removes it.
			// In list mode each touch may request the next page, then tells the scroll view
			// whether to disallow interception: false once last reaches the shop bar height, true
			// below it. Returning false lets the list handle the touch normally.
			if (p == 0) {
				listViewFocus = true;
				scrollViewFocus = false;
				listview.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						System.out.println("in listview  onTouch "
								+ listview.getLastVisiblePosition());
						// Reaching the last row with a full multiple of PAGE_SIZE loaded asks for
						// the next page. loadData repeats the multiple check and also applies the
						// in-flight guard. There is no adapter while a category's first page loads.
						if (sortAdapter != null && listview.getLastVisiblePosition() == sortAdapter
								.getCount() - 1
								&& sortAdapter.getCount() % PAGE_SIZE == 0) {
							loadData(true);
						}
						if (last >= layout.findViewById(R.id.shop_bar)
								.getHeight()) {
							scrollView
									.requestDisallowInterceptTouchEvent(false);
						} else {
							scrollView.requestDisallowInterceptTouchEvent(true);
						}
						return false;
					}
				});
			} else {
				listViewFocus = false;
				scrollViewFocus = true;
				listview.setOnTouchListener(null);
				listview.setOnScrollListener(null);
			}

		}

	};

	@Override
	public void onScroll(int scrollY) {
		scrollView.setFocusable(true);
		// keep the floating search bar pinned once the original one scrolls out of view
		final int pinnedBarTop = Math.max(scrollY,
				taobao_search_layout.getTop());
		taobao_search_layout_1.layout(0, pinnedBarTop,
				taobao_search_layout_1.getWidth(), pinnedBarTop
						+ taobao_search_layout_1.getHeight());
		// Scrolling past the shop bar's height switches to list mode, and scrolling back above it
		// switches to scroll mode; each switch is sent only when the recorded mode differs.
		if (scrollY >= layout.findViewById(R.id.shop_bar).getHeight()) {
			if (!listViewFocus) {
				Message msg = new Message();
				msg.what = 0;
				changeEvent.sendMessage(msg);
			}
		} else {
			if (!scrollViewFocus) {
				Message msg = new Message();
				msg.what = 1;
				changeEvent.sendMessage(msg);
			}
		}
		last = scrollY;
	}
	
	float top = 0.0f;
	boolean isUp = false;
}
