/*
 * Runnable base holding a query and the last validation error, for a subclass's run method to use.
 */
package com.elrolin.lakitu.search;

import android.text.TextUtils;

import java.net.URLEncoder;

public abstract class SearchRunnable implements Runnable{
	private String mQuery;
	private String mError;

	public String getQuery(){
		return mQuery;
	}

	public String getEncodedQuery(){
		return URLEncoder.encode(mQuery);
	}

	public void setQuery(String query){
		mQuery = query;
	}

	/**
	 * Fails on empty text, fewer than 3 characters after trimming, or a case-insensitive match
	 * with lastQuery; for example ' ab ' is too short. On success mQuery becomes the trimmed text.
	 */
	public boolean isQueryValid(String lastQuery){
		boolean isValid = false;
		String trimmed = mQuery.trim();
		if(TextUtils.isEmpty(mQuery)){
			mError = "Query invalid";
		}else if(trimmed.length() < 3){
			mError = "Query too short";
		}else if(trimmed.equalsIgnoreCase(lastQuery)){
			mError = "Same as last";
		}else{
			mQuery = trimmed;
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Returns the error once, then clears it.
	 */
	public String getError(){
		String tmp = mError;
		mError = null;
		return tmp;
	}
}
