/*
 * Builds a column of text tabs inside a ScrollView, one per TabModel, each with an arrow on the
 * right and a width that grows with its name length plus a random amount. Clicks work as in the
 * horizontal adapter: the tapped item becomes the only selected one, the shared
 * T2TabAdapter.TabClickListener receives its index, and currentPosition records it.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.adapter;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t3.T3_Main;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 拖拽Tab适配器
 *
 */
public class T3TabAdapter implements View.OnClickListener{
	//三个控件
	private T3_Main context;
	private ScrollView scrollView;
	private LinearLayout container;
	
	
	//tab标签
	private List<TextView> itemViews;
	
	//当前位置
	private int currentPosition = 0;
	
	/**
	 * 构造
	 * @param scrollView
	 */
	public T3TabAdapter(T3_Main context, ScrollView scrollView) {
		this.scrollView = scrollView;
		this.context = context;
		container = (LinearLayout) scrollView.findViewById(R.id.t3_scrollview_container);
	}
	
	/**
	 * 点击事件
	 */
	private T2TabAdapter.TabClickListener itemClick;
	
	
	/**
	 * 设置监听器
	 * @param itemClick
	 */
	public void setOntabItemClickListener(T2TabAdapter.TabClickListener itemClick){
		this.itemClick = itemClick;
	}
	
	/**
	 * 触摸事件
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean r = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					validate();
					r = true;
					break;
			}
			return r;
		}
	};
	
	/**
	 * 创建滚动视图
	 */
	public void create(List<TabModel> tabs){
		
		if(itemViews == null){
			itemViews = new ArrayList<TextView>();
		}else{
			itemViews.clear();
		}
		
		Random r = new Random();
		// One drawable instance is shared by all items; setBounds is needed because
		// setCompoundDrawables draws with the drawable's own bounds, here 11 by 19 pixels.
		Drawable arraw = context.getResources().getDrawable(R.drawable.t3_item_arrow);
		arraw.setBounds(0, 0, 11, 19);
		for(int i=0; i<tabs.size(); i++){
			String name = tabs.get(i).name;
			TextView tx = new TextView(context);
			tx.setText(name);
			tx.setCompoundDrawables(null, null, arraw, null);
			tx.setBackgroundResource(R.drawable.t3_item_selector);
			tx.setGravity(Gravity.CENTER_VERTICAL);
			tx.setPadding(50, 0, 30, 0);
			itemViews.add(tx);
			// The tag holds the index that onClick reads back.
			tx.setTag(i);
			tx.setOnClickListener(this);
			// The width fraction is (random 0 to 2 plus name length) tenths of the screen; e.g. a
			// 4-character name with random 1 on a 720-wide screen gives 0.5 and 360 pixels.
			float f = (r.nextInt(3) + name.length()) * 0.1f;
			int w = (int) (MBoxApplication.screenWidth * f);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER_VERTICAL;
			container.addView(tx, param);
		}
	}
	
	public void clearSelectedState(){
	}
	
	
	private void validate(){
	}
	
	private void scrollToPosition(int position){

	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Nothing changes when no listener has been set.
		if(itemClick != null){
			int index = (Integer) v.getTag();
			changeSelectedState(index);			
			itemClick.itemClick(index);
			currentPosition = index;
		}		
	}
	
	/**
	 * 改变
	 * @param position
	 */
	public void changeSelectedState(int position){
		for(TextView view : itemViews){
			view.setSelected(false);
		}
		// Throws IndexOutOfBoundsException if position is outside the tabs built by the last
		// create.
		itemViews.get(position).setSelected(true);
	}
	
}
