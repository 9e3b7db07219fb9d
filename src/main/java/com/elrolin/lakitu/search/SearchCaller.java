/*
 * Page contract: exposes its last query and accepts a new one from the search screen.
 */
package com.elrolin.lakitu.search;

public interface SearchCaller{
	public String getLastQuery();
	public void onNewSearch(String query);
}
