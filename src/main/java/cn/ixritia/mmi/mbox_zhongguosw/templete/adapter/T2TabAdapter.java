/*
 * Builds a horizontal strip of TabView buttons, one per TabModel, each a fifth of the screen wide,
 * and keeps the strip snapped to whole tabs. When the finger lifts, the scroll offset is rounded
 * to the nearest tab and passed to scrollToPosition, which keeps the selected tab in view. A click
 * marks one tab selected, passes its index to the registered TabClickListener, then stores it as
 * currentPosition. create must run first, since it sets the widths and the view list that
 * scrolling and clicks use.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_zhongguosw.view.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽Tab适配器
 *
 */
public class T2TabAdapter implements View.OnClickListener{
	//三个控件
	private T2_Main context;
	private HorizontalScrollView scrollView;
	private LinearLayout container;
	
	//几个计算位置所需要的属性
	private int everyWidth;
	private int itemHalf;
	
	//tab标签
	private List<TabView> itemViews;
	
	//当前位置
	private int currentPosition = 0;
	
	/**
	 * 构造
	 * @param scrollView
	 */
	public T2TabAdapter(T2_Main context, HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
		this.context = context;
		container = (LinearLayout) scrollView.findViewById(R.id.tab_container);
	}
	
	/**
	 * 点击事件
	 */
	private TabClickListener itemClick;
	
	
	/**
	 * 设置监听器
	 * @param itemClick
	 */
	public void setOntabItemClickListener(TabClickListener itemClick){
		this.itemClick = itemClick;
	}
	
	/**
	 * 创建滚动视图
	 */
	public void create(List<TabModel> tabs){
		// Recreating clears both the list and the container, so each list index stays equal to its
		// view's tag.
		scrollView.setOnTouchListener(onTouch);		
		if(itemViews == null){
			itemViews = new ArrayList<TabView>();
		}else{
			itemViews.clear();
			container.removeAllViews();
		}
		
		// Five tabs fit across the screen; e.g. width 720 gives everyWidth 144 and itemHalf 72.
		everyWidth = MBoxApplication.screenWidth / 5;
		itemHalf = everyWidth / 2;
		
		for(int i=0; i<tabs.size(); i++){
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.t2_tab_first_page_icon);
			String name = tabs.get(i).name;
			TabView tv = new TabView(context);
			tv.setWidth(everyWidth);
			tv.setHeight(60);
			tv.setTabName(name);
			tv.setBmp(bmp);
			itemViews.add(tv);
			// The tag holds the index that onClick reads back.
			tv.setTag(i);
			tv.setOnClickListener(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(everyWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER_VERTICAL;
			container.addView(tv, param);
		}
	}
	
	public void clearSelectedState(){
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
					// Returning true keeps HorizontalScrollView from handling the lift itself, so
					// no fling follows the snap.
					r = true;
					break;
			}
			return r;
		}
	};
	
	/**
	 * 计算位置
	 */
	private void validate(){
		int scroll_X = scrollView.getScrollX();
		// Rounds to the nearest tab: with everyWidth 144, scroll 370 gives n 2 and remainder 82,
		// which is above 72, so n becomes 3 and the strip snaps to 432.
		int n = scroll_X / everyWidth;
		int remainder = scroll_X - everyWidth * n;
		if(remainder > itemHalf){
			n++;
		}
		scrollToPosition(n);
	}
	
	/**
	 * 滚动到指定位置，当前选中的标签不在可见范围内时滚回当前标签
	 * @param position
	 */
	private void scrollToPosition(int position){
		// position is the leftmost tab after snapping; if currentPosition lies from position to
		// position+5, snap there, otherwise scroll back to the selected tab; e.g. current 8 and
		// position 2: 8 exceeds 7, so the strip goes to 8*144.
		if(position <= currentPosition && (position + 5) >= currentPosition){
			scrollView.smoothScrollTo(everyWidth * position, 0);
		}else if(currentPosition < position){
			scrollView.smoothScrollTo(currentPosition * everyWidth, 0);
		}else if(currentPosition > (position + 4)){
			scrollView.smoothScrollTo(currentPosition * everyWidth, 0);
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// With no listener set a click does nothing at all, not even changing the selection.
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
		for(TabView view : itemViews){
			view.setSelected(false);
		}
		// Throws IndexOutOfBoundsException if position is outside the tabs built by the last
		// create.
		itemViews.get(position).setSelected(true);
	}
	
	/**
	 * 监听器
	 *
	 */
	public static interface TabClickListener{
		public void itemClick(int position);
	} 
}
