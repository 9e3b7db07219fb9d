/*
 * Declares showing the action bar, asking whether it is showing, and an enabled check.
 */
package com.elrolin.lakitu.interfaces;

public interface ActionBarCallback
{
	public void showActionBar();

	public boolean isActionBarShowing();

	public boolean isEnabled();
}
