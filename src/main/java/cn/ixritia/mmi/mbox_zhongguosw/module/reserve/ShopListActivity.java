/*
 * Lists the stores a reservation can be made at and returns the one the user taps. onCreateView
 * inflates the list and calls loadData, which builds the adapter, shows a loading view and starts
 * StoreListTask. The task hands its list to storeListTaskCallBack, which keeps it, attaches the
 * adapter and removes the loader. A row tap returns the store's id, name and address as the
 * activity result and closes the screen.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.StoreModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.SubmitOrderMakeSure;
import cn.ixritia.mmi.mbox_zhongguosw.task.StoreListTask;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseFragment implements View.OnClickListener {
	private LinearLayout layout;
	private ListView listView;
	private MyListViewAdapter adapter;

	/**
	 * Null until storeListTaskCallBack runs; the adapter reads it only after that call attaches it
	 * to the list.
	 */
	private List<StoreModel> data;

	private ImageLoader imageLoader;

	private LoadingView mLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (LinearLayout) inflater.inflate(
				R.layout.mbox_t_complex_reserve_shops, container, false);

		TextView tview = (TextView) layout.findViewById(R.id.text_title);
		tview.setText("预约门店");

		View showLeft = layout.findViewById(R.id.show_left);
		showLeft.setBackgroundResource(R.drawable.product_back_selector);
		showLeft.setOnClickListener(this);

		loadData();
		super.setTitleBg(layout);
		return layout;
	}

	private void loadData() {
		adapter = new MyListViewAdapter();
		listView = (ListView) layout.findViewById(R.id.shop_list);
		imageLoader = AppContent.getInstance().getImageLoader();
		addLoading();
		// The task is given this fragment and reports back through storeListTaskCallBack.
		StoreListTask task = new StoreListTask(this);
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	public void storeListTaskCallBack(ArrayList<StoreModel> result) {
		data = result;
		// The adapter is attached only now, so getCount never runs while data is null.
		listView.setAdapter(adapter);
		removeLoadingView();
	}

	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell stores apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold = null;
			// New row views are inflated once and cache their child views in a ViewHold tag;
			// recycled ones reuse that holder.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.mbox_t_complex_reserve_shop_item, null);
				hold = new ViewHold();
				hold.shopImg = (ImageView) convertView
						.findViewById(R.id.shop_pic);
				hold.shopName = (TextView) convertView
						.findViewById(R.id.shop_name);
				hold.shopAddress = (TextView) convertView
						.findViewById(R.id.shop_address);

				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			final StoreModel shopItem = (StoreModel) getItem(position);
			hold.shopName.setText(shopItem.getName());
			hold.shopAddress.setText("地址:" + shopItem.getAddress());
			// String.split never yields null or an empty array, so the first comma-separated entry
			// of the image list is always handed to the loader.
			if (shopItem.getImages().split(",") != null
					&& shopItem.getImages().split(",").length > 0)
				imageLoader.DisplayImage(shopItem.getImages().split(",")[0],
						hold.shopImg);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(),
							SubmitOrderMakeSure.class);
					i.putExtra("shopid", shopItem.getId());
					i.putExtra("shopname", shopItem.getName());
					i.putExtra("shopaddress", shopItem.getAddress());
					// The store is returned to the caller under the keys shopid, shopname and
					// shopaddress with result code 0.
					getActivity().setResult(0, i);
					getActivity().finish();
				}
			});
			return convertView;
		}

	}

	static class ViewHold {
		ImageView shopImg;
		TextView shopName;
		TextView shopAddress;
	}

	/**
	 * Adds the loading view only if none is showing, so repeated calls add at most one.
	 */
	public void addLoading() {
		if (mLoadingView == null) {
			mLoadingView = new LoadingView(getActivity(), getResources()
					.getColor(R.color.color_progress_bar));

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(mLoadingView, param);
		}
	}

	/**
	 * Clearing the reference lets a later addLoading add a fresh view.
	 */
	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
}
