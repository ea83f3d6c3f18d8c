package com.baoyz.swipemenulistview;

/**
 * A stand-in for the swipemenulistview library (served by no registry), written from this
 * project's calls: fills the menu that a row of a SwipeMenuListView shows when swiped left.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
