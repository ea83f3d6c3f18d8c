/*
 * Feeds a view pager from a fragment list and a title array given at construction: getCount
 * reports the list size, getItem returns the fragment at a position, and getPageTitle picks its
 * label.
 */
package com.mitano.fss.microfamily.control;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ControlAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragmentsList = null;
	private String[] TITLE = null; 

	public ControlAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ControlAdapter(FragmentManager fm, ArrayList<Fragment> fragments, 
			String[] title) {
		super(fm);
		this.mFragmentsList = fragments;
		this.TITLE = title;
	}
	
	@Override
	public int getCount() {
		return mFragmentsList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentsList.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	@Override
	public CharSequence getPageTitle (int position) {
		// Titles wrap by modulo, so with 3 titles position 4 gets TITLE[1]; an empty array makes
		// the modulo throw ArithmeticException.
		return TITLE[position % TITLE.length];
	}
}
