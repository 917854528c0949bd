/*
 * Shows an about page: an endlessly looping strip of logo images with a page-progress bar, then a
 * scrollable list of company details whose rows open a browser, map, dialer or mail chooser.
 * onCreateView reads the "tab" argument, inflates the layout, shows a loading view and starts an
 * AboutTask. The task reports back through aboutTaskCallBack, which stores the About model that
 * the pager adapter, the detail rows and the click handler all read. A null result shows a no-data
 * image instead, and whether a tab was passed decides both the title and what the left button
 * does.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.about;

import android.annotation.SuppressLint;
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
import cm.yicha.mmi.comm.view.listener.ViewPagerOnTouchListener;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.About;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.AboutTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.BeanUtils;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

/**
 * The fragment is its own OnClickListener, so the left button and every detail row share one
 * onClick and are told apart by view id.
 */
@SuppressLint("ValidFragment")
public class AboutFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Null when no "tab" argument was given; the title then falls back to "关于" and the left button
	 * closes the activity instead of opening the side menu.
	 */
	private TabModel tab;
	private ViewPager viewPager;
	private MyPageAdapter adapter;
	/**
	 * Non-null only while the loading view is attached, which lets removeLoadingView detach it at
	 * most once.
	 */
	private LoadingView mLoadingView;
	private RelativeLayout layout;
	private ScrollView scrollLayout;
	private LinearLayout items;
	ProgressBar progressBar;
	private AboutTask task;
	/**
	 * Null until aboutTaskCallBack runs; the adapter, the rows and onClick all dereference it, so
	 * none of them may run before the task has returned a non-null result.
	 */
	private About about;
	private ImageLoader imageLoader;

	/**
	 * Pages are built in code: each one is a vertical LinearLayout holding a single logo image.
	 */
	class MyPageAdapter extends PagerAdapter {
		// Multiple logos loop endlessly; a single logo is shown once
		@Override
		public int getCount() {
			if (about.logos.length == 1)
				return 1;
			else
				return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the very layout it adds to the pager.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout itemLayout = new LinearLayout(getActivity());
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			// The modulo maps the huge virtual position range onto the real logos: with 3 logos,
			// position 301 shows logos[1].
			String url = about.logos[position % about.logos.length];
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.DisplayImage(url, imageView);
			// Keeps roughly a 16:9 shape: on a 720 px wide screen, 720 / 1.7778 ≈ 404.99,
			// truncated to 404 px.
			int h = (int) (MBoxApplication.screenWidth / 1.7778f);
			android.widget.LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
			itemLayout.addView(imageView, imglp);
			((ViewPager) container).addView(itemLayout);
			return itemLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come first: the title and left button below read tab, and the adapter later needs
		// imageLoader.
		getpageData();
		layout = (RelativeLayout) inflater.inflate(R.layout.mbox_t_about, container, false);
		String s = tab == null ? "关于" : tab.name;
		TextView titleView = (TextView) layout.findViewById(R.id.text_title);
		titleView.setText(s);
		scrollLayout = (ScrollView) layout.findViewById(R.id.scroll_layout);
		scrollLayout.setVisibility(View.GONE);
		items = (LinearLayout) layout.findViewById(R.id.items);
		View showLeft = layout.findViewById(R.id.show_left);
		// Without a tab the left button gets the back-arrow look; with one, the base class decides
		// its visibility.
		if (tab == null) {
			showLeft.setBackgroundResource(R.drawable.product_back_selector);
		} else {
			setLeftMenuVisible(showLeft);
		}
		showLeft.setOnClickListener(this);
		// Runs after inflation because addLoading attaches its view to layout.
		loadData();
		super.setTitleBg(layout);
		return layout;
	}
	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}
	@Override
	public void aboutTaskCallBack(About about) {
		// Stored before initViewData because the adapter and refreshData read the field, not the
		// parameter.
		this.about = about;
		// The spinner is removed in both outcomes, before either the no-data image or the content
		// appears.
		removeLoadingView();

		if (about == null) {
			addNoDataView();
		} else {
			initViewData();
			// The parent callback is reached only for a non-null result.
			super.aboutTaskCallBack(about);
		}
	}

	public void addLoading() {
		// Each call creates a new view and overwrites the reference, centred in the RelativeLayout
		// root.
		mLoadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mLoadingView, param);
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	private void loadData() {
		addLoading();
		task = new AboutTask(this);
		task.execute();
	}

	@Override
	public void onDestroy() {
		// A task still pending when the fragment is destroyed is asked to cancel; one already
		// cancelled is left alone.
		if (task != null && !task.isCancelled())
			task.cancel(true);
		super.onDestroy();
	}

	public void addNoDataView() {
		// Centred like the loading view; nothing in this class removes it again.
		ImageView img = new ImageView(getActivity());
		img.setImageResource(R.drawable.nodata_bg);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(img, param);
	}

	private void initViewData() {
		viewPager = (ViewPager) layout.findViewById(R.id.view_pager);
		adapter = new MyPageAdapter();
		viewPager.setAdapter(adapter);
		// Starts on logo 0 a hundred rounds in, so the endless pager can be swiped back too.
		viewPager.setCurrentItem(about.logos.length * 100);
		// Pager height is screen width / 1.8: on a 720 px screen that is 400 px.
		viewPager.getLayoutParams().height = (int) (MBoxApplication.screenWidth / 1.8f);
		ViewPagerOnTouchListener onTouch = new ViewPagerOnTouchListener(3);
		viewPager.setOnTouchListener(onTouch);
		// The bar must be found before initProgressBar, which configures it and reads about.logos.
		progressBar = (ProgressBar) layout.findViewById(R.id.viewpager_progress);
		initProgressBar();

		// Detail rows are built only after the pager is set up, on the same About.
		refreshData();
	}

	private void initProgressBar() {
		// Force the bar out of indeterminate-only mode so it can show page progress
		BeanUtils.setFieldValue(progressBar, "mOnlyIndeterminate", false);
		// Set after the field write so the bar actually leaves indeterminate mode.
		progressBar.setIndeterminate(false);
		progressBar.getLayoutParams().width = MBoxApplication.screenWidth;
		// Three density-independent pixels: at density 2.0 the bar is 6 px high.
		progressBar.getLayoutParams().height = (int) (3 * MBoxApplication.density);
		progressBar.setMax(1000);
		// The first page shows one share of the scale: with 4 logos and max 1000, progress starts
		// at 250.
		progressBar.setProgress(progressBar.getMax() / about.logos.length);
		// The listener gets the logo count so it can map endless pager positions back onto the
		// same 1000-step scale.
		viewPager.setOnPageChangeListener(new AboutPageViewProgressListener(progressBar, about.logos.length));
	}

	/**
	 * Does nothing while about is null; otherwise it makes the scroll area visible and appends
	 * rows to items, never clearing it first.
	 */
	private synchronized void refreshData() {
		if (about != null) {
			scrollLayout.setVisibility(View.VISIBLE);
			View itemCompany = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_about_item, null);
			((TextView) itemCompany.findViewById(R.id.item_title)).setText(about.companyName);
			((TextView) itemCompany.findViewById(R.id.item_content)).setText(about.description);
			// The company row has no icon, no id and no click listener, so tapping it does
			// nothing.
			itemCompany.findViewById(R.id.item_icon).setVisibility(View.GONE);
			items.addView(itemCompany);
			// Each optional row appears only for a non-blank field and is preceded by a 1 px
			// full-width separator, so separators always sit between rows.
			if (StringUtil.isNotBlank(about.weburl)) {
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);
				items.addView(breakLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				View item_web = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_about_item, null);
				((TextView) item_web.findViewById(R.id.item_title)).setText("网站");
				((TextView) item_web.findViewById(R.id.item_content)).setText(about.weburl);
				item_web.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_web);
				// The id ties the row to its case in onClick; without it the click would fall
				// through the switch unhandled.
				item_web.setId(id_web);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}

			// The wapurl row opens a browser through case 2.
			if (StringUtil.isNotBlank(about.wapurl)) {
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);
				items.addView(breakLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				View item_web = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_about_item, null);
				((TextView) item_web.findViewById(R.id.item_title)).setText("微博");
				((TextView) item_web.findViewById(R.id.item_content)).setText(about.wapurl);
				item_web.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_wap);
				item_web.setId(id_wap);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}

			// The address row opens the map screen through case 3.
			if (StringUtil.isNotBlank(about.companyAddress)) {
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);
				items.addView(breakLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				View item_web = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_about_item, null);
				((TextView) item_web.findViewById(R.id.item_title)).setText("地址");
				((TextView) item_web.findViewById(R.id.item_content)).setText(about.companyAddress);
				item_web.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_address);
				item_web.setId(id_address);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}

			// Landline and mobile rows both end in the dialer, through cases 4 and 5.
			if (StringUtil.isNotBlank(about.telphone)) {
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);
				items.addView(breakLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				View item_web = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_about_item, null);
				((TextView) item_web.findViewById(R.id.item_title)).setText("电话");
				((TextView) item_web.findViewById(R.id.item_content)).setText(about.telphone);
				item_web.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_tel);
				item_web.setId(id_tel);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}

			if (StringUtil.isNotBlank(about.mobile)) {
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);
				items.addView(breakLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				View item_web = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_about_item, null);
				((TextView) item_web.findViewById(R.id.item_title)).setText("手机");
				((TextView) item_web.findViewById(R.id.item_content)).setText(about.mobile);
				item_web.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_mobile);
				item_web.setId(id_mobile);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}

			// The email row opens a mail chooser through case 6.
			if (StringUtil.isNotBlank(about.email)) {
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);
				items.addView(breakLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				View item_web = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_about_item, null);
				((TextView) item_web.findViewById(R.id.item_title)).setText("邮件");
				((TextView) item_web.findViewById(R.id.item_content)).setText(about.email);
				item_web.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_email);
				item_web.setId(id_email);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}

			// The weibo row opens a browser through case 7.
			if (StringUtil.isNotBlank(about.weibo)) {
				ImageView breakLine = new ImageView(getActivity());
				breakLine.setScaleType(ImageView.ScaleType.FIT_XY);
				breakLine.setImageResource(R.drawable.list_separator);
				items.addView(breakLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				View item_web = getActivity().getLayoutInflater().inflate(R.layout.mbox_t_about_item, null);
				((TextView) item_web.findViewById(R.id.item_title)).setText("微博");
				((TextView) item_web.findViewById(R.id.item_content)).setText(about.weibo);
				item_web.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_web);
				item_web.setId(id_weibo);
				item_web.setOnClickListener(this);
				items.addView(item_web);
			}
		}
	}

	/**
	 * Plain ints rather than resource ids; onClick matches them with the literals 1 to 7, so
	 * changing a value here means changing its case too.
	 */
	int id_web = 1;
	int id_wap = 2;
	int id_address = 3;
	int id_tel = 4;
	int id_mobile = 5;
	int id_email = 6;
	int id_weibo = 7;

	@Override
	public void onClick(View v) {
		// Dispatches on the id set in refreshData or, for the left button, on its layout id.
		switch (v.getId()) {
		case 1: {
			Uri web;
			if (about.weburl.startsWith("http://") || about.weburl.startsWith("https://"))
				web = Uri.parse(about.weburl);
			else
				web = Uri.parse("http://" + about.weburl);
			Intent intent = new Intent(Intent.ACTION_VIEW, web);
			startActivity(intent);
			break;
		}
		case 2: {
			Uri wap;
			if (about.wapurl.startsWith("http://") || about.wapurl.startsWith("https://"))
				wap = Uri.parse(about.wapurl);
			else
				wap = Uri.parse("http://" + about.wapurl);
			Intent intent_wap = new Intent(Intent.ACTION_VIEW, wap);
			startActivity(intent_wap);
			break;
		}

		case 3: {
			// Name, address and coordinates travel as string extras; blank coordinates are
			// replaced by fixed defaults.
			Intent i = new Intent(getActivity(), MyFullMapActivity.class);
			i.putExtra("name", about.companyName)
					.putExtra("address", about.companyAddress)
					.putExtra("lat",
							StringUtil.isNotBlank(about.lat) ? about.lat : "31.188327")
					.putExtra("lng",
							StringUtil.isNotBlank(about.lng) ? about.lng : "121.433177");
			// Clears any activities stacked above an existing instance of the map screen instead
			// of piling up another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}
		case 4: {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Uri uri_tel = Uri.parse("tel:" + about.telphone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri_tel);
			startActivity(intent);
			break;
		}
		case 5: {
			Uri uri_mobile = Uri.parse("tel:" + about.mobile);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri_mobile);
			startActivity(intent);
			break;
		}
		case 6: {
			// The rfc822 type narrows the chooser to mail apps, and the address goes in as a
			// one-element EXTRA_EMAIL array.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { about.email });
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_email_client)));
			break;
		}
		case 7: {
			Uri weibo;
			if (about.weibo.startsWith("http://") || about.weibo.startsWith("https://"))
				weibo = Uri.parse(about.weibo);
			else
				weibo = Uri.parse("http://" + about.weibo);
			Intent intent_weibo = new Intent(Intent.ACTION_VIEW, weibo);
			startActivity(intent_weibo);
			break;
		}
		case R.id.show_left: {
			// Standalone use closes the hosting activity; inside a tab the side menu is toggled
			// instead.
			if (tab == null) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		}
		}
	}

	private void getpageData() {
		// Assumes arguments were set; a missing "tab" entry leaves tab null, which the rest of the
		// class treats as standalone mode.
		tab = (TabModel) getArguments().getParcelable("tab");
		imageLoader = AppContent.getInstance().getImageLoader();
	}

}
