/*
 * Receives swipe direction; the constants give 1 for scrolling down and -1 for up.
 */
package com.elrolin.lakitu.interfaces;

public interface OnVerticalSwipeListener
{
	public static final int SCROLL_DOWN = 1;
	public static final int SCROLL_UP = -1;

	public void onSwipe(boolean isUp);
}
