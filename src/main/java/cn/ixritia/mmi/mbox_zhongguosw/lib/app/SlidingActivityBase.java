/*
 * Declares what an activity offers for driving a SlidingMenu: setting the view behind the content
 * from a layout id or a View, fetching the menu, and showing, switching or toggling panes.
 */
package cn.ixritia.mmi.mbox_zhongguosw.lib.app;

import android.view.View;
import android.view.ViewGroup;

import cn.ixritia.mmi.mbox_zhongguosw.lib.SlidingMenu;

public interface SlidingActivityBase {
	public void setBehindContentView(int id);

	public SlidingMenu getSlidingMenu();

	public void setBehindContentView(View v, ViewGroup.LayoutParams layoutParams);

	public void setBehindContentView(View v);

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

	public void toggle();
}
