/*
 * Supplies a two-tab pager: index 0 is the application list fragment and index 1 the shortcut
 * fragment. Titles come by position from the tab_titles string array. A new fragment instance is
 * created whenever the pager asks for an item.
 */
package com.telmebex.iconchanger.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telmebex.iconchanger.R;
import com.telmebex.iconchanger.fragment.ApplicationFragment;
import com.telmebex.iconchanger.fragment.ShortcutFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	Context ctx;
	public TabsPagerAdapter(FragmentManager fm,Context ctx) {
		super(fm);
		this.ctx=ctx;
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new ApplicationFragment();
		case 1:
			return new ShortcutFragment();
		}

		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ctx.getResources().getStringArray(R.array.tab_titles)[position];
	}

}
