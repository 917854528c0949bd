/*
 * Runs a two-step province-then-city picker. The province/city table is read from a bundled JSON
 * asset into a province list and a map from each province to its cities. Every step goes through
 * the handler: message 0 loads the table, 1 shows provinces, 2 shows the chosen province's cities,
 * and 3 hands province and city to the host CommContainerFramgentActivity through switchFragment.
 * Each message shows a loading view and runs its step 200 ms later. ADD_STATE records which list
 * is showing, and clickState lets only one row tap start a step.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressAddPage extends BaseBlankFragment implements View.OnClickListener {

	private Intent intent;
	private ImageButton right;
	private ImageButton left;
	private CommContainerFramgentActivity ra;
	private RelativeLayout layout;
	private ListView listview;  
	/** 加载效果 */
	private LoadingView mLoadingView;
	private int LOAD_PROVICEN = 1;
	private int LOAD_CITY = 2;
	private int INPUT_BASE_INFO = 3;
	/**
	 * ADD_STATE takes the values LOAD_PROVICEN or LOAD_CITY in this class. It starts at provinces
	 * and is switched to cities only by message 2.
	 */
	public int ADD_STATE = LOAD_PROVICEN;
	private MyListViewAdapter adapter;
	/**
	 * This is the list the adapter reads from. Assigning it to provinces or to one entry of data,
	 * then resetting the adapter, changes which list is shown.
	 */
	private List<String> completData; 
	/**
	 * Maps each province name to its city list, whose first entry is the province's own name,
	 * followed by the district names.
	 */
	public Map<String, List<String>> data = new HashMap<String, List<String>>();
	private List<String> provinces;
	public String addressid;
	private String from_page ;
	public String province;
	public String city;
	private ProductInfo productinfo;
	/**
	 * Message codes: 0 load the table, 1 show provinces, 2 show the cities of province, 3 finish.
	 * The loading view added for message 0 is removed only by the step for message 1 or 2.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			addLoading();
			final int p = msg.what;
			this.postDelayed(new Runnable() {

				public void run() { 
					if (p == 0) {
						loadRemoteData();
					} 
					if (p == 1) { 
						removeLoadingView(); 
						adapter = new MyListViewAdapter();
						completData = provinces; 
						// The adapter is created before this check, but it is attached only when
						// provinces is non-empty. On an empty list, only the toast appears.
						if (completData == null || completData.size() == 0) {
							Toast toast = Toast.makeText(getActivity(), "加载数据失败",
									Toast.LENGTH_SHORT);
							toast.show();
							return;
						} 
						listview.setAdapter(adapter);
					}
					if (p == 2) {
						removeLoadingView();
						// An adapter created here is built while ADD_STATE is still LOAD_PROVICEN,
						// since the state changes two lines below.
						if(adapter == null){
							adapter = new MyListViewAdapter();
						}
						completData = data.get(province);
						adapter.notifyDataSetChanged();
						listview.setAdapter(adapter); 
						ADD_STATE = LOAD_CITY;
						// Clearing the flag here is what lets a city row be tapped after a
						// province row was.
						clickState = false;
					}
					if (p == 3) {
						removeLoadingView(); 
						intent = new Intent();
						intent.putExtra("type", -1);
						intent.putExtra("from", 7);
						intent.putExtra("province",province);
						intent.putExtra("city",city);
						// The addressid and selNewArea extras are added only when addressid is not
						// blank. Likewise, from_page and productinfo are passed on only when
						// from_page is not blank.
						if(StringUtil.isNotBlank(addressid)){ 
							intent.putExtra("addressid",addressid);
							intent.putExtra("selNewArea",1);
						}
						if (StringUtil.isNotBlank(from_page)) {
							intent.putExtra("from_page", from_page);
							intent.putExtra("productinfo", productinfo);
						}
						ra = (CommContainerFramgentActivity) getActivity();
						ra.switchFragment(intent);
					}
				}
			}, 200);
		}
	};

	@Override
	public void onDestroyView() {
		// The delayed steps need this page's activity and views.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Set by the first row tap and cleared only by message 2. Taps made while a step is pending,
	 * or after a city has been picked, are ignored.
	 */
	private boolean clickState = false;

	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(
				R.layout.mbox_t_persional_center_address_layout, null);
		// 获取页面标题
		left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setBackgroundResource(R.drawable.product_back_selector);
		TextView pageTitle = (TextView)layout.findViewById(R.id.text_title);
		pageTitle.setText("添加地址"); 
		right = (ImageButton) layout.findViewById(R.id.show_right);
		right.setVisibility(View.GONE);
		left.setOnClickListener(this);  
		listview = (ListView) layout.findViewById(R.id.address_list);
		// 获取标题栏
		super.setTitleBg(layout);
		from_page = getActivity().getIntent().getStringExtra("from_page");
		productinfo = (ProductInfo) getActivity().getIntent().getParcelableExtra("productinfo");
		// Starts the chain. Message 0 loads the data, which then sends 1 or 2.
		handler.sendEmptyMessage(0);
		return layout;
	}
	/**
	 * Lines are joined with no separator, so newlines in the asset are dropped. This does not
	 * matter for JSON.
	 */
	private String getFromAssets(String fileName) throws IOException {
		InputStreamReader inputReader = new InputStreamReader(getResources()
				.getAssets().open(fileName), "utf-8");

		BufferedReader bufReader = new BufferedReader(inputReader);
		StringBuffer sb = new StringBuffer();
		String line;
		while ((line = bufReader.readLine()) != null) {
			sb.append(line);
		}
		bufReader.close();
		inputReader.close();

		return sb.toString();
	}
	 /**
	  * The data is read from the app's assets, not over the network. The expected shape is
	  * {"data":[{"name":..., "districts":[{"name":...}]}]}. If parsing throws, a toast is shown
	  * and no further message is sent.
	  */
	 private void loadRemoteData() {  
		 try {
			 if(data == null){
		    	data = new HashMap<String, List<String>>();
		    } 
			if (provinces == null) {
				provinces = new ArrayList<String>();
			}
			 String jsonStr =  getFromAssets("province_city_table.json");
			 JSONArray obj = new JSONObject(jsonStr).getJSONArray("data"); 
			 for (int i = 0; i < obj.length(); i++) {
				 provinces.add(obj.getJSONObject(i).getString("name"));
				 JSONArray item = obj.getJSONObject(i).getJSONArray("districts");
				 List<String> citys = new ArrayList<String>();
				 // Putting the province's own name first gives the city list a header row, which
				 // getView draws bold and leaves without a click handler.
				 citys.add(obj.getJSONObject(i).getString("name"));
				 for (int j = 0; j < item.length(); j++) {
					 citys.add(item.getJSONObject(j).getString("name"));  
				}
				 data.put(obj.getJSONObject(i).getString("name"),citys); 
			}
			
		} catch (Exception e) {
			ToastUtil.showToast(getActivity(),"请检查网络，收获地址加载失败"); 
			e.printStackTrace();
			return;
		}
		 // A load while the city list is active re-shows that province's cities. Otherwise the
		 // province list is shown.
		 if(ADD_STATE == LOAD_CITY){
			 handler.sendEmptyMessage(2);
		 } else {
			 handler.sendEmptyMessage(1);
		 }
	}
	/**
	 * At most one loading view exists at a time. It is centred in the page's RelativeLayout.
	 */
	public void addLoading() {
		/**
		 * 异步查询时显示loading效果
		 */
		if (mLoadingView == null) {
			mLoadingView = new LoadingView(getActivity(),
					getResources().getColor(R.color.color_progress_bar));
			
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			layout.addView(mLoadingView,param);
		}
	}
	public void removeLoadingView() {
		if (mLoadingView != null) {
			// Setting the field to null is what allows the next addLoading to create a fresh view.
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
	
	
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.show_left:
			intent = new Intent();
			intent.putExtra("type", -1);
			// On the province list, back leaves the page through the host, with from 5. On the
			// city list, it only swaps back to provinces; the adapter is already set there because
			// message 2 created it.
			if (ADD_STATE == LOAD_PROVICEN) {
				intent.putExtra("from", 5);
				intent.putExtra("ADD_STATE", LOAD_PROVICEN);
				intent.putExtra("back", "back");
				ra = (CommContainerFramgentActivity) getActivity();
				ra.switchFragment(intent);
			} else {
				completData = provinces;
				adapter.notifyDataSetChanged();
				listview.setAdapter(adapter); 
				ADD_STATE = LOAD_PROVICEN;
			}
			break;
		// This sends from 5 like the back case, but without the ADD_STATE and back extras.
		case R.id.my_order_layout:
			intent = new Intent();
			intent.putExtra("type", -1);
			intent.putExtra("from", 5);
			ra = (CommContainerFramgentActivity) getActivity();
			ra.switchFragment(intent);
			break;  
		}
	}
	
	/**
	 * Every call reads completData, so swapping that list and calling notifyDataSetChanged or
	 * setAdapter redraws the rows.
	 */
	class MyListViewAdapter extends BaseAdapter {
		List<View> myView = null;

		public MyListViewAdapter() {
			if (ADD_STATE == LOAD_CITY) {
				myView = new ArrayList<View>();
			}
		}

		@Override
		public int getCount() {
			return completData.size();
		}

		@Override
		public String getItem(int position) {
			return completData.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Rows are recycled through a ViewHold stored in the view's tag, so the TextView is
			// looked up only once per inflated row.
			ViewHold hold ;
			if (null == convertView ) { 
				convertView = getActivity().getLayoutInflater().inflate(R.layout.address_item, null); // 绑定address_item需要显示的内容
				hold = new ViewHold();
				hold.text = (TextView) convertView.findViewById(R.id.address_item_id);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			} 
			final String item = getItem(position);
			hold.text.setText(item);
			// In the city list, the province's own row is drawn bold. A reused row's click listener
			// is taken off it.
			if(ADD_STATE == LOAD_CITY && item.equals(province)){
				hold.text.getPaint().setFakeBoldText(true);
				convertView.setOnClickListener(null);
			} else {
				 hold.text.getPaint().setFakeBoldText(false);
				 convertView.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) { 
					   // Only the first tap while clickState is false acts. The row gets the
					   // selected background, and the tapped text becomes province (message 2) or
					   // city (message 3).
					   if(!clickState){ 
					       clickState = true;
					       TextView t = (TextView)v.findViewById(R.id.address_item_id);
					       Toast  toast = Toast.makeText(getActivity(),t.getText().toString(), Toast.LENGTH_SHORT);
						   toast.show();
						   v.setBackgroundResource(R.drawable.address_item_sel);
						   if (ADD_STATE == LOAD_PROVICEN) { 
								province = t.getText().toString();
								handler.sendEmptyMessage(2);
							}
						   // Both checks read ADD_STATE in one pass. ADD_STATE changes only later,
						   // in message 2's delayed step, so a single tap sends only one message.
						   if (ADD_STATE == LOAD_CITY) { 
								city = t.getText().toString();
								handler.sendEmptyMessage(3);
							}
					   }
					 }
				});
			}
			return convertView;
		}
    }


	/**
	 * Holds the row's TextView so recycled rows skip findViewById.
	 */
	static class ViewHold {
		TextView text;
	}
}
