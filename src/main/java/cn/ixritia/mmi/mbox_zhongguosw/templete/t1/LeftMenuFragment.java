/*
 * Lists the tabs passed in as "tabs" in the side menu and swaps the main content when an entry is
 * tapped. The first tab starts as current, and the adapter highlights the row whose moduleId
 * equals currentId. Tapping the current entry only closes the menu. Tapping another entry either
 * starts a ShopInfoTask, whose reply arrives at getDataCallBack to pick a product list fragment,
 * or builds the content at once through SwitchUtil. Either way the new fragment goes to the
 * hosting T1_Main through switchContent, and the list is redrawn.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.t1;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ShopInfo;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment2;
import cn.ixritia.mmi.mbox_zhongguosw.task.ShopInfoTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

import java.util.ArrayList;

/**
 *	desc: 模板一侧滑列表处理Fragment
 */
@SuppressLint("ValidFragment")
public class LeftMenuFragment extends ListFragment {

	private LeftMenuAdapter adapter;
	private ArrayList<TabModel> tabs;
	/**
	 * Set on the tap itself, before any shop info reply, so a second tap on the same entry while
	 * it loads only closes the menu.
	 */
	private int currentId;
	/**
	 * getDataCallBack reads this to label and cache its result, so it must hold the tapped tab
	 * before the reply comes.
	 */
	private TabModel tab=null;
	private ShopInfoTask shopTask;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tabs = getArguments().<TabModel> getParcelableArrayList("tabs");
		// The list must hold at least one tab, or get(0) throws.
		currentId = tabs.get(0).moduleId;
		return inflater.inflate(R.layout.mbox_t1_leftmenu_list, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new LeftMenuAdapter();
		setListAdapter(adapter);
	}
	
	
	public void onListItemClick(ListView lv, View v, int position, long id) {
		tab = (TabModel) adapter.getItem(position);
		// Re-tapping the entry already shown keeps its fragment and only slides the menu shut.
		if (currentId == tab.moduleId) {
			switchFragment();
		}
		else {
			currentId = tab.moduleId;
			// A shop info request of an earlier tap is dropped, so only the clicked entry's reply
			// reaches getDataCallBack.
			if (shopTask != null) shopTask.cancel(true);
			if(tab.type == TabModel.TYPE_PRODUCT){
				// This fragment goes in the first slot, where T1_Main passes itself in the second.
				shopTask = new ShopInfoTask(this, null, null, tab.moduleId);
				shopTask.execute();
			}else{
				Fragment newContent = SwitchUtil.categaryFragment(tab);
				// A null fragment leaves the old content on screen, though the highlight still
				// moves to the tapped row.
				if (newContent != null) switchFragment(newContent);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void switchFragment(Fragment fragment) {
		// A reply arriving after the fragment was detached finds no activity and is dropped.
		if (getActivity() == null) return;
		// Only a T1_Main host can swap content; under any other activity this does nothing.
		if (getActivity() instanceof T1_Main) {
			((T1_Main) getActivity()).switchContent(fragment);
		}
	}

	private void switchFragment() {
		if (getActivity() == null) return;
		if (getActivity() instanceof T1_Main) {
			((T1_Main) getActivity()).switchContent();
		}
	}
	
	/**
	 * Null info falls back to ProductListFragment2. listStyle 0 picks ProductListFragment2 and any
	 * other value ProductListFragment. Non-null info is cached under the tab's moduleId.
	 */
	public void getDataCallBack(ShopInfo shopInfo) {
		Fragment newContent = null;
		if(shopInfo == null){
			newContent = new ProductListFragment2(); 
		}else{
			if(shopInfo.listStyle == 0) {
				newContent = new ProductListFragment2();
			}else{
				newContent = new ProductListFragment();
			}
			MBoxApplication.shopInfo.put(tab.moduleId, shopInfo);
		}		   
		// The chosen product list receives the tapped tab under "tab".
		Bundle args = new Bundle();
		args.putParcelable("tab", tab);
		newContent.setArguments(args);
		switchFragment(newContent);
		adapter.notifyDataSetChanged();
	}

	class ViewHold {
		ImageView icon;
		TextView name;
	}

	class LeftMenuAdapter extends BaseAdapter {
		private ImageLoader imgLoader;

		public LeftMenuAdapter() {
			imgLoader = AppContent.getInstance().getImageLoader();
		}

		
		public int getCount() {
			return tabs.size();
		}

		
		public Object getItem(int position) {
			return tabs.get(position);
		}

		
		public long getItemId(int position) {
			// Every row reports id 0; onListItemClick looks rows up by position instead.
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			// Recycled rows keep their child views in a ViewHold tag, so findViewById runs once
			// per inflated row.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.mbox_t1_leftmenu_list_item, null);
				viewHold = new ViewHold();
				viewHold.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHold.name  = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHold);
			}else {
				viewHold = (ViewHold) convertView.getTag();
			}
			TabModel tab = (TabModel) getItem(position);
			// left_menu_default_icon is the fallback resource handed to the shared loader.
			imgLoader.DisplayImage(tab.icon, viewHold.icon, R.drawable.left_menu_default_icon);
			viewHold.name.setText(tab.name);
			// A recycled row may carry the old highlight, so both backgrounds are set every time.
			if(currentId == tab.moduleId){
				convertView.setBackgroundResource(R.drawable.left_menu_down);
			}else{
				convertView.setBackgroundResource(R.drawable.left_menu_selector);
			}
			return convertView;
		}

	}

}
