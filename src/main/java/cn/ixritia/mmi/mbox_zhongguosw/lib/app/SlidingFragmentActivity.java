/*
 * Activity whose window content is a SlidingMenu. The setContentView overrides send layouts to the
 * menu's content layer, and setBehindContentView sends them to its menu layer.
 */
package cn.ixritia.mmi.mbox_zhongguosw.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import cn.ixritia.mmi.mbox_zhongguosw.lib.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity: setContentView 的内容放在菜单之上, setBehindContentView 的视图为菜单.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	/**
	 * 是否已提示"再按一次退出"
	 */
	protected boolean hadFinishTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// super.setContentView bypasses the overrides below. Those overrides need slidingMenu, so
		// setContentView may be called only after this onCreate has run.
		super.setContentView(slidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(int id) {
		// Inflated without a parent; setContent then gives it full-size layout params.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		slidingMenu.setContent(v);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	/**
	 * The given layout params are ignored; the menu always fills its layer.
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams layoutParams) {
		slidingMenu.setMenu(v);
	}

	public void setBehindContentView(View v) {
		slidingMenu.setMenu(v);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		// There is a single menu, so this opens the same one as showMenu.
		slidingMenu.showMenu();
	}

	public void setSlidingActionBarEnabled(boolean b) {
		// 没有ActionBar, 菜单总是在标题之下
	}
}
