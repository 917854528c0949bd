/*
 * Sizes a ListView to fit all its rows by measuring each row the adapter builds.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
	/**
	 * Sets the height of a ListView inside a ScrollView to the height of all its rows, plus extra pixels.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Once laid out, rows are limited to the list's width. Before layout the width is 0, so
		// rows are measured at their natural width.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// An UNSPECIFIED height lets each row report its full height.
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so n rows add n-1 of them. For example, 3 rows of 50 px
		// with a 1 px divider and extra 10 give 150 + 2 + 10 = 162.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
		listView.setLayoutParams(params);
	}
}
