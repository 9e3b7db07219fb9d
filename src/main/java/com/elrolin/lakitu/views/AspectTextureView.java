/*
 * Sizes a TextureView so its content keeps a video's aspect ratio inside the space the parent
 * offers. The constructor seeds a width and height from the default video quality setting, and
 * setVideoSize later replaces them with real dimensions and asks for a new layout. onMeasure fits
 * whichever pair is current by keeping one offered side and scaling the other.
 */
package com.elrolin.lakitu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.video.playback.M3U8Utility;

public class AspectTextureView extends TextureView {
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set by setVideoSize once it accepts a size; the constructor checks it before applying the
     * quality defaults.
     */
    private boolean mDefaultValsOverriden;

    public AspectTextureView(Context context) {
        this(context, null);
    }

    public AspectTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default size from the configured video quality; skipped in edit mode
        if(!mDefaultValsOverriden && !isInEditMode()) {
            int vidQuality = new SettingsHelper(context).getVideoQualityDefault();
            // If the setting matches none of the listed qualities, both sizes stay 0 and onMeasure
            // defers to TextureView's own measuring.
            if(vidQuality == M3U8Utility.VIDEO_QUALITY_SOURCE) {
                mVideoWidth = 1920;
                mVideoHeight = 1080;
            } else if(vidQuality == M3U8Utility.VIDEO_QUALITY_HIGH) {
                mVideoWidth = 1280;
                mVideoHeight = 720;
            } else if(vidQuality == M3U8Utility.VIDEO_QUALITY_MED) {
                mVideoWidth = 852;
                mVideoHeight = 480;
            } else if(vidQuality == M3U8Utility.VIDEO_QUALITY_LOW) {
                mVideoWidth = 400;
                mVideoHeight = 226;
            } else if(vidQuality == M3U8Utility.VIDEO_QUALITY_MOBILE) {
                mVideoWidth = 400;
                mVideoHeight = 226;
            }
        }
    }

    public void setVideoSize(int width, int height) {
        // The OR is positive only when neither value is negative and at least one is nonzero, so
        // (0, 720) passes, but then width 0 sends onMeasure to the default path.
        if((width | height) > 0) {
            mDefaultValsOverriden = true;
            mVideoHeight = height;
            mVideoWidth = width;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Only the offered sizes are used, not the spec modes; each ratio says how much the
            // video would scale to fill that side.
            float widthAdjustPercent = widthSize / (float) mVideoWidth;
            float heightAdjustPercent = heightSize / (float) mVideoHeight;
            float videoRatio = mVideoWidth / (float) mVideoHeight;


            // Take the smaller adjustment and make the other dimension
            // fit the adjusted video size.
            if (widthAdjustPercent > heightAdjustPercent) {
                // The spec variables are reused to hold plain pixel sizes. Example: 1920x1080
                // video in a 1080x1080 space gives 0.5625 for width against 1.0 for height, so the
                // else branch keeps width 1080 and sets height to 1080 / 1.777… = 607.
                widthMeasureSpec = (int) (heightSize * videoRatio);
                heightMeasureSpec = heightSize;
            } else {
                widthMeasureSpec = widthSize;
                heightMeasureSpec = (int) (widthSize / videoRatio);
            }

            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
