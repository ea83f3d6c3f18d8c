package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the swipemenulistview library (served by no registry), written from this
 * project's calls: the buttons of one row's swipe menu, left to right.
 */
public class SwipeMenu {

	List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
