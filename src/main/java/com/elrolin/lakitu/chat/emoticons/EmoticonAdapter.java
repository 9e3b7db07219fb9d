/*
 * Grid adapter that shows each Emoticon as an image that Picasso loads from its url. The image is
 * resized from the emoticon's listed width and height by the screen density, which the constructor
 * reads once from the activity's default display.
 */
package com.elrolin.lakitu.chat.emoticons;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.chat.emoticons.Emoticons.Emoticon;
import com.elrolin.lakitu.custom.FilterableArrayAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EmoticonAdapter extends FilterableArrayAdapter<Emoticon> {
	
	private float mDensity;
	
	public EmoticonAdapter(Activity activity, int resource, List<Emoticon> objects) {
		super(activity, resource, objects);
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		mDensity = metrics.density;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Emoticon emoticon = getItem(position);		
		// The cell layout's root is cast to ImageView below, so dialog_emoticons_cell must inflate
		// to an ImageView.
		if (convertView == null)
			convertView = getLayoutInflater().inflate(R.layout.dialog_emoticons_cell, parent, false);
		
		// Target size is the listed size times density, truncated to whole pixels: a 28 by 24
		// emoticon at density 1.5 loads as 42 by 36.
		Picasso.with(getContext()).load(emoticon.url)
			.resize((int) (mDensity * emoticon.width), (int) (mDensity * emoticon.height))
			.into((ImageView) convertView);
		return convertView;
	}
	
}
