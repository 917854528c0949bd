/*
 * Shows one shop module's products as a paged list under a shop header, with a bar for search, a
 * category drawer and a price-order toggle. Every list request is a ProductSortTask that reports
 * back through productTaskCallBack, or through SearchCallBack for typed searches. pageNo,
 * sortAdapter, isLoadingMore, fromType and loadTask are shared by these paths and must stay in
 * step: a new first page resets pageNo, and each non-empty reply advances it. Picking a category
 * in the drawer reaches this code as a message whose what is the category id. Scrolling pins a
 * copy of the bar and, through changeEvent, switches whether list touches can ask for the next
 * page.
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
import cn.ixritia.mmi.mbox_zhongguosw.task.ProductSortTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ListViewUtils;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ProductListFragment2 extends BaseFragment implements View.OnClickListener, MyScrollView2.OnScrollListener1 {

	/**
	 * Items asked for per request. A list size that is an exact multiple of this is taken to mean
	 * more pages may exist: 100 rows allow a third page, 73 rows stop paging.
	 */
	public static final int PAGE_SIZE = 50;
	
	private FrameLayout layout;
	private MyScrollView2 scrollView;
	
	private TextView name;
	private ImageView icon,bg;
	private ImageLoader imageLoader;
	/**
	 * Set just before each list task starts and cleared only in productTaskCallBack.
	 */
	private boolean isLoadingMore;
	/**
	 * Latest list request, kept so that a new first page or category can cancel it. Search
	 * requests are not stored here.
	 */
	private ProductSortTask loadTask;

	/**
	 * Module id from the arguments. Requests use it only when tab is null.
	 */
	public  int moduleId;
	
	public  TabModel tab;
	public ProductType currentType;
	/**
	 * Index of the last expanded drawer group, starting at 0.
	 */
	private int lastPoint;
	
	private ListView listview;
	private ImageButton left;
	private ProductListSortAdapter2 sortAdapter;
	
	private LoadingView mLoadingView;
	private RelativeLayout maxLayout;
	
	public EditText search_ed;
	private TextView search_cancle;
	private LinearLayout taobao_search_layout,taobao_search_layout_1;
	public View search_layout;
	private RelativeLayout search,search1,all,all1,price,price1;
	private RelativeLayout currentSel;
	private TextView searchTx,allTx,priceTx,priceTx1;
	
	public ExpandInfoAdapter exadapter;
	private ExpandableListView exlistView;
 	
	public View unvisiable_layout;
	Animation myAnimation;	
	
	private static int NO_SEL=1;
	private static int UP_SEL=2;
	private static int DOWN_SEL=3;
	/**
	 * Price order state, cycling NO_SEL, UP_SEL, DOWN_SEL, UP_SEL. Being static, it is shared by
	 * every instance of this fragment.
	 */
	private static int currentTypes=NO_SEL;
	
	private GestureDetector gestureDetector;
	
	float x1, x2, y1, y2;
	
	/**
	 * True only after an all button was clicked. Every click resets it first.
	 */
	public boolean isAll=false;

	/**
	 * Direction codes passed from the fling listener to doResult.
	 */
	final int RIGHT=0;
	final int LEFT=1;
	/**
	 * Next page to request, starting at 1. It is reset to 1 for a new category or price order and
	 * incremented only after a non-empty reply.
	 */
	private int pageNo = 1;
	private String searchInfo = null;
	/**
	 * Sort code sent as the fifth task argument. changeSearchBar sets it to 2 or 1, and the search
	 * buttons reset it to 0.
	 */
	public int sort = 0;
	private String title;
	/**
	 * Category id for list requests. It stays 0 until a category is picked.
	 */
	private int currentTypeId = 0;
	
	View shopBar,menuBar;
	private TextView rightTx;
	private int lastVisibileItem;
	/**
	 * Marks the next callback as the reply to a category pick. The callback clears it.
	 */
	private boolean fromType = false;

	/**
	 * When true, tab is never read from the arguments, and the left button finishes the activity.
	 */
	private boolean fromComplex = false;
	
	public ProductListFragment2() {
		super();
	}

	/**
	 * Handed to ExpandInfoAdapter, so msg.what is the chosen category id. The drawer closes and
	 * the global search type is set before the new first page is requested.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			final int p = msg.what;
			pageNo = 1;// 因为分类列表，点击分类是重新刷新数据，因此pageNo重置为1
			fromType = true;
			currentTypeId = p;
			currentType = new ProductType();
			currentType.id = p;
			close();
			// Dropping the adapter makes the callback build a new list instead of appending to the
			// previous category's items. A request still in flight is cancelled, so its reply is
			// not taken for this category.
			sortAdapter = null;
			MBoxApplication.searchType = String.valueOf(p);
			addLoading();
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			// Posted to this same handler, so the request starts after this message returns. It
			// asks for page 1 directly instead of reading pageNo.
			post(new Runnable() {
				public void run() {
					isLoadingMore = true;
					loadTask = new ProductSortTask(ProductListFragment2.this, false);
					// The task arguments are, in order: module id, category id, page, page size,
					// sort, and search text. The search text is null for plain lists.
					loadTask.execute(String.valueOf(tab == null ? moduleId : tab.moduleId), String.valueOf(p), String.valueOf(1), String.valueOf(PAGE_SIZE), String.valueOf(sort), null);
				}
			});

		}
	};

	
	/**
	 * The arguments must be set before onCreateView. Both branches read module_id and title, but
	 * only the non-complex branch reads tab.
	 */
	private void getPageData() {
		fromComplex = getArguments().getBoolean("fromComplex");
		if(fromComplex){
			moduleId = getArguments().getInt("module_id");
			title = getArguments().getString("title");
		}else{
			tab = getArguments().getParcelable("tab") ;
			moduleId = getArguments().getInt("module_id");
			title = getArguments().getString("title");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		
		// 默认加载全部的数据
		// 如果没有数据需要显示empty view
		getPageData();
		// getPageData runs first because the title and the left button below depend on tab.
		layout = (FrameLayout) inflater.inflate(R.layout.mbox_t_product_list_layout, null);
		// Kept hidden until a callback finds nothing to show.
		layout.findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
		 maxLayout =  (RelativeLayout)layout.findViewById(R.id.max_layout);
		unvisiable_layout=layout.findViewById(R.id.unvisiable_layout);
		((TextView) layout.findViewById(R.id.text_title)).setText(tab == null ? title : tab.name);
		listview = (ListView) layout.findViewById(R.id.listview);
		left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		// With no tab, or when opened from a complex page, this button acts as back. onClick
		// finishes the activity in that same case.
		if(tab == null || fromComplex){
			left.setBackgroundResource(R.drawable.product_back_selector);
		}
		shopBar = layout.findViewById(R.id.shop_bar);
		menuBar = layout.findViewById(R.id.taobao_search_layout);
		setLeftMenuVisible(left);
		setLeftMenuVisible(left);
		/*************** 加载listview数据 **************/
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The list may have been replaced by another tab within these 300 ms.
				if (getActivity() == null) return;
				loadData(false);
			}
		}, 300);
		
		/*************** 加载搜索栏 **************/
		initSearchBar();

		/*************** 加载下拉菜单栏 **************/

		initExpands();

		/*************** 初始化搜索部分 **************/
		initSearch();
		/**************** 初始化头部店铺信息 *****************/
		initShopInfo();
		
		super.setTitleBg(layout);
		// Registering here lets other screens reach this fragment through the application object.
		MBoxApplication.productFragment2 = this;
		
		System.out.println(" create ....");
		// initScrollView runs last because it uses listview and installs the scroll listener that
		// reads the bar views.
		initScrollView();
		return layout;
	}
	
	
	@Override
	public void onStart() {
		System.out.println(" start ....");
		// The header height is derived from the screen width on each start. For a width of 1080,
		// 1080 / 2.78 = 388.48, which becomes 388 px.
		layout.findViewById(R.id.first).getLayoutParams().height = (int) (MBoxApplication.screenWidth / 2.78);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The detail block overlaps the header by two thirds of 70 density-scaled units. At
		// density 3 this is 70 * 3 * 2 / 3 = 140, so the top margin is 388 - 140 = 248.
		int marginTop = (int) ((int) (MBoxApplication.screenWidth / 2.78) - 70 * MBoxApplication.density * 2.0f / 3.0f);
		mParams.setMargins((int) (15 * MBoxApplication.density), marginTop, (int) (15 * MBoxApplication.density), 0);
		layout.findViewById(R.id.detail_layout).setLayoutParams(mParams);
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
	 * Requests page pageNo. Callers that pass false reset pageNo to 1 beforehand. Passing true
	 * requires sortAdapter to be non-null.
	 */
	private void  loadData(boolean loadMore){
		if ( ! loadMore ){
			addLoading();
			// A first page (a new price order) replaces any request in flight, whose reply is then
			// dropped.
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			isLoadingMore = false;
		}else{
			// A partial last page ends paging. With 120 rows, 120 % 50 = 20, so nothing is
			// requested.
			if( sortAdapter.data.size() % PAGE_SIZE != 0) return;
		}
		
		// This flag keeps a second next page from being asked for while one is running. Only
		// productTaskCallBack clears it, so a request that never calls back blocks further paging
		// until a first page is asked for.
		if (!isLoadingMore) {
			isLoadingMore = true;
			loadTask = new ProductSortTask(ProductListFragment2.this, false);
			loadTask.execute(String.valueOf(tab == null ? moduleId : tab.moduleId), String.valueOf(currentTypeId), String.valueOf(pageNo), String.valueOf(PAGE_SIZE), String.valueOf(sort), null);
		}
	}
	
	/**
	 * Any earlier spinner is removed first, so at most one spinner sits centred in maxLayout.
	 */
	public void addLoading() {
		removeLoadingView();
		mLoadingView = new LoadingView(getActivity(),getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		maxLayout.addView(mLoadingView, param);
	}
	
	/**
	 * Does nothing when no spinner is shown, so callers can call it more than once.
	 */
	public void removeLoadingView(){
		if(mLoadingView != null){
			maxLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
	
	public void onClick(View v) {
		// isAll is cleared on every click and set again only by the all buttons.
		isAll=false;
		switch (v.getId()) {
		case R.id.search:
		case R.id.search_1:
			MBoxApplication.productFragment2 =this;
			sort = 0;
			// Resets the price order state, so the next price tap starts again with the ascending
			// order.
			currentTypes = NO_SEL;
			search_layout.setVisibility(LinearLayout.VISIBLE);
			search_ed.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(search_ed, InputMethodManager.SHOW_FORCED);
			
			// Returning true consumes every touch on the overlay, so those touches do not reach
			// the list beneath it.
			search_layout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
			break;
		case R.id.all:
		case R.id.all_1:
			// Opens the category drawer. Touches on the drawer go to gestureDetector, so a
			// rightward fling closes it through doResult.
			pageNo=1;
			
			MBoxApplication.productFragment2 = this;
			isAll=true;
			currentTypes = NO_SEL;
			unvisiable_layout.setLongClickable(true);
			open();
			
			unvisiable_layout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			break;
		case R.id.price:
		case R.id.price_1:
			pageNo = 1; // 开始搜索当前页重置
			// The first tap moves NO_SEL to UP_SEL and changeSearchBar sets sort 2. The next tap
			// moves to DOWN_SEL with sort 1, and the one after returns to UP_SEL. Each tap reloads
			// from page 1 and keeps the existing adapter.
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
		case R.id.show_left:
			if(tab == null || fromComplex){
				getActivity().finish();
			}else{
				SwitchUtil.showLeftClick();
			}
			break;
		case R.id.show_right_layout:
			close();
			break;
		// This button runs the search with the typed text. A blank entry only shows a toast.
		// Otherwise the search asks for page 1 with sort 0, in the current category or category 0,
		// and its reply goes to SearchCallBack.
		case R.id.search_cancle: {
			InputMethodManager theInputMgr = (InputMethodManager) search_ed.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			theInputMgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			
			searchInfo = search_ed.getText().toString();
			if (StringUtil.isBlank(searchInfo)) {
				ToastUtil.showToast(getActivity(), "请输入搜索内容");
			} else {
				ProductSortTask task = new ProductSortTask(ProductListFragment2.this, true);
				task.execute(new String[]{String.valueOf(tab == null ? moduleId : tab.moduleId), currentType != null ? String.valueOf(currentType.id) : String.valueOf(0),
						String.valueOf(1), String.valueOf(PAGE_SIZE),// 每页显示数字
						String.valueOf(0), searchInfo });
			}
			break;
		}
		}
	}

	/**
	 * A null or empty result only shows a toast. Otherwise the results screen is started with the
	 * rows, the current title, the page size and the search text.
	 */
	public void SearchCallBack(ArrayList<ProductModel> data) {
		if(data == null || data.size() == 0 ){
			ToastUtil.showToast(getActivity(), "没有搜索到结果");
		}else{
			// The results screen reads product first, so a row-style shop's earlier search is dropped.
			MBoxApplication.product = null;
			// Lets the results screen call back into this fragment.
			MBoxApplication.product2 = this;
			Intent i =new Intent(getActivity(), ResultListFragment.class);
			i.putExtra("title", ((TextView)layout.findViewById(R.id.text_title)).getText().toString());
			i.putExtra("pageSize", PAGE_SIZE);
			i.putExtra("data", data);
			i.putExtra("searchInfo", searchInfo);
			startActivity(i);
		}
		 
	}
	
	/**
	 * Only non-empty replies advance pageNo. On the first page, they also scroll both the outer
	 * view and the list to the top.
	 */
	public void productTaskCallBack(ArrayList<ProductModel> data) {
		// A reply for a page no longer shown (another tab was picked meanwhile) is left alone.
		if (getActivity() == null) return;
		layout.findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
		isLoadingMore = false;
		if( emptyView != null ){
			emptyView.setVisibility(View.GONE);
			l.setVisibility(View.GONE);
		}
		
		// For a category reply, sortAdapter was dropped by the handler. A non-empty reply
		// therefore builds a fresh adapter, and an empty one installs an empty adapter so the
		// previous category's rows disappear before no_data is shown.
		if(fromType){
			if(data!=null&&data.size()>0){
				if( sortAdapter == null ){
					sortAdapter = new ProductListSortAdapter2(ProductListFragment2.this,data);
					listview.setAdapter(sortAdapter);
					// The list height is set again from its rows after every change to them,
					// because the list sits inside the scroll view.
					ListViewUtils.setListViewHeightBasedOnChildren(listview,0);
					if(data.size() % PAGE_SIZE == 0){
						setlistViewLoadListener();
					}
				}else{
					sortAdapter.addData(data, pageNo);
					ListViewUtils.setListViewHeightBasedOnChildren(listview,0);
				}
				// A pageNo of 1 before the increment means this reply was a first page.
				if(pageNo == 1){
					scrollView.scrollTo(0,0);
					listview.setSelection(0);
				}
				removeLoadingView();
				pageNo ++;
			}else{
				ArrayList<ProductModel> emptyData = new ArrayList<ProductModel>();
				if(sortAdapter == null){
					sortAdapter = new ProductListSortAdapter2(ProductListFragment2.this, emptyData);
					listview.setAdapter(sortAdapter);
				}else{
					sortAdapter.addData(emptyData, pageNo);
				}
				ListViewUtils.setListViewHeightBasedOnChildren(listview,0);
				if(sortAdapter == null || sortAdapter.getCount() == 0 ){
					setNoDataView();
				}
			}
			fromType = false;
			removeLoadingView();
		}else{
			// An empty plain reply leaves the current rows in place. no_data appears only when
			// nothing is shown at all.
			if(data!=null&&data.size()>0){
				if(sortAdapter == null){
					sortAdapter = new ProductListSortAdapter2(ProductListFragment2.this,data);
					listview.setAdapter(sortAdapter);
					if(data.size() % PAGE_SIZE == 0){
						setlistViewLoadListener();
					}
				}else{
					sortAdapter.addData(data, pageNo);
				}
				ListViewUtils.setListViewHeightBasedOnChildren(listview,0);
				if(pageNo == 1){
					scrollView.scrollTo(0,0);
					listview.setSelection(0);
				}
				removeLoadingView();
				pageNo ++;
			}else{
				if(sortAdapter == null || sortAdapter.getCount() == 0 ){
					setNoDataView();
				}
			}
			removeLoadingView();
		}
	}
	
	private void setlistViewLoadListener(){
	}

	/**
	 * Only the sign of the horizontal travel counts. A finger moving right gives RIGHT, which
	 * closes the drawer, and zero travel does nothing. The fling is always reported as handled.
	 */
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			   float x=e2.getX()-e1.getX();
			   float y=e2.getY()-e1.getY();
			   if(x>0){
				
				doResult(RIGHT);

			}else if(x<0){
				doResult(LEFT);
				 
			}
			return true;
		}
 
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	 
	
	/**
	 * The drawer's groups come from MBoxApplication.types. Its adapter gets the handler, which
	 * receives the chosen category id. Clicking show_right_layout closes the drawer.
	 */
	private void initExpands() {
		rightTx = (TextView) layout.findViewById(R.id.show_right_layout) ;
		rightTx.setOnClickListener(this);
		
		exlistView =( ExpandableListView) layout.findViewById(R.id.category_items) ;
		exadapter =new ExpandInfoAdapter(getActivity(), MBoxApplication.types, handler);
		exlistView.setAdapter(exadapter);
		exlistView.setOnGroupExpandListener(new ExpandableListViewListenerC());
	}


	/**
	 * Each button has a second copy with the _1 suffix, in the pinned bar that onScroll positions.
	 * Both copies share the same onClick cases. The gesture detector is created here, before
	 * onClick hands it drawer touches.
	 */
	private void initSearchBar() {
		search_layout = layout.findViewById(R.id.search_layout);

		search = (RelativeLayout) layout.findViewById(R.id.search);
		search1 = (RelativeLayout) layout.findViewById(R.id.search_1);
		all = (RelativeLayout) layout.findViewById(R.id.all);
		all1 = (RelativeLayout) layout.findViewById(R.id.all_1);
		price = (RelativeLayout) layout.findViewById(R.id.price);
		price1 = (RelativeLayout) layout.findViewById(R.id.price_1);
		
		priceTx = (TextView) layout.findViewById(R.id.price_tx);
		priceTx1 = (TextView) layout.findViewById(R.id.price_tx_1);
		
		gestureDetector = new GestureDetector(getActivity(),onGestureListener);
	
		search.setOnClickListener(this);
		search1.setOnClickListener(this);
		all.setOnClickListener(this);
		all1.setOnClickListener(this);
		price.setOnClickListener(this);
		price1.setOnClickListener(this);
		
		currentSel = all;
		
	}

	/**
	 * Must be called after currentTypes has been updated. UP_SEL or NO_SEL gives the up icon and
	 * sort 2, and DOWN_SEL gives the down icon and sort 1. Both bars receive the same drawable.
	 */
	private void changeSearchBar(int id) {
		if (id == R.id.price || id == R.id.price_1) {
			Drawable drawable;
			if (currentTypes == UP_SEL || currentTypes == NO_SEL) {
				drawable = getResources().getDrawable(R.drawable.taobao_price_up);
				sort = 2;
			}else{
				drawable = getResources().getDrawable(R.drawable.taobao_price_down);
				sort = 1;
			}
			
			// setCompoundDrawables draws a drawable only within the bounds set on it, so the
			// bounds are set first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			priceTx.setCompoundDrawables(drawable, null, null, null);
			price.setPadding(0, 0, 0, 0);
			priceTx.setCompoundDrawablePadding((int)(5*MBoxApplication.density));
			
			priceTx1.setCompoundDrawables(drawable, null, null, null);
			price1.setPadding(0, 0, 0, 0);
			priceTx1.setCompoundDrawablePadding((int)(5*MBoxApplication.density));
		}

	}

	/**
	 * The drawer is made visible, then slides in from one of its own widths to the right over 500
	 * ms.
	 */
	private void open() {
		myAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		myAnimation.setDuration(500);
		unvisiable_layout.setVisibility(View.VISIBLE);
		unvisiable_layout.startAnimation(myAnimation);
	}
	
	
	/**
	 * The keyboard's search action runs the same search as the search_cancle button. Returning
	 * false leaves the editor's default action handling in place.
	 */
	private void initSearch() {
		search_ed = (EditText) layout.findViewById(R.id.search_ed);
		search_cancle = (TextView) layout.findViewById(R.id.search_cancle);
		search_cancle.setOnClickListener(this);

		search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager theInputMgr = (InputMethodManager) search_ed.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					theInputMgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					searchInfo = search_ed.getText().toString();
					if (StringUtil.isBlank(searchInfo)) {
						ToastUtil.showToast(getActivity(), "请输入搜索内容");
					} else {
						ProductSortTask task = new ProductSortTask(ProductListFragment2.this, true);
						task.execute(new String[]{String.valueOf(tab == null ? moduleId : tab.moduleId), currentType != null ? String.valueOf(currentType.id) : String.valueOf(0),
								String.valueOf(1), String.valueOf(PAGE_SIZE), // 每页显示数字
								String.valueOf(0), searchInfo  });
					}
				}
				return false;
			}
		});

	}
	
	
	// 关闭窗口
	public void close() {
		myAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		myAnimation.setDuration(600);
		unvisiable_layout.startAnimation(myAnimation);
		unvisiable_layout.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * RIGHT closes the drawer. LEFT does nothing beyond logging.
	 */
	public void doResult(int action)
    {
  	  switch(action) 
  	  {
  	  case RIGHT:
  		  System.out.println("go right");
  		  close();
  		   break;
  	  case LEFT:
  		  System.out.println("go right");
  		   
  		  break;
	   default:
		   break;
  	  }
    }
	
	
	/**************************** 以下为listview相关控件代码 ********************************/
	
	public class ExpandableListViewListenerA implements ExpandableListView.OnChildClickListener
	{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			return false;
		}
		
	}
	public class ExpandableListViewListenerB implements ExpandableListView.OnGroupCollapseListener
	{

		@Override
		public void onGroupCollapse(int groupPosition) {
			
		}
		
	}
	/**
	 * Keeps at most one group open. Expanding group 2 while lastPoint is 0 collapses group 0 and
	 * stores 2. Expanding the already stored group changes nothing.
	 */
	public class ExpandableListViewListenerC implements ExpandableListView.OnGroupExpandListener
	{

		@Override
		public void onGroupExpand(int groupPosition) {
			if(lastPoint!=groupPosition)
			{
				exlistView .collapseGroup(lastPoint);
				lastPoint=groupPosition;
			}
			
		}
		
	}
	
	/**
	 * Shop info is looked up by tab.moduleId when a tab exists, otherwise by moduleId, and a
	 * missing entry hides the shop bar. nameEnable 0 hides the name and headerEnable 0 hides the
	 * icon. imgEnable 0 uses the default background and recolours the name. When all three are 0,
	 * the bar is hidden.
	 */
	private void initShopInfo() {
		ShopInfo shopInfo;
		if(tab != null){
			shopInfo = MBoxApplication.shopInfo.get(tab.moduleId);
		}else{
			shopInfo = MBoxApplication.shopInfo.get(moduleId);
		}
		
		imageLoader = new ImageLoader(ProductListFragment2.this.getActivity());
		if(shopInfo == null){
			layout.findViewById(R.id.shop_bar).setVisibility(View.GONE);
		}else{
			name = (TextView) layout.findViewById(R.id.shop_name);
			if (shopInfo.nameEnable == 0) {// 不显示文字描述时隐藏店铺名称
				name.setVisibility(View.GONE);
			} else {
				if (shopInfo.imgEnable == 0) {
					name.setTextColor(getResources().getColor(R.color.tabao_text_color));
				}
				name.setText(shopInfo.name);
			}
			
			icon = (ImageView) layout.findViewById(R.id.shop_icon);
			if (shopInfo.headerEnable == 0) {
				icon.setVisibility(View.GONE);
			} else {
				imageLoader.DisplayImage(shopInfo.header, icon);//下载文件
			}

			bg = (ImageView) layout.findViewById(R.id.first);
			if (shopInfo.imgEnable == 0) {
				bg.setBackgroundResource(R.drawable.taobao_bg);
			} else {
				imageLoader.DisplayImage(shopInfo.img, bg);// 下载文件
			}
			if (shopInfo.nameEnable == 0 && shopInfo.headerEnable == 0 && shopInfo.imgEnable == 0) {
				layout.findViewById(R.id.shop_bar).setVisibility(View.GONE);
			}
			
		}
	}


	/**
	 * The global layout listener runs onScroll again on every layout pass. This places the pinned
	 * bar even when nothing has scrolled, for example after the list height changes.
	 */
	private void initScrollView(){
		scrollView = (MyScrollView2) layout.findViewById(R.id.my_scroll_view);
		taobao_search_layout = (LinearLayout) layout.findViewById(R.id.taobao_search_layout);
		taobao_search_layout_1 = (LinearLayout) layout.findViewById(R.id.taobao_search_layout_1);
		
		scrollView.setOnScrollListener1(this);
		layout.findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				onScroll(scrollView.getScrollY());
				System.out.println(scrollView.getScrollY());
			}
		});
		
		listview.setFocusable(false);
	}
	
	
	float top = 0;
	boolean isUp  = false;
	
	/**
	 * The pinned copy sits at whichever is larger, the scroll offset or the real bar's top. With
	 * the bar top at 400, a scrollY of 100 keeps the copy at 400, and a scrollY of 600 moves it to
	 * 600, the top of the viewport.
	 */
	public void onScroll(int scrollY) {
		scrollView.setFocusable(true);
		int pinnedBarTop = Math.max(scrollY, taobao_search_layout.getTop());
		taobao_search_layout_1.layout(0, pinnedBarTop, taobao_search_layout_1.getWidth(), pinnedBarTop + taobao_search_layout_1.getHeight());
		
		// The threshold is the shop bar's height. When the bar is GONE its height is 0, so every
		// offset selects list mode. The focus flags make each mode message go out only on a
		// switch.
		if(scrollY >= layout.findViewById(R.id.shop_bar).getHeight()){
			if(!listViewFocus){
				Message msg = new Message();
				msg.what = 0;
				changeEvent.sendMessage(msg);
			}
		}else{
			if(!scrollViewFocus){
				Message msg = new Message();
				msg.what = 1;
				changeEvent.sendMessage(msg);
			}
		}
		
		// Stored for the list's touch listener, which compares it with the shop bar height.
		last = scrollY;
	}
	
	ImageView emptyView = null ;
	LinearLayout l = null ;
	
	/**
	 * The last scroll offset seen by onScroll.
	 */
	int last = 0;
	private boolean listViewFocus = false;
	private boolean scrollViewFocus = false;
	
	/**
	 * A what of 0 enters list mode, where list touches can load the next page and set
	 * interception. Any other value leaves list mode and removes the list's listeners.
	 */
	private Handler changeEvent  = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int p = msg.what ;
			if(p == 0){
				listViewFocus = true;
				scrollViewFocus = false;
				listview.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View view, MotionEvent event) {
						System.out.println(listview.getCount() + " in listview  onTouch "  +  listview.getLastVisiblePosition()  );
						// Load the next page when the last row is visible and the current count is
						// a full multiple of the page size. There is no adapter while a category's
						// first page, or the first page, loads.
						if(sortAdapter != null && listview.getLastVisiblePosition() == sortAdapter.getCount()-1 && sortAdapter.data.size() % PAGE_SIZE == 0 ){
							loadData(true);
		            	}
						// Below the shop bar height, the scroll view's ancestors are asked not to
						// intercept the gesture. At or past that height, they may intercept it
						// again.
						if(last >= layout.findViewById(R.id.shop_bar).getHeight()){
							scrollView.requestDisallowInterceptTouchEvent(false);
		            	}else{
		            		scrollView.requestDisallowInterceptTouchEvent(true);
		            	}
						// Returning false lets the list still handle the touch itself.
						return false;
					}
				});
			}else{
				listViewFocus = false;
				scrollViewFocus = true;
				listview.setOnTouchListener(null);
				listview.setOnScrollListener(null);
			}
		};
	};
}
