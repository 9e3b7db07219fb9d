/*
 * Reports an integer action code applied to the item at a position.
 */
package com.elrolin.lakitu.interfaces;

public interface OnItemActionListener{
	public void onItemAction(int position, int action);
}
