/*
 * Creates a new fragment for each page index; index 3 and any other index outside 0 to 2 give
 * FourFragment, and the count is fixed at 4.
 */
package com.calrifen.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 菜单页的四页：OneFragment到FourFragment
 */
public class MenuPagerAdapter extends FragmentPagerAdapter {

	public MenuPagerAdapter(MenuTwoActivity activity, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new OneFragment();
		case 1:
			return new TwoFragment();
		case 2:
			return new ThreeFragment();
		default:
			return new FourFragment();
		}
	}

	@Override
	public int getCount() {
		return 4;
	}
}
