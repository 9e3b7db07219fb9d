/*
 * Receives a selected item; SearchActivity implements it raw and dispatches on runtime type.
 */
package com.elrolin.lakitu.interfaces;

public interface OnItemSelectedCallback<T>{
	public void onItemSelected(T item);
}
