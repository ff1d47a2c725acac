package com.garvavia.download.swipemenu;

/**
 * Define the structure of the menu: how many menu, height, background, etc.
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * Receives the menu to fill with its items, sizes and backgrounds.
	 */
	void create(SwipeMenu menu);
}
