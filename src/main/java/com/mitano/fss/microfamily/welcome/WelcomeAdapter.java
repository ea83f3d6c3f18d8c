/*
 * Serves a fixed list of views as ViewPager pages; each page's key object is the view itself, so
 * isViewFromObject compares by identity and destroyItem casts the key back to detach it.
 */
package com.mitano.fss.microfamily.welcome;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the welcome screen: one given view per page.
 */
public class WelcomeAdapter extends PagerAdapter {

	private ArrayList<View> views = null;

	public WelcomeAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view with a parent cannot be added again; destroyItem removes it, so a page scrolled
		// away and back can be added anew.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
