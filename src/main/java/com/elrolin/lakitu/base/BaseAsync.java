/*
 * AsyncTask with String parameters that counts retries. allowRetry increments before it compares,
 * so with REPEAT_COUNT 3 it returns true on the first two calls and false from the third on; it
 * always returns false once retries are disabled.
 */
package com.elrolin.lakitu.base;

import android.os.AsyncTask;

/**
 * Base async task that keeps count of retry attempts.
 */
public abstract class BaseAsync<Result> extends AsyncTask<String, Void, Result> {

    private static final int REPEAT_COUNT = 3;
    private int mRetryCount = 0;
    private boolean mAllowRetry = true;

    public boolean allowRetry() {
        mRetryCount++;
        return mRetryCount < REPEAT_COUNT && mAllowRetry;
    }

    public int getAttempt() {
        return mRetryCount;
    }

    public void resetAttempts() {
        mRetryCount = 0;
    }

    /**
     * The base version returns no URL, and useOAuth ignores its token; subclasses may override
     * both.
     */
    public String getUrl() {
        return null;
    }

    public void useOAuth(String OAuth) {
    }

    public void setAllowRetry(boolean allowRetry) {
        mAllowRetry = allowRetry;
    }
}
