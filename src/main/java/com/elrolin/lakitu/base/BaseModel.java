/*
 * Abstract feed page that exposes its items as a list, which BaseDownloadManager reads to tell an
 * empty page from a filled one.
 */
package com.elrolin.lakitu.base;

import java.util.ArrayList;

public abstract class BaseModel<T> {
	public abstract ArrayList<T> getList();
}
