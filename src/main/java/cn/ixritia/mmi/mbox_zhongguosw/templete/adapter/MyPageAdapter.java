/*
 * Serves a fixed list of fragments to a ViewPager. The page at position n is the list's nth
 * fragment, and the page count is the list size. The list is held by reference, so later changes
 * by the caller show up in later calls.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一个Fragment的ViewPager适配器
 */
public class MyPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
