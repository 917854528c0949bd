/*
 * Expandable list adapter that shows one group per product attribute, titled with the attribute's
 * name, and a single child under each group holding a grid of all that attribute's options. The
 * grid's items come from an OrderInfoItemAdapter, which receives the shared selected-info map and
 * the attribute name. Group headers are new TextViews on every call, while child views reuse
 * convertView and keep their grid in its tag.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;

import java.util.List;
import java.util.Map;

public class SelecteInfoAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<ProductInfo.Attr> data;
	// 选中的信息，
	private Map<String, String> seledtedInfo;
    final int spacingDp= 10;
    final int colWidthDp=50;
    final int rowHeightDp=30;


	public SelecteInfoAdapter(Context context, List<ProductInfo.Attr> data, Map<String, String> selectedInfo) {
		this.context = context;
		this.data = data;
		this.seledtedInfo = selectedInfo;
	}
	@Override
	public int getGroupCount() {
		return data.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the grid, whatever its number of options.
		return 1;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).child.get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tx = new TextView(context);
		tx.setText(data.get(groupPosition).name);
		tx.setPadding(20, 20, 0, 20);
		tx.setTextSize(18);
		return tx;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		GridView grid;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.module_order_info_selected_item_layout, null);
			grid=(GridView) convertView.findViewById(R.id.gridview);
			// The grid is kept as the tag so a reused view skips the lookup.
			convertView.setTag(grid);
		}else{
			grid=(GridView) convertView.getTag();
		}
		// The grid height is set by hand from the option count at three per row: 7 options at
		// density 2 give ceil(7/3) = 3 rows × (60 + 20)px = 240px.
		float ROW_HEIGHT = rowHeightDp * context.getResources().getDisplayMetrics().density;
	    float SPACING = spacingDp* context.getResources().getDisplayMetrics().density;
		int rowCount=(int) (Math.ceil((data.get(groupPosition).child.size()+0.0)/3));
		int GRID_HEIGHT=Math.round(rowCount * (ROW_HEIGHT+SPACING)); 
		
		ProductInfo.Attr model=(ProductInfo.Attr) getGroup(groupPosition);
		grid.getLayoutParams().height=GRID_HEIGHT;
		OrderInfoItemAdapter itemAdapter=new OrderInfoItemAdapter(context, model.child,seledtedInfo,model.name);
		grid.setAdapter(itemAdapter);
		Log.d("getChildView", "count=" + getChildrenCount(groupPosition) + model.name);
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The expandable list treats the grid row as not selectable.
		return false;
	}
}
