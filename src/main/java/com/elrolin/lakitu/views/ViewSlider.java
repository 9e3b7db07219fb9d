package com.elrolin.lakitu.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.elrolin.lakitu.R;

/**
 * A frame that shows exactly one of two children, index 0 or 1, swapping them with optional
 * animations from layout attributes.
 */
public class ViewSlider extends FrameLayout {
    public static final int VIEW_PRIMARY = 0;
    public static final int VIEW_SECONDARY = 1;

    private Animation mPreOutAnimation;
    private Animation mPreInAnimation;
    private Animation mPostInAnimation;
    private Animation mPostOutAnimation;

    private int mWhichChild = VIEW_PRIMARY;

    public ViewSlider(Context context) {
        super(context);
    }

    public ViewSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        /*
        Extract the animation information
         */
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewSlider);
        setAnimationFromAttr(context, typedArray, R.styleable.ViewSlider_preIn);
        setAnimationFromAttr(context, typedArray, R.styleable.ViewSlider_preOut);
        setAnimationFromAttr(context, typedArray, R.styleable.ViewSlider_postIn);
        setAnimationFromAttr(context, typedArray, R.styleable.ViewSlider_postOut);
        typedArray.recycle();
    }

    /*
    Read the animation info from the resource identifier and correctly set the animations
     */
    private void setAnimationFromAttr(Context ctx, TypedArray a, int attr) {
        // A missing attribute gives resource id 0 and leaves that animation null.
        int resourceId = a.getResourceId(attr, 0);
        if (resourceId == 0) return;
        switch(attr) {
            case R.styleable.ViewSlider_preIn:
                setPreInAnimation(ctx, resourceId);
                break;
            case R.styleable.ViewSlider_preOut:
                setPreOutAnimation(ctx, resourceId);
                break;
            case R.styleable.ViewSlider_postIn:
                setPostInAnimation(ctx, resourceId);
                break;
            case R.styleable.ViewSlider_postOut:
                setPostOutAnimation(ctx, resourceId);
                break;
        }
    }

    /*
    Load the post-out animation from an animation resource
     */
    public void setPostOutAnimation(Context ctx, int resourceAnimationId) {
        setPostOutAnimation(AnimationUtils.loadAnimation(ctx, resourceAnimationId));
    }

    /*
    Load the post-in animation from an animation resource
     */
    private void setPostInAnimation(Context ctx, int resourceAnimationId) {
        setPostInAnimation(AnimationUtils.loadAnimation(ctx, resourceAnimationId));
    }

    /*
    Load the pre-out animation from an animation resource
     */
    private void setPreOutAnimation(Context ctx, int resourceAnimationId) {
        setPreOutAnimation(AnimationUtils.loadAnimation(ctx, resourceAnimationId));
    }

    /*
    Load the pre-in animation from an animation resource
     */
    private void setPreInAnimation(Context ctx, int resourceAnimationId) {
        setPreInAnimation(AnimationUtils.loadAnimation(ctx, resourceAnimationId));
    }

    /*
    Set the animation for the second view when it is displayed
     */
    private void setPreInAnimation(Animation a) {
        mPreInAnimation = a;
    }

    /*
    Set the animation for the first view when the second view is displayed
     */
    private void setPreOutAnimation(Animation a) {
        mPreOutAnimation = a;
    }

    /*
    Set the animation for the first view when it is displayed again
     */
    private void setPostInAnimation(Animation a) {
        mPostInAnimation = a;
    }

    /*
    Set the animation for the second view when the first view is displayed again
     */
    private void setPostOutAnimation(Animation a) {
        mPostOutAnimation = a;
    }

    /*
    Simple toggle for this view without animations
     */
    public void toggleNoAnimation() {
        setDisplayedChild(mWhichChild == VIEW_PRIMARY ? VIEW_SECONDARY : VIEW_PRIMARY, false);
    }

    /*
    Simple toggle for this view with animations
     */
    public void toggle() {
        setDisplayedChild(mWhichChild == VIEW_PRIMARY ? VIEW_SECONDARY : VIEW_PRIMARY, true);
    }

    /*
    Set which view should be displayed using animation or not
     */
    public void setDisplayedChild(int whichChild, boolean animated) {
        mWhichChild = whichChild;
        // Out-of-range values are clamped into 0 and 1 rather than rejected.
        if (whichChild > VIEW_SECONDARY) {
            mWhichChild = VIEW_SECONDARY;
        } else if (whichChild < VIEW_PRIMARY) {
            mWhichChild = VIEW_PRIMARY;
        }

        // Focus is read before the swap because the focused child may become invisible; focus is
        // then moved forward within the view.
        boolean hasFocus = getFocusedChild() != null;
        showOnly(mWhichChild, animated);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    /*
    Set a child's visibility, running the animation first if requested
     */
    private void animateView(Animation anim, int childS, int visibility, final boolean animate) {
        final View child = getChildAt(childS);
        if(!animate || (anim == null)) {
            child.setVisibility(visibility);
            return;
        }
        // The animation starts before the visibility change, so an outgoing child still shows its
        // exit animation.
        child.startAnimation(anim);
        child.setVisibility(visibility);
    }

    /*
    Animate between windows
     */
    private void showOnly(int child, final boolean animate) {
        if(child == VIEW_SECONDARY) {
            animateView(mPreInAnimation, VIEW_SECONDARY, View.VISIBLE, animate);
            animateView(mPreOutAnimation, VIEW_PRIMARY, View.INVISIBLE, animate);
        } else {
            // When no post animations are set the pre ones are reused for the way back.
            Animation postIn = (mPostInAnimation == null) ? mPreInAnimation : mPostInAnimation;
            Animation postOut = (mPostOutAnimation == null) ? mPreOutAnimation : mPostOutAnimation;
            animateView(postIn, VIEW_PRIMARY, View.VISIBLE, animate);
            animateView(postOut, VIEW_SECONDARY, View.INVISIBLE, animate);
        }
    }

    /*
    This slider only supports 2 views. When the first view is added set it to visible;
    otherwise set the added view to invisible
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first child added is shown; every later child starts invisible, so the
        // secondary view is hidden until toggled.
        if(getChildCount() == 1) {
            child.setVisibility(VISIBLE);
        } else {
            child.setVisibility(INVISIBLE);
        }
    }

    public void reset() {
        // Does nothing when the primary view is already shown; otherwise swaps visibility directly
        // without animating, which needs both children present.
        if(mWhichChild != VIEW_PRIMARY) {
            mWhichChild = VIEW_PRIMARY;
            getChildAt(0).setVisibility(VISIBLE);
            getChildAt(1).setVisibility(INVISIBLE);
        }
    }

    public int getDisplayedChild() {
        return mWhichChild;
    }
}
