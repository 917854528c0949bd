/*
 * List adapter that shows the user's booking orders, one row per ReserverOrderModel, and reuses
 * row views through a ViewHold tag. setData swaps in a new list and refreshes the attached list
 * view.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ReserverOrderModel;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;

public class ReserveAdapter extends BaseAdapter {

	private ArrayList<ReserverOrderModel> data;
	private Context context;
	private ImageLoader imageLoader;

	public ReserveAdapter(Context context, ArrayList<ReserverOrderModel> data) {
		this.data = data;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Replaces the list reference and asks the view to redraw; the list must not be null, since
	 * getCount calls size() on it.
	 */
	public void setData(ArrayList<ReserverOrderModel> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ReserverOrderModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so row ids do not distinguish items.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mbox_t_complex_reserve_item, null);
			hold = new ViewHold();
			hold.name = (TextView) convertView.findViewById(R.id.reserve_name);
			hold.id = (TextView) convertView.findViewById(R.id.reserve_id);
			hold.time = (TextView) convertView.findViewById(R.id.reserve_time);
			hold.state = (TextView) convertView.findViewById(R.id.reserve_state);
			hold.img = (ImageView) convertView.findViewById(R.id.shop_pic);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		ReserverOrderModel model = getItem(position);
		hold.name.setText(model.getServiceName());
		// The order number is rendered in red through Html.fromHtml.
		hold.id.setText(Html.fromHtml("预约编号 : " +"<font color='#F25C54'>"+ model.getId() +"</font>"));
		if(StringUtil.isNotBlank(model.getBookingTime())){
			hold.time.setVisibility(View.VISIBLE);
			hold.time.setText("申请时间 : " + model.getBookingTime());
		} else {
			// The time row is hidden explicitly because a recycled row may still be showing it
			// from an earlier item.
			hold.time.setVisibility(View.GONE);
		}
		imageLoader.DisplayImage(model.getBookPic(), hold.img);
		String str = "";
		// Status codes 0 to 4 map to fixed labels; any other code leaves the label empty, so only
		// the prefix is shown.
		switch (model.getStatus()) {
		case 0:
			str = "待确认";
			break;
		case 1:
			str = "确定待完成";
			break;
		case 2:
			str = "完成";
			break;
		case 3:
			str = "管理员取消";
			break;
		case 4:
			str = "用户取消";
			break;
		}
		hold.state.setText("预约状态 : "+ str);
		return convertView;
	}

	static class ViewHold {
		TextView name;
		TextView id;
		TextView time;
		TextView state;
		ImageView img;
	}
}
