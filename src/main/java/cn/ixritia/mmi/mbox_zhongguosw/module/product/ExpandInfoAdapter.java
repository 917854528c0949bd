/*
 * Backs a two-level expandable list of product types. setData first adds a made-up group with id 0
 * and an empty child list, then adds each given type as a group with its childTypes as its
 * children. Child rows, and group rows without children, report a click by sending a Message whose
 * what is the type's id to the handler passed in, so the owning screen decides what a selection
 * does. Group rows show an indicator drawable that follows expansion.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductType;

import java.util.ArrayList;
import java.util.List;

public class ExpandInfoAdapter extends BaseExpandableListAdapter {
	static class ViewHolder {
		TextView text;
	}

	/**
	 * Index i of groupType pairs with index i of childType, and getGroup, getChild and
	 * getChildrenCount rely on the two lists keeping the same length and order.
	 */
	public List<ProductType> groupType = new ArrayList<ProductType>();
	public List<ArrayList<ProductType>> childType = new ArrayList<ArrayList<ProductType>>();
	LayoutInflater mInflater;
	Context context;
	Bitmap mIcon1;
	private Handler handler;

	public ExpandInfoAdapter(Activity context, ArrayList<ProductType> list,Handler handler) {

		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.handler = handler;
		setData(list);

	}

	/**
	 * Runs once, from the constructor. A null list leaves only the made-up group, so getGroupCount
	 * returns 1. Each type's childTypes must be non-null, because getChildrenCount calls size() on
	 * it.
	 */
	private void setData(final ArrayList<ProductType> types) {
		ProductType p = new ProductType();
		p.id = 0;
		p.name = "查看全部";
		groupType.add(p);
		childType.add(new ArrayList<ProductType>() );
		if (types != null ) {
			for (final ProductType pSort : types ) {
				// 大分组
				groupType.add(pSort);							

				// 分组下的子项
				childType.add(pSort.childTypes);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childType.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childType.get(groupPosition).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup viewGroup) {
		return getView(groupPosition, childPosition, convertView, viewGroup);

	}

	/**
	 * When convertView is given, it is reused through its ViewHolder tag. The click listener is
	 * replaced on every bind, so a recycled row reports the child it now shows rather than the one
	 * it showed before.
	 */
	public View getView(int groupPosition, int childPosition, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mbox_taobao_type_child_item, null);

			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text_id);
			holder.text.setSingleLine();
			holder.text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = this.childType.get(groupPosition).get(childPosition).name;
		holder.text.setText(name);
		final ProductType p = this.childType.get(groupPosition).get(childPosition);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler reads msg.what as the chosen type id; for example, a child with id
				// 12 sends what = 12.
				Message msg = new Message(); 
				msg.what = p.id; 
				handler.sendMessage(msg); 
			}
		});
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupType.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupType.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RelativeLayout parentLayout = (RelativeLayout) View.inflate(context, R.layout.mbox_taobao_type_parent_item, null);
		TextView  parentTextView = (TextView) parentLayout.findViewById(R.id.text_id);
		parentTextView.setSingleLine();
		parentTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		// The label comes from the group's toString() and not straight from its name field, and
		// the check below compares the same string.
		parentTextView.setText(getGroup(groupPosition).toString());
		ImageView parentImageViw = (ImageView) parentLayout.findViewById(R.id.expand_statue);
		// A group without children gets the collapsed indicator whatever isExpanded the list
		// passes in.
		if(getChildrenCount(groupPosition) == 0){
			isExpanded = false;
			parentImageViw.setImageResource(R.drawable.taobao_type_okay);
		
		}
		// the "view all" group has no expand indicator
		if(getGroup(groupPosition).toString().equals("查看全部")){
			parentImageViw.setVisibility(View.GONE);
		}
		if(isExpanded){
			parentImageViw.setImageResource(R.drawable.taobao_type_open);
		}
		else {
			parentImageViw.setImageResource(R.drawable.taobao_type_okay);
		}
		parentImageViw.setPadding((int)(MBoxApplication.density * 15) ,(int)(MBoxApplication.density * 15) ,(int)(MBoxApplication.density * 15) ,(int)(MBoxApplication.density * 15) );
		
		// Only childless groups get a click listener, because groups with children use the click
		// to expand. This includes the made-up first group, whose click sends what = 0.
		if(getChildrenCount(groupPosition) == 0){
			final ProductType p = (ProductType)getGroup(groupPosition);
			parentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message(); 
					msg.what = p.id; 
					handler.sendMessage(msg); 
				}
			});
		}
		parentImageViw.setPadding((int)(MBoxApplication.density * 20) ,(int)(MBoxApplication.density * 20) ,(int)(MBoxApplication.density * 20) ,(int)(MBoxApplication.density * 20) );
		return parentLayout;
	}

	/**
	 * Whether the child at the specified position is selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Indicates whether the child and group IDs are stable across changes to
	 * the underlying data.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

}
