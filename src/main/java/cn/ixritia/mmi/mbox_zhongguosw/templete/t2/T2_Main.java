/*
 * Shows a row of tabs in a horizontal scroll view above a content area, with one fragment per tab.
 * onCreate reads the tab list from the launching intent, builds the tab bar through T2TabAdapter,
 * selects tab 0 and registers the activity in AppContent. Tab clicks come back through the
 * listener into setTabSelection, which hides every cached fragment and then shows or adds the
 * chosen one in a single transaction. switchContent lets other code replace the current tab's
 * fragment, using the tabsFragment and currentIndex state that setTabSelection leaves behind.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.t2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.HorizontalScrollView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.templete.adapter.T2TabAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class T2_Main extends FragmentActivity {
	private T2TabAdapter adapter;
	private List<TabModel> tabs;
	private HorizontalScrollView scrollVIew;
	private FragmentManager fragmentManager;
	/**
	 * Cache of fragments keyed by tab position. It is created on the first selection, and
	 * hideFragments does nothing while it is still null.
	 */
	private Map<Integer, Fragment> tabsFragment;
	/**
	 * Position of the last selected tab, so switchContent knows which cached fragment to replace.
	 */
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		tabs = getIntent().getParcelableArrayListExtra("tabs");// 数据源
		setContentView(R.layout.mbox_t2_main_layout);//如果包含标题栏，就需要在setContent之前请求取消标题栏
		
		fragmentManager = getSupportFragmentManager();
		scrollVIew=(HorizontalScrollView) super.findViewById(R.id.scroll_view);
		adapter = new T2TabAdapter(this, scrollVIew);
		adapter.setOntabItemClickListener(listener);
		adapter.create(tabs);
		
		//默认选中第一个
		setTabSelection(0);
		adapter.changeSelectedState(0);
		AppContent.getInstance().t2_main = this;
	}

	private T2TabAdapter.TabClickListener listener = new T2TabAdapter.TabClickListener() {
		@Override
		public void itemClick(int position) {
			setTabSelection(position);
		}
	};

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * @param index 每个tab页对应的下标。
	 */
	private void setTabSelection(int index) {
		// Fragments are created the first time their tab is chosen and kept afterwards. Later
		// selections only hide and show them, so a revisited tab keeps its view and state; the
		// personal-centre and cart tabs, whose page depends on the login, are built anew as in T1.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (tabsFragment == null) {
			tabsFragment = new HashMap<Integer, Fragment>();
		}
		currentIndex = index;
		int type = tabs.get(index).type;
		// For example, choosing tab 2 a second time only shows its cached fragment, while choosing
		// a cart tab again builds a new fragment and drops the old one.
		if (tabsFragment.containsKey(index) && type != TabModel.TYPE_PERSIONAL_CENTER && type != TabModel.TYPE_CART) {
			Fragment fragment = tabsFragment.get(index);
			transaction.show(fragment);
		} else {
			Fragment fragment = createFragment(index);
			// put returns the fragment it displaced, which is removed so that it does not stay
			// attached, hidden, in the same container.
			Fragment old = tabsFragment.put(index, fragment);
			if (old != null) {
				transaction.remove(old);
			}
			transaction.add(R.id.t2_fragment_content, fragment);
		}
		// The commit is applied asynchronously on the main thread, not before this method returns.
		transaction.commit();
	}


	/**
	 * 用fragment替换当前tab的页面(登录、注册、个人中心之间的切换)
	 */
	public void switchContent(Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// This relies on setTabSelection having run once, as onCreate ensures, so that the map
		// exists and holds an entry for currentIndex.
		transaction.remove(tabsFragment.get(currentIndex));
		tabsFragment.put(currentIndex, fragment);
		transaction.add(R.id.t2_fragment_content, fragment);
		transaction.commit();
	}

	/**
	 * 如果添加的fragment没有数据，就直接创建一个
	 * @param index 每个tab页对应的下标。
	 * @return
	 */
	private Fragment createFragment(int index) {
		// The fragment is built from the TabModel alone, so each call returns a separate page.
		return SwitchUtil.categaryFragment(tabs.get(index));
	}

	/** 清除所有的选中状态。 */
	private void clearSelection() {
		adapter.clearSelectedState();
	}

	/** 隐藏所有Fragment */
	private void hideFragments(FragmentTransaction transaction) {
		if (tabsFragment != null) {
			for (Fragment fragment : tabsFragment.values()) {
				transaction.hide(fragment);
			}
		}
	}
}
