/*
 * Does the same aspect-ratio fitting as the texture variant, applied to a VideoView. Defaults come
 * from the configured video quality, setVideoSize overrides them and relayouts, and onMeasure
 * keeps one offered side while scaling the other by the video ratio.
 */
package com.elrolin.lakitu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.video.playback.M3U8Utility;

public class AspectVideoView extends VideoView {
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Becomes true once setVideoSize takes a size, and the constructor reads it before seeding
     * defaults.
     */
    private boolean mDefaultValsOverriden;

    public AspectVideoView(Context context) {
        this(context, null);
    }

    public AspectVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default size from the configured video quality; skipped in edit mode
        if(!mDefaultValsOverriden && !isInEditMode()) {
            int vidQuality = new SettingsHelper(context).getVideoQualityDefault();
            // An unmatched quality value leaves both sizes at 0, so onMeasure falls back to
            // VideoView's own measuring.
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
        // A negative value makes the OR negative and is ignored; both zero are ignored too, while
        // one zero side is stored and later skips the fitted path.
        if((width | height) > 0) {
            mDefaultValsOverriden = true;
            mVideoHeight = height;
            mVideoWidth = width;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Spec modes are ignored; the smaller of these two scale factors decides which offered
            // side is kept.
            float widthAdjustPercent = widthSize / (float) mVideoWidth;
            float heightAdjustPercent = heightSize / (float) mVideoHeight;
            float videoRatio = mVideoWidth / (float) mVideoHeight;


            // Take the smaller adjustment and make the other dimension
            // fit the adjusted video size.
            if (widthAdjustPercent > heightAdjustPercent) {
                // Example: 1280x720 video in a 2000x720 space gives 1.5625 against 1.0, so height
                // stays 720 and width becomes 720 × 1.777… = 1280.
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
