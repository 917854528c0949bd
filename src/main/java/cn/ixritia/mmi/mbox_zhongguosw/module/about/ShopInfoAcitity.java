/*
 * Shows one store's details. onCreateView reads storeId from the host activity's intent, inflates
 * the layout, shows a loading view and starts a StoreTask. The task reports back through
 * storeTaskCallBack, which removes the loader and, when it receives a model, builds the logo pager
 * with its progress bar and fills the list of rows. Name, address, mobile and landline rows appear
 * only for non-blank values. Clicks are routed by view id: back finishes the activity, the address
 * row opens MyFullMapActivity, and the phone rows open the dialer. onDestroy cancels the task if
 * it is still running.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.listener.AboutPageViewProgressListener;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.StoreModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.StoreTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.BeanUtils;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

public class ShopInfoAcitity extends
		BaseFragment implements View.OnClickListener {

	private ViewPager viewPager;
	private MyPageAdapter adapter;
	private LinearLayout items;
	private TabModel tab;

	private ImageLoader imageLoader;

	/**
	 * These are the view ids given to the generated rows. onClick matches them by the literal
	 * numbers 2, 3 and 4, so the two places must stay in step.
	 */
	int id_company = 1;
	int id_address = 2;
	int id_mobile = 3;
	int id_tel = 4;

	private Intent intent;

	private LinearLayout tabLayout;
	private int tabBgWidth;

	private RelativeLayout layout;

	private StoreModel about;
	private LoadingView mLoadingView;

	private StoreTask task;

	private ScrollView scrollLayout;

	/**
	 * -1 means the intent carried no id. In that case loadData does not run the task and the
	 * loading view stays up.
	 */
	private int storeId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		storeId = getActivity().getIntent().getIntExtra("storeId", -1);

		layout = (RelativeLayout) inflater.inflate(R.layout.mbox_shop_info,
				container, false);
		TextView titleView = (TextView) layout.findViewById(R.id.text_title);
		tabLayout = (LinearLayout) layout.findViewById(R.id.tag_layout);
		tabBgWidth = MBoxApplication.screenWidth / 4;
		titleView.setText("门店详情");

		scrollLayout = (ScrollView) layout.findViewById(R.id.scroll_layout);
		// The details stay hidden until refreshData has data to show.
		scrollLayout.setVisibility(View.GONE);

		items = (LinearLayout) layout.findViewById(R.id.items);

		View showLeft = layout.findViewById(R.id.show_left);
		showLeft.setBackgroundResource(R.drawable.product_back_selector);
		showLeft.setOnClickListener(this);

		imageLoader = AppContent.getInstance().getImageLoader();

		loadData();

		// progressBar is read only by initProgressBar, which runs from the task callback path.
		progressBar = (ProgressBar) layout
				.findViewById(R.id.viewpager_progress);

		super.setTitleBg(layout);

		return layout;
	}

	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}

	/**
	 * For a null model only the loader is removed, and the scroll view stays hidden.
	 */
	public void storeTaskCallBack(StoreModel about) {
		this.about = about;
		removeLoadingView();
		if (null != about) {
			// initImgs must come first, because initProgressBar attaches its page listener to the
			// viewPager created there.
			initImgs();
			initViewData();
		}
	}

	public void addLoading() {
		// The guard means repeated calls add at most one loading view. removeLoadingView nulls the
		// field so a later call can add a new one.
		if (mLoadingView == null) {
			mLoadingView = new LoadingView(getActivity(), getResources()
					.getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(mLoadingView, param);
		}
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	private void loadData() {
		addLoading();
		task = new StoreTask(this);
		if (storeId != -1)
			task.execute(storeId + "");
	}

	@Override
	public void onDestroy() {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	public void addNoDataView() {
		ImageView img = new ImageView(getActivity());
		img.setImageResource(R.drawable.nodata_bg);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(img, param);
	}

	ProgressBar progressBar;

	private void initViewData() {
		initProgressBar();
		refreshData();
	}

	private void initImgs() {
		viewPager = (ViewPager) layout.findViewById(R.id.view_pager);
		adapter = new MyPageAdapter();
		viewPager.setAdapter(adapter);

		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		// Sets the pager height from the screen width. For example, a 1080 px wide screen gives
		// 600 px.
		layoutParams.height = (int) (MBoxApplication.screenWidth / 1.8f);

	}

	/**
	 * 初始化进度条
	 */
	private void initProgressBar() {
		// mOnlyIndeterminate is cleared first, because a ProgressBar with that flag set ignores
		// setIndeterminate(false).
		BeanUtils.setFieldValue(progressBar, "mOnlyIndeterminate", false);
		progressBar.setIndeterminate(false);
		progressBar.getLayoutParams().width = MBoxApplication.screenWidth;
		progressBar.getLayoutParams().height = (int) (3 * MBoxApplication.density);
		// The bar runs to 1000. With n logos it starts at 1000/n (4 logos give 250) and the
		// listener is told the count. With no logos the bar is full and the count is 1.
		progressBar.setMax(1000);
		if (about.getLogos() != null && about.getLogos().length != 0) {
			progressBar.setProgress(1000 / about.getLogos().length);
			viewPager
					.setOnPageChangeListener(new AboutPageViewProgressListener(
							progressBar, about.getLogos().length));
		} else {
			progressBar.setProgress(1000);
			viewPager
					.setOnPageChangeListener(new AboutPageViewProgressListener(
							progressBar, 1));
		}
	}

	/**
	 * Each call appends rows to items without removing earlier ones.
	 */
	private synchronized void refreshData() {
		if (about != null) {
			scrollLayout.setVisibility(View.VISIBLE);
			// The name row gets no id, so a click on it reaches onClick with an id that matches no
			// case and does nothing.
			if (StringUtil.isNotBlank(about.getName())) {
				/* 公司介绍 */
				View item_web = getActivity().getLayoutInflater().inflate(
						R.layout.mbox_shop_company_item, null);
				((TextView) item_web.findViewById(R.id.item_title))
						.setText(about.getName());
				if (StringUtil.isNotBlank(about.getDescription())) {
					((TextView) item_web.findViewById(R.id.item_content))
							.setText(about.getDescription());
				}
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}
			// Each later row is preceded by a 1 px full-width separator. If the name row is
			// absent, the list therefore starts with a separator.
			if (StringUtil.isNotBlank(about.getAddress())) {
				/* 分割线 */
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);

				items.addView(breakLine, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				/* 地址 */
				View item_web = getActivity().getLayoutInflater().inflate(
						R.layout.mbox_shop_item, null);
				((TextView) item_web.findViewById(R.id.item_title))
						.setText("地址");
				((TextView) item_web.findViewById(R.id.item_content))
						.setText(about.getAddress());
				item_web.findViewById(R.id.item_icon).setBackgroundResource(
						R.drawable.ic_right_address);

				// Id 2 sends a click on this row to the map case in onClick.
				item_web.setId(id_address);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}
			if (StringUtil.isNotBlank(about.getCellphone())) {
				/* 分割线 */
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);

				items.addView(breakLine, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				/* 手机 */
				View item_web = getActivity().getLayoutInflater().inflate(
						R.layout.mbox_shop_item, null);
				((TextView) item_web.findViewById(R.id.item_title))
						.setText("手机");
				((TextView) item_web.findViewById(R.id.item_content))
						.setText(about.getCellphone());
				item_web.findViewById(R.id.item_icon).setBackgroundResource(
						R.drawable.ic_right_mobile);

				item_web.setId(id_mobile);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}
			if (StringUtil.isNotBlank(about.getTelephone())) {
				/* 分割线 */
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);

				items.addView(breakLine, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				/* 电话 */
				View item_web = getActivity().getLayoutInflater().inflate(
						R.layout.mbox_shop_item, null);
				((TextView) item_web.findViewById(R.id.item_title))
						.setText("电话");
				((TextView) item_web.findViewById(R.id.item_content))
						.setText(about.getTelephone());
				item_web.findViewById(R.id.item_icon).setBackgroundResource(
						R.drawable.ic_right_tel);

				item_web.setId(id_tel);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		case 2:
			intent = new Intent(getActivity(), MyFullMapActivity.class);
			// MyFullMapActivity reads these four extras by the same keys. It fetches lat and lng
			// with getStringExtra and parses them as doubles.
			intent.putExtra("name", about.getName())
					.putExtra("address", about.getAddress())
					.putExtra("lat", about.getLatitude())
					.putExtra("lng", about.getLongitude());
			// CLEAR_TOP reuses an existing map activity in the task instead of stacking another
			// one, closing any activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case 3:
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			Uri uri_mobile = Uri.parse("tel:" + about.getCellphone());
			intent = new Intent(Intent.ACTION_DIAL, uri_mobile);
			startActivity(intent);
			break;
		case 4:
			Uri uri_tel = Uri.parse("tel:" + about.getTelephone());
			intent = new Intent(Intent.ACTION_DIAL, uri_tel);
			startActivity(intent);
			break;
		}
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// Reports zero pages until a model with logos has arrived, so the pager stays empty.
			return about == null || about.getLogos() == null ? 0 : about.getLogos().length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout itemLayout = new LinearLayout(getActivity());
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			// The modulo leaves position unchanged here, because getCount equals the number of
			// logos.
			String url = about.getLogos()[position % about.getLogos().length];

			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.DisplayImage(url, imageView);

			// The image height follows a 16:9 ratio, so a 1080 px wide screen gives 607 px.
			int imageHeight = (int) (MBoxApplication.screenWidth / 1.7778f);
			LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, imageHeight);

			itemLayout.addView(imageView, imglp);
			((ViewPager) container).addView(itemLayout);
			return itemLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself serves as the key object, so an identity comparison is enough.
			return view == object;
		}

	}
}
