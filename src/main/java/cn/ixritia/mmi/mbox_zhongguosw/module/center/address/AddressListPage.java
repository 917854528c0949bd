/*
 * Shows the user's saved addresses and, depending on from_page, either opens one for editing or
 * returns the chosen one as the activity result. onCreateView posts message 0 to handler, which
 * after 500 ms starts AddressListTask; setData stores the list, and message 1, also delayed,
 * either binds the adapter or, when the list is null or empty, clears the local address table and
 * adds a hint image and text. The adapter reads the shared address field directly, so setData must
 * run before message 1 arrives. addLoading and removeLoadingView manage a single centered
 * LoadingView.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.DBManager;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.SubmitOrderMakeSure;
import cn.ixritia.mmi.mbox_zhongguosw.task.AddressListTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;

public class AddressListPage extends BaseBlankFragment implements View.OnClickListener {
	private CommContainerFramgentActivity ra;
	/**
	 * Blank means a row tap opens the detail form; any non-blank value makes a tap return the
	 * address as the activity result.
	 */
	private String from_page;
	private RelativeLayout layout;
	private ListView listview;
	private TextView noticeView;
	ImageView pointAdd;
	private LoadingView mLoadingView;
	private ArrayList<AddressModel> address;
	private ImageButton left, right;
	private Intent i;
	/**
	 * Address carried in by the caller's intent; handed back as the result when the user leaves
	 * with the back button.
	 */
	private AddressModel add;
	private String id; 
	/**
	 * Passed on to each AddressListTask; read at load time, so it must be set before the 500 ms
	 * delay ends.
	 */
	public String back;
	private MyListViewAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(
				R.layout.mbox_t_persional_center_address_layout, null);
		listview = (ListView) layout.findViewById(R.id.address_list);
		left = (ImageButton)layout.findViewById(R.id.show_left);
		left.setBackgroundResource(R.drawable.product_back_selector);
		left.setOnClickListener(this);
		((TextView) layout.findViewById(R.id.text_title)).setText("我的地址");
		right = (ImageButton)layout.findViewById(R.id.show_right);
		right.setBackgroundResource(R.drawable.show_address_add_selector);
		right.setOnClickListener(this);
		adapter = new MyListViewAdapter();
		// Loading starts through the handler, so the task begins 500 ms after the view is created.
		handler.sendEmptyMessage(0);
		super.setTitleBg(layout);
		from_page = getActivity().getIntent().getStringExtra("from_page");
		add = (AddressModel) getActivity().getIntent().getParcelableExtra("address");
		return layout;
	}

	/**
	 * Stores the list by reference; the adapter reads this same list.
	 */
	public void setData(ArrayList<AddressModel> arrayList) {
		this.address = arrayList;
	}

	public static final int PAGE_SIZE = 20;
	/**
	 * Each call starts a new AddressListTask with the current from_page and back.
	 */
	private void loadData(boolean need) {
		AddressListTask task = new AddressListTask(this, from_page, back);
		task.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			// With no from_page the activity just finishes; otherwise it returns result code 0
			// with the incoming address, if there was one.
			if (StringUtil.isBlank(from_page)) {
				getActivity().finish();
			} else {
				i = new Intent(getActivity(), SubmitOrderMakeSure.class);
				if (add != null) {
					i.putExtra("address", add);
				}
				getActivity().setResult(0, i);
				getActivity().finish();
			} 
			break;
		case R.id.show_right:
			i = new Intent();
			i.putExtra("type", -1);
			i.putExtra("from", 6);
			// The switch to the new-address form carries from_page only when one is set.
			if (StringUtil.isNotBlank(from_page)) {
				i.putExtra("from_page", from_page);
			}
			ra = (CommContainerFramgentActivity) getActivity();
			ra.switchFragment(i);
			break;
		default:
			break;
		}
	}

	public void addLoading() {
		// The null check keeps at most one loading view attached; removeLoadingView resets the
		// field so the next call adds a fresh one.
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

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what is copied to a local because the Runnable runs later, after the Message may
			// have been recycled.
			final int p = msg.what;
			postDelayed(new Runnable() {
				public void run() {
					if (p == 0) {
						loadData(false);
					}
					if (p == 1) {
						if (address != null && address.size() > 0) {
							listview.setAdapter(adapter);
						} else {
							// pointAdd also works as a flag, so repeated empty results add the
							// hint only once.
							if (pointAdd == null) {
								DBManager.getInstance(getActivity()).clearDatas("address");
								pointAdd = new ImageView(getActivity());
								pointAdd.setId(11111);
								pointAdd.setBackgroundResource(R.drawable.address_add_point);
								RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								imgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
								// Sizes scale by screen density; at 2.0, w = 80 and h = 76, so the
								// top margin is (45 - 76) / 2 + 76 = -15 + 76 = 61 px (integer
								// division rounds toward zero) and the right margin is 85 px.
								int w = (int) (40 * MBoxApplication.density);
								int h = (int) (38 * MBoxApplication.density);
								imgParam.setMargins(0, (45 - h) / 2 + h , w+5, 0);
								layout.addView(pointAdd, imgParam);
								noticeView = new TextView(getActivity());
								noticeView.setText("你还未添加过地址,\n新建一个吧!");
								RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								// The text is placed below the image, which is why the image gets
								// a view id before it is added.
								textParam.addRule(RelativeLayout.BELOW,pointAdd.getId());
								textParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
								noticeView.setGravity(Gravity.CENTER);
								noticeView.setTextSize(20);
								layout.addView(noticeView, textParam);
							}
						}
					}
				}
			}, 500);
		}
	};

	@Override
	public void onDestroyView() {
		// The delayed load and result steps need this page's activity and views.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
	
	/**
	 * Highlights the tapped row and switches to from code 7, passing the id text kept in the row's
	 * address_id view.
	 */
	private void getDetail(View item) {
		item.setBackgroundResource(R.drawable.address_item_sel);
		i = new Intent();
		i.putExtra("type", -1);
		i.putExtra("from", 7);
		i.putExtra("addressid", ((TextView) item.findViewById(R.id.address_id)).getText());
		ra = (CommContainerFramgentActivity) getActivity();
		ra.switchFragment(i);
	}
	
	/**
	 * Holds a row's child views in its tag so a recycled row skips findViewById.
	 */
	static class ViewHold {
		TextView holdId;
		TextView mainInfo;
		TextView roadInfo;
		TextView phoneInfo;
	}
	class MyListViewAdapter extends BaseAdapter {
		public MyListViewAdapter() {
			super();
		}
		@Override
		public int getCount() {
			return address.size();
		}
		@Override
		public Object getItem(int position) {
			return address.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are told apart by their address_id text instead.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.person_address, null);
				hold = new ViewHold();
				hold.holdId = (TextView)convertView.findViewById(R.id.address_id);
				hold.mainInfo = (TextView)convertView.findViewById(R.id.main_info);
				hold.roadInfo = (TextView)convertView.findViewById(R.id.road_info);
				hold.phoneInfo= (TextView)convertView.findViewById(R.id.phone_info);
				convertView.setTag(hold);
            } else {
            	hold = (ViewHold) convertView.getTag();
            }
            AddressModel item = (AddressModel) getItem(position);
            // This id text is what the click handlers later parse into an Integer to reload the
            // record.
            hold.holdId.setText(item.getAddressId());
            hold.mainInfo.setText(item.contact);
            hold.roadInfo.setText(item.area);
            hold.phoneInfo.setText(item.address);
            id = item.getAddressId();
            
            // A new listener is set on each bind, so a recycled row always acts for its current
            // item.
            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtil.isBlank(from_page)) {
						getDetail(v);
					} else {
						v.setBackgroundResource(R.drawable.address_item_sel);
						TextView t = (TextView)v.findViewById(R.id.address_id);
						// For "add" the result intent names SubmitOrderMakeSure; any other
						// non-blank from_page uses a plain intent. Both return result code 0 with
						// the record reloaded from the local database.
						if (from_page.equals("add")) {
							i = new Intent(getActivity(), SubmitOrderMakeSure.class);
							i.putExtra("address", DBManager.getInstance(getActivity()).findById(new Integer(t.getText().toString())));
							getActivity().setResult(0, i);
							getActivity().finish();
						} else {
							i = new Intent();
							i.putExtra("address", DBManager.getInstance(getActivity()).findById(new Integer(t.getText().toString())));
							getActivity().setResult(0, i);
						}
						getActivity().finish();
					}
				}
			});
			return convertView;
		}

	}
}
