/*
 * Generic receiver of feed download outcomes: first load, appended page, refresh, exhaustion and
 * error, plus an attachment check.
 */
package com.elrolin.lakitu.interfaces;

public interface OnDownloadFeedListener<T>{
	public void onInitialDownload(T model);
	public void onAppendFeed(T model);
	public void onRefreshFeed(T model);
	public void onFeedExhausted();
	public void onDownloadError();
	public boolean isFragmentAttached();
}
