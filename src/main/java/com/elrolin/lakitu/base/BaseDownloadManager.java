/*
 * Paged feed loader: subclasses perform the fetch in download and pass results back through
 * returnFeed, which routes them to the OnDownloadFeedListener by download type. Initial and
 * refresh loads use the fixed initial URL and clear the exhausted flag. Append loads use mNextUrl,
 * which the subclass sets from each initial or refresh result through setNextUrl. An empty append
 * result marks the feed exhausted, and after that downloadNextFeed does nothing until a refresh,
 * initial load or retry. The last URL and type are remembered so a request can be repeated.
 */
package com.elrolin.lakitu.base;

import com.elrolin.lakitu.interfaces.OnDownloadFeedListener;
import com.elrolin.lakitu.util.AppUtils;

public abstract class BaseDownloadManager<T extends BaseModel> {
	public static final String TAG = "BaseDownloader";
	
	/* Different ways a feed can be downloaded */
	public static final int DOWNLOAD_INITIAL = 0; // Normal initial download
	public static final int DOWNLOAD_APPEND = 1; // Appended feed
	public static final int DOWNLOAD_REFRESH = 2; // Refresh feed
	
	private OnDownloadFeedListener<T> mListener;
	
	public String mNextUrl; //Url for next stream request
	private String mInitialUrl;// Url for inital fragment setup
	
	private String mLastDownloadedUrl;
	private int mLastDownloadedType;
	
	private boolean mFeedExhausted = false; // Indicator for when feed is exhausted/out of pages
	
	/* Set the base URL for the streams */
	public void setInitialUrl(String url) {
		mInitialUrl = url;
	}
	
	/* Get the URL of the stream to download based on the stream type */
	public String getFeedUrl(int type) {
		// An unknown type returns null.
		String url = null;
		switch(type) {
			case DOWNLOAD_INITIAL:
			case DOWNLOAD_REFRESH:
				url = mInitialUrl;
				break;
			case DOWNLOAD_APPEND:
				url = mNextUrl;
				break;
			default:
				break;
		}
		
		return url;
	}
	
	/* Return the feed back to the listener based on stream type */
	public void returnFeed(T object, int type) {
		// The listener must be set before any result arrives. Results for a detached fragment are
		// dropped without any callback.
		if(!mListener.isFragmentAttached()) {
			AppUtils.i(TAG, "returnFeed: Fragment is no longer attached");
			return;
		}
		
		if(object == null) {
			AppUtils.i(TAG, "returnFeed: Object is null");
			mListener.onDownloadError();
			return;
		}
		
		// Only logged; an empty initial or refresh list is still delivered.
		if(object.getList().isEmpty()) {
			AppUtils.i(TAG, "returnFeed: List is empty");
		}
		
		switch(type) {
			case DOWNLOAD_INITIAL:
			    mListener.onInitialDownload(object);
			    setNextUrl(object);
				break;
			case DOWNLOAD_APPEND:
				if(object.getList() != null && object.getList().size() > 0) {
					mListener.onAppendFeed(object);
				} else {
					// An append page with zero items ends paging. For example, if page 3 comes
					// back empty, later downloadNextFeed calls send no request.
					mFeedExhausted = true;
					mListener.onFeedExhausted();
				}
				break;
			case DOWNLOAD_REFRESH:
			    mListener.onRefreshFeed(object);
			    setNextUrl(object);
				break;
		}
	}
	
	/* Set the next url */
	public abstract void setNextUrl(T object);
	
	/* Set the listener */
	public void setOnDownloadFeedListener(OnDownloadFeedListener<T> listener) {
		this.mListener = listener;
	}
	
	/**************************
	* DOWNLOAD MANAGER INTERFACE
	***************************/
	
	/* Start the downloads */
	public void downloadInitialFeed() {
		mFeedExhausted = false;
		// The URL and type are recorded on every call, so retryLastDownload repeats this exact
		// request.
		download(mInitialUrl, BaseDownloadManager.DOWNLOAD_INITIAL);
		setLastDownload(mInitialUrl, BaseDownloadManager.DOWNLOAD_INITIAL);
	}
	
	public void refreshFeed() {
		mFeedExhausted = false;
		download(mInitialUrl, BaseDownloadManager.DOWNLOAD_REFRESH);
		setLastDownload(mInitialUrl, BaseDownloadManager.DOWNLOAD_REFRESH);
	}
	
	/* Download next feed */
	public void downloadNextFeed() {
		// When the feed is exhausted, no request is made and the listener gets no callback.
		if(!mFeedExhausted) {
			download(mNextUrl, BaseDownloadManager.DOWNLOAD_APPEND);
			setLastDownload(mNextUrl, BaseDownloadManager.DOWNLOAD_APPEND);
		}
	}
	
	/* Download the last url call */
	public void retryLastDownload() {
		// Clears exhaustion even when retrying an append, so an empty result from the retry sets
		// it again.
		mFeedExhausted = false;
		download(mLastDownloadedUrl, mLastDownloadedType);
	}
	
	/* Store the last downloaded type and url */
	private void setLastDownload(String url, int type) {
		mLastDownloadedUrl = url;
		mLastDownloadedType = type;
	}
	
	/* Has the feed been exhausted? */
	public boolean isFeedExhausted() {
		return mFeedExhausted;
	}
	
	/* Start the download based on the type */
	public abstract void download(String url, int type);
}
