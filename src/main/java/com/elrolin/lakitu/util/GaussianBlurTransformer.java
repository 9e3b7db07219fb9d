/*
 * Plugs a blur step into Picasso: transform hands each loaded bitmap to BitmapUtils.blurBitmap
 * with a fixed value of 12, and key returns the path given at construction.
 */
package com.elrolin.lakitu.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Custom Transformer for Picasso to blur images
 */
public class GaussianBlurTransformer implements Transformation {

    private String mKey;
    private Context mContext;

    public GaussianBlurTransformer(Context context, String path) {
        mContext = context;
        mKey = path;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return BitmapUtils.blurBitmap(mContext, source, 12);
    }

    @Override
    public String key() {
        // Picasso folds this key into its cache key for the request.
        return mKey;
    }
}
