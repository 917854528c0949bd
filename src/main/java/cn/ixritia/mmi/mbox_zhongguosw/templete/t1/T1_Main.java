/*
 * Hosts the template-one screen: a sliding-menu activity showing the content fragment in
 * content_frame and LeftMenuFragment in menu_frame. onCreate picks the first tab's content
 * directly through SwitchUtil. For a product tab it instead starts a ShopInfoTask and defers all
 * fragment and menu setup to getDataCallBack. LeftMenuFragment calls switchContent to swap
 * fragments and close the menu. Each switch or toggle resets the back-press tip, so two presses in
 * a row are needed to leave. The activity registers itself in AppContent as t1_main once set up.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.t1;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.lib.SlidingMenu;
import cn.ixritia.mmi.mbox_zhongguosw.lib.app.SlidingFragmentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.model.ShopInfo;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment2;
import cn.ixritia.mmi.mbox_zhongguosw.task.ShopInfoTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

import java.util.ArrayList;

public class T1_Main extends SlidingFragmentActivity {

	private Fragment mContent;
	private ArrayList<TabModel> tabs;
	private TabModel currentTab = null;
	private ShopInfoTask shopTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// tabs.get(0) below decides the first screen, so the extra must hold at least one tab.
		tabs = getIntent().<TabModel> getParcelableArrayListExtra("tabs");

		setContentView(R.layout.mbox_t1_main_content_layout);

		// When the content layout already contains menu_frame, the menu sits beside the content,
		// so an empty view goes behind and sliding is off. Otherwise the menu layout goes behind
		// and slides over the full screen.
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.mbox_t1_left_menu_layout);
			getSlidingMenu().setSlidingEnabled(true);
			
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}

		// The if-else below is this if's body, so a fragment restored from saved state skips both
		// branches.
		if (mContent == null)
			if(tabs.get(0).type == TabModel.TYPE_PRODUCT){
				currentTab = tabs.get(0);
				shopTask = new ShopInfoTask(null, this, null, tabs.get(0).moduleId);
				shopTask.execute();
				// Returning leaves both frames empty and the sliding menu unconfigured until
				// getDataCallBack fills them in.
				return;
			}else{
				mContent = SwitchUtil.categaryFragment(tabs.get(0));
			}

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		Bundle args = new Bundle();
		args.putParcelableArrayList("tabs", tabs);
		LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
		leftMenuFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftMenuFragment).commit();
		
		
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		
		// Example: on a 720 px wide screen the menu is 432 px and the shadow (int)184.32 = 184 px.
		sm.setBehindWidth((int)(0.6f * MBoxApplication.screenWidth));
		sm.setShadowWidth((int)(0.256f * MBoxApplication.screenWidth));
		
		
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		
		
		AppContent.getInstance().t1_main = this;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "mContent" key that onCreate reads back. While a type 6 first tab's
		// shop info still loads there is no content yet, and onCreate loads it again.
		if (mContent != null)
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A shop info reply cannot reach a destroyed screen; one recreated on rotation loads it again.
		if (shopTask != null)
			shopTask.cancel(true);
	}

	public void onBackPressed() {
		// First press only shows the tip; a second press with no switch or toggle in between
		// exits.
		if (!hadFinishTip) {
			Toast.makeText(this, "再按一次退出"+getString(R.string.app_name), Toast.LENGTH_SHORT).show();
			hadFinishTip = true;
		}else {
			super.onBackPressed();
		}
	}

	public void switchContent(Fragment fragment) {
		mContent = fragment;
		// Also reached from replies that may arrive after the user left the app.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		// Closing the menu is posted 50 ms later on this thread's looper rather than run at once.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
		hadFinishTip = false;
	}

	/**
	 * Used when the tapped entry is already shown: closes the menu without replacing the content.
	 */
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
		hadFinishTip = false;
	}

	/**
	 * Opens or closes the menu after the same 50 ms delay.
	 */
	public void toggle() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().toggle();
			}
		}, 50);
		hadFinishTip = false;
	}

	/**
	 * Completes the setup onCreate deferred for a product first tab. Null info or listStyle 0
	 * picks ProductListFragment2, any other listStyle ProductListFragment, and non-null info is
	 * cached under currentTab's moduleId. Content, menu and sliding-menu settings are then
	 * installed as on onCreate's direct path.
	 */
	public void getDataCallBack(ShopInfo shopInfo) {
		Fragment interHomeNew = null;
		if(shopInfo == null){
			interHomeNew = new ProductListFragment2(); 
		}else{
			if(shopInfo.listStyle == 0) {
				interHomeNew = new ProductListFragment2();
			}else{
				interHomeNew = new ProductListFragment();
			}
			MBoxApplication.shopInfo.put(currentTab.moduleId, shopInfo);
		}
		mContent = interHomeNew;		
		Bundle args = new Bundle();
		args.putParcelable("tab", currentTab);
		mContent.setArguments(args);
		// The shop info may arrive after the user left the app and the state was saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		// The menu fragment is created only now, since onCreate returned before adding it.
		Bundle args2 = new Bundle();
		args2.putParcelableArrayList("tabs", tabs);
		LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
		leftMenuFragment.setArguments(args2);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftMenuFragment).commitAllowingStateLoss();
		
		
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		
		sm.setBehindWidth((int)(0.6f * MBoxApplication.screenWidth));
		sm.setShadowWidth((int)(0.256f * MBoxApplication.screenWidth));
		
		
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		
		
		AppContent.getInstance().t1_main = this;
	}

}
