/*
 * Declares one no-argument method that implementers run for a feed download.
 */
package com.elrolin.lakitu.interfaces;

public interface OnDownloadFeedCallback{
	public void onDownloadFeed();
}
