/*
 * Lists the values of one product attribute as selectable items, with one selection per adapter.
 * The constructor preselects the first value, and each click stores the chosen value's name in the
 * shared selectedMap under this adapter's key. Several adapters can therefore fill one map, one
 * key each.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;

import java.util.List;
import java.util.Map;

public class OrderInfoItemAdapter extends BaseAdapter{
	private Context context;
	private List<ProductInfo.Attr> data;
	private String key;
	Map<String, String> selectedMap;

	public OrderInfoItemAdapter(Context context, List<ProductInfo.Attr> data, Map<String, String> selectedMap , String key){
		this.context = context;
		this.data = data;
		this.selectedMap = selectedMap;
		this.key = key;
		// With an empty list nothing is preselected and the key stays absent from the map. The
		// data list itself must be non-null.
		if(data.size() > 0){
			selectedId = data.get(0).id;
			this.selectedMap.put(key, data.get(0).name);
		}
	}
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
		return 0;
	}
	/**
	 * Field initializers run before the constructor body, so this 0 does not undo the preselection
	 * made there. The selection is matched by id, so values that share an id highlight together.
	 */
	private long selectedId = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_attr_item,null);
			hold = new ViewHold();
			hold.itemText = (TextView)convertView.findViewById(R.id.item_value);
			convertView.setTag(hold);
		}else {
			hold = (ViewHold)convertView.getTag();
		}
		final  ProductInfo.Attr item = (ProductInfo.Attr)getItem(position);
		hold.itemText.setText(item.name);
		if(selectedId == item.id){
			hold.itemText.setBackgroundResource(R.drawable.goods_order_info_selected_down);
		}else {
			hold.itemText.setBackgroundResource(R.drawable.goods_order_info_selected_up);
		}

		hold.itemText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedId = item.id;

				selectedMap.put(key, item.name);

				// Redrawing every row moves the up background back to the old selection and gives
				// the down background to the new one.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHold{
		TextView itemText;
	}
}
