/*
 * One page of T4_Main's pager, showing its slice of tabs in a two-column grid. T4_Main builds it
 * with the tabs and a style type. When the framework rebuilds the page, onAttach restores both
 * from the arguments. onCreateView inflates the page layout and fills td_1 with a GridView.
 * MyGridViewAdapter builds each cell for the style, tags the cell with its ViewHold, and hands
 * clicks to T4_Main.onClick, which reads the tab from that tag.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.t4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ValidFragment")
public class ItemFragment extends Fragment{
	List<TabModel>  data;
	private T4_Main context;
	private LinearLayout  td_1_layout;
	private LinearLayout  td_2_layout;
	private GridView gridView;
	int itemH;
	int itemW;
	
	
	int type;
	int viewPagerW;
	int viewPagerH;
	private MyGridViewAdapter adapter;
	
	/**
	 * Used by the fragment manager to rebuild a page after a process restore; onAttach then takes
	 * the page's tabs and type from the arguments. Its page sizes stay 0, as onCreateView reads
	 * them for sizes it does not use.
	 */
	public ItemFragment(){
	}

	/**
	 * With an empty list no field is set here, and both page sizes stay 0. The tabs and type are
	 * also kept as arguments for a rebuilt page.
	 */
	public ItemFragment(final T4_Main context,List<TabModel> data,int type){
		// With an empty list, context stays null, so onAttach fills it from the activity.
		if(data.size()!=0){
			this.data=data;
			this.context=context;
			this.type=type;
			
			// Worked example: a 1080x1920 screen at density 3 with a 75-pixel status bar gives a
			// height of 1920-75-210 = 1635 and a width of 1080-240 = 840.
			viewPagerH=(int) (MBoxApplication.screenHeight-MBoxApplication.stateBarHeight-70.f*MBoxApplication.density);
			viewPagerW=(int) (MBoxApplication.screenWidth-80.f*MBoxApplication.density);
		}
		Bundle args = new Bundle();
		// The list is copied because putParcelableArrayList takes an ArrayList, and a subList view
		// is not one.
		args.putParcelableArrayList("data", new ArrayList<TabModel>(data));
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context is null both after the no-argument constructor and after an empty list, and in
		// both cases the arguments supply the data.
		if (context == null) {
			this.context = (T4_Main) activity;
			this.data = getArguments().<TabModel> getParcelableArrayList("data");
			this.type = getArguments().getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout ll=(LinearLayout) inflater.inflate(R.layout.mbox_t4_main_item_layout,container, false);
		td_1_layout=(LinearLayout) ll.findViewById(R.id.td_1);
		td_2_layout=(LinearLayout) ll.findViewById(R.id.td_2);
		int h5=(viewPagerW-10*(int)MBoxApplication.density)/2;
		int w5=(viewPagerH-30*(int)MBoxApplication.density)/4;
		if(h5>w5){
			h5=w5;
			w5=(viewPagerW-h5*2);
		}else if(h5<w5){
			w5=h5;
			h5=(viewPagerH-w5*4)/3;
		}
		// The grid is built in code with two columns and fills td_1.
		gridView = new GridView(context);
		gridView.setNumColumns(2);
		adapter = new MyGridViewAdapter();
		gridView.setAdapter(adapter);
		td_1_layout.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return ll;
	}

	class MyGridViewAdapter extends BaseAdapter {

		/**
		 * A background is drawn at random on every bind, so a recycled cell can change colour as
		 * it scrolls.
		 */
		Random r = new Random();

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold;

			if (convertView == null) {
				// The type is fixed for each fragment, so recycled views always come from the same
				// layout branch.
				if(type==T4_Main.TYPE_OVAL_6){
					convertView = context.getLayoutInflater().inflate(R.layout.mbox_t6_gridview_item_layout, null);
					hold = new ViewHold();
					
					hold.t6_icon_container=(LinearLayout) convertView.findViewById(R.id.item_container);
					hold.layout = (LinearLayout) convertView.findViewById(R.id.t6_item_bg);
					hold.img = (ImageView) convertView.findViewById(R.id.item_icon);
					hold.tx = (TextView) convertView.findViewById(R.id.item_text);
					
					convertView.setTag(hold);
				}else{
					convertView = context.getLayoutInflater().inflate(R.layout.mbox_t4_gridview_item_layout, null);
					hold = new ViewHold();

					hold.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
					hold.img = (ImageView) convertView.findViewById(R.id.item_icon);
					hold.tx = (TextView) convertView.findViewById(R.id.item_text);
					convertView.setTag(hold);
				}
				
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			TabModel t = (TabModel) getItem(position);

			if (type==T4_Main.TYPE_CUBE_4) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.random_color_0));
			}else if(type==T4_Main.TYPE_OVAL_5){
				int k = r.nextInt(3);
				// This picks one of three drawables by adding 0 to 2 to the first id, so it relies
				// on t5_item_bg_0 to t5_item_bg_2 having consecutive ids.
				convertView.setBackgroundResource(R.drawable.t5_item_bg_0 + k);
			}else{
				int k = r.nextInt(3);
				hold.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.t6_item_bg_0 + k));
				hold.t6_icon_container.setBackgroundResource(R.drawable.t6_item_selector);
			}
			hold.img.setImageResource(R.drawable.t2_tab_first_page_icon);
			hold.tx.setText(t.name);
			// The tab is reassigned on every bind, so a recycled cell reports its current tab to
			// T4_Main.onClick.
			hold.tab = t;
			// context is the T4_Main activity, which implements View.OnClickListener.
			convertView.setOnClickListener(context);
			return convertView;
		}

	}

	/**
	 * The holder is package-visible, so T4_Main can read the tab from a clicked cell's tag.
	 */
	static class ViewHold {
		LinearLayout layout;
		LinearLayout t6_icon_container;
		
		ImageView img;
		TextView  tx;
		TabModel tab;
	}
}
