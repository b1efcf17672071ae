package com.bee7.gamewall;

/**
 * Stand-in for Bee7's SDK: told when the game wall becomes available or not.
 */
public interface OnAvailableChangeListener {

	void onAvailableChange(boolean available);
}
