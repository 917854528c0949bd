/*
 * Shows products two to a row. getCount returns rows, and getView maps row r to data indexes 2r
 * and 2r+1, filling a first and a second cell. Each cell shows a square image sized from the
 * screen width, a title, the price and, when it is non-zero, a struck-through old price. Clicking
 * a cell runs ProductInfoTask with that product's id. Both constructors clear the ImageLoader
 * cache, and addData replaces the list for page 1 and appends for later pages.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProductInfoTask;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductListSortAdapter2 extends BaseAdapter {

	public static final String RMB = "￥";
	private boolean isSearch = false;
	private Activity activity;
	private BaseFragment fragment;
	/**
	 * This field holds products, not rows, so its size is about twice getCount.
	 */
	public ArrayList<ProductModel> data;
	private ImageLoader imageLoader;
	
	
	public ProductListSortAdapter2(Activity activity, ArrayList<ProductModel> data) {
		super();
		this.activity = activity;
		this.data = data;
		this.imageLoader = AppContent.getInstance().getImageLoader();
		isSearch = true;
		imageLoader.clearCache();
	}

	public ProductListSortAdapter2(BaseFragment fragment, ArrayList<ProductModel> data) {
		super();
		this.fragment = fragment;
		this.data = data;
		this.imageLoader = AppContent.getInstance().getImageLoader();
		imageLoader.clearCache();
	}
	
	public void clear() {
		this.data.clear();
	}
	
	public synchronized void addData(ArrayList<ProductModel> data, int pageNo) {
		if(this.data == null) {
			this.data = data;
		} else {
			if(pageNo == 1) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts rows, rounded up. For example, 5 products give ceil(2.5) = 3 rows, and the last
		// row holds only index 4.
		return (int) Math.ceil(data.size() /2.0);
	}
	
	@Override
	public ProductModel getItem(int position) {
		// Takes an index into data, not a row position; getView calls it with 2r and 2r+1.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if(convertView == null) {
			if(!isSearch) {
				convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.pubu_item, null);
			} else {
				convertView =  LayoutInflater.from(activity).inflate(R.layout.pubu_item, null);
			}
			
			viewHold = new ViewHold();
			viewHold.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHold.icon1 = (ImageView) convertView.findViewById(R.id.img_icon_1);
			viewHold.title = (TextView) convertView.findViewById(R.id.title);
			viewHold.title1 = (TextView) convertView.findViewById(R.id.title_1);
			viewHold.price = (TextView) convertView.findViewById(R.id.price);
			viewHold.price1 = (TextView) convertView.findViewById(R.id.price_1);
			viewHold.oldPrice = (TextView) convertView.findViewById(R.id.price_old);
			viewHold.oldPrice1 = (TextView) convertView.findViewById(R.id.price_old_1);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Cell side in pixels is half the screen width less 40 dp. At 1080 px wide and density 3
		// that is (1080 - 120) / 2 = 480, used for both width and height.
		int width = (int)((MBoxApplication.screenWidth - 40 * MBoxApplication.density) / 2);
		android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(width,width);
		
		//一行两条数据
				ProductModel obj = null;
				ProductModel obj1 = null;
				int position_1 = position * 2;
				int position_2 = position * 2 + 1;
				// A second index past the end leaves obj1 null, which is how an odd last row shows
				// only one cell.
				if(position_1 <=  data.size() -1){
					obj = getItem(position_1);
				}
				if(position_2 <=  data.size() - 1){
					obj1 = getItem(position_2);
				}
				if(obj != null){
				imageLoader.DisplayImage3(obj.listImg, viewHold.icon,true);
				viewHold.icon.setLayoutParams(param);
				viewHold.title.setText(obj.name);
				viewHold.price.setText(Html.fromHtml("<font color='#FD7F28'>¥ "+obj.price+"</font>"));
				
				// compareTo is used instead of equals so that a zero old price at any scale, such
				// as 0.00, still counts as zero.
				int size = obj.oldPrice.compareTo(BigDecimal.ZERO);
				if(size != 0){
				viewHold.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
				viewHold.oldPrice.setText("¥ "+obj.oldPrice.toString());
				}else {
					// With no old price, none shows from a recycled row, and the price view drops its
					// margins and wraps its content.
					viewHold.oldPrice.setText("");
					android.widget.LinearLayout.LayoutParams param1 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					param1.setMargins(0, 0, 0, 0);
					viewHold.price.setLayoutParams(param1);
				}
				
				if(obj1 != null){
					// A row recycled from an odd last row shows its second cell again, and the first
					// cell gets back the layout it shares with the second.
					View second = convertView.findViewById(R.id.second_layout);
					second.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.first_layout).setLayoutParams(new android.widget.LinearLayout.LayoutParams(
							(android.widget.LinearLayout.LayoutParams) second.getLayoutParams()));
					imageLoader.DisplayImage3(obj1.listImg, viewHold.icon1,true);
					viewHold.icon1.setLayoutParams(param);
					viewHold.title1.setText(obj1.name);
					viewHold.price1.setText(Html.fromHtml("<font color='#FD7F28'>¥ "+obj1.price+"</font>"));
					
					int s = obj1.oldPrice.compareTo(BigDecimal.ZERO);
					if(s != 0){
					viewHold.oldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
					viewHold.oldPrice1.setText("¥ "+obj1.oldPrice.toString());
					}else {
						viewHold.oldPrice1.setText("");
						android.widget.LinearLayout.LayoutParams param1 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						param1.setMargins(0, 0, 0, 0);
						viewHold.price1.setLayoutParams(param1);
					}
				}
				else {
					// A lone first cell takes wrap-content size with fixed dp margins. The branch
					// above copies the second cell's params back over it when the row is reused
					// for a pair.
					convertView.findViewById(R.id.second_layout).setVisibility(View.GONE);
					android.widget.LinearLayout.LayoutParams param1 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					param1.setMargins((int)(15 * MBoxApplication.density), (int)(10 * MBoxApplication.density), (int)(10 * MBoxApplication.density), 0);
					convertView.findViewById(R.id.first_layout).setLayoutParams(param1);
				}
				}else {
					// When there is no product for the first index, both cells are hidden.
					convertView.findViewById(R.id.first_layout).setVisibility(View.GONE);
					convertView.findViewById(R.id.second_layout).setVisibility(View.GONE);
				}
				// These final copies let each listener capture the products bound in this call,
				// not ones from an earlier bind of the recycled row.
				final ProductModel p = obj;
				final ProductModel p1 = obj1;
				if(obj != null){
					convertView.findViewById(R.id.first_layout).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The context comes from the same choice the inflater uses: activity
							// when built for search, otherwise the fragment's activity at click
							// time.
							ProductInfoTask task = new ProductInfoTask(isSearch ? activity : fragment.getActivity());
							task.execute(p.id + "");
						}
					});
				}
				if(obj1 != null){
					convertView.findViewById(R.id.second_layout).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {

							ProductInfoTask task = new ProductInfoTask(isSearch ? activity : fragment.getActivity());
							task.execute(p1.id + "");
						}
					});
				}
				
		return convertView;
	}
	
	class ViewHold {
		ImageView icon,icon1;
		TextView id,price,oldPrice,title,price1,oldPrice1,title1;
	}

}
