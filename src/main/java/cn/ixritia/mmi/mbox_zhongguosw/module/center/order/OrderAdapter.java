/*
 * Shows a list of orders as rows, one row per OrderModel, and turns raw order fields into labelled
 * text. Each row shows the order number, item count, total, payment method and status. Inflated
 * rows are reused through a ViewHold kept in the view's tag. setData swaps the backing list and
 * tells the list view to redraw.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.model.OrderModel;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	/**
	 * The list is read directly by getCount and getItem, so it must be non-null before the list
	 * view asks for rows.
	 */
	private ArrayList<OrderModel> data;
	private Context context;
	
	public OrderAdapter(Context context,ArrayList<OrderModel> data) {
		this.data=data;
		this.context=context;
	}
	
	public void setData(ArrayList<OrderModel> data){
		this.data=data;
		// Notifying makes the list view call getCount and getView again against the new list.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrderModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		// Only a new row is inflated and looked up. The holder is stored as the tag so recycled
		// rows skip the findViewById calls.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.mbox_t_order_item, null);
			hold=new ViewHold();
			hold.index=(TextView)convertView.findViewById(R.id.order_index);
			hold.count=(TextView)convertView.findViewById(R.id.order_goods_count);
			hold.money=(TextView)convertView.findViewById(R.id.order_total_money);
			hold.buyType=(TextView)convertView.findViewById(R.id.order_type);
			hold.state=(TextView)convertView.findViewById(R.id.order_state);
			convertView.setTag(hold);
		}else{
			hold =(ViewHold)convertView.getTag();
		}
		OrderModel model=getItem(position);
		hold.index.setText("订单编号:"+model.orderNum);
		hold.count.setText("商品数量:"+model.orderCount);
		// The shown total adds freight to the order price, e.g. 100 plus 10 freight shows 110.
		hold.money.setText("订单总额:￥"+model.orderPrice.add(model.freight).toString());
		String payType="";
		// paymentType "0" and "1" map to labels, and any other value leaves the label empty.
		// paymentType must be non-null because equals is called on it.
		if(model.paymentType.equals("0")){
			payType="付款方式:货到付款";
		}else if(model.paymentType.equals("1")){
			payType="付款方式:支付宝支付";
		}
		hold.buyType.setText(payType);
		String str="";
		switch (model.orderStatus) {
		case -2:
			str="被商家取消";
			break;
		case -1:
			str="被买家取消";
			break;
		case 0://待确认
			str="待确认";
			break;
		case 1://已确认，待发货
			str="已确认";
			break;
		case 2://已发货
			str="已发货";
			break;
		case 3://等待付款
			str="等待支付";
			break;
		case 4://已支付,待发货
			str="支付完成";
			break;
		case 9://已完成
			str="已完成";
			break;

		// An unknown status code leaves str empty, so the row shows only the status label.
		default:
			break;
		}
		hold.state.setText("订单状态:"+str);
		return convertView;
	}


	class ViewHold{
        TextView index;
        TextView count;
        TextView buyType;
        TextView money;
        TextView state;
	}
}
