/*
 * Gives each subclass the layout inflater of its context and that context's resources on top of
 * ArrayAdapter, so subclasses need not look them up on every call.
 */
package com.elrolin.lakitu.custom;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter base of the app's adapters, with shortcuts to the inflater and resources of its
 * context.
 */
public class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater mInflater;

    /**
     * Starts with an empty list, so items must be added before the adapter shows anything.
     */
    public FilterableArrayAdapter(Context context, int resource) {
        super(context, resource);
        mInflater = LayoutInflater.from(context);
    }

    public FilterableArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The inflater is made once in the constructor and reused on each call.
     */
    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /**
     * Read from the context on each call; nothing is cached here.
     */
    public Resources getResources() {
        return getContext().getResources();
    }
}
