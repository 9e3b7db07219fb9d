package com.elrolin.lakitu.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.interfaces.OnItemActionListener;

/**
 * ViewUtils
 * <p/>
 * View Helper Class
 */
public class ViewUtils {

    /**
     * This is supposed to expand touch area of the target up by equal pad amount
     *
     * @param parent    the parent layout that is to contain this target view
     * @param target    the view to expand
     * @param touchArea area expanded
     */
    public static void expandTouchArea(View parent, View target, int touchArea) {
        expandTouchArea(parent, target, touchArea, touchArea, touchArea, touchArea);
    }

    /**
     * @param parent      the parent layout that is to contain this target view
     * @param target      the view to expand
     * @param paddingTop  top padding expanded
     * @param paddingLeft left padding expanded
     * @param paddingEnd  right padding expanded
     * @param paddingRoot bottom padding expanded
     */
    public static void expandTouchArea(final View parent, final View target, final int paddingTop, final int paddingLeft, final int paddingEnd, final int paddingRoot) {
        // Posted so the hit rect is read after layout; before layout it would be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // The hit rect is in the parent's coordinates, which is why the delegate must be
                // set on the direct parent.
                target.getHitRect(bounds);

                bounds.top -= paddingTop;
                bounds.left -= paddingLeft;
                bounds.right += paddingEnd;
                bounds.bottom += paddingRoot;

                // A parent holds only one TouchDelegate, so a second call on the same parent
                // replaces the first expansion.
                parent.setTouchDelegate(new TouchDelegate(bounds, target));
            }
        });
    }

    /***
     * Constructs a popup menu for cardview items
     *
     * @param view the view that is to be bound to the menu
     * @param menuRes the menu resource
     * @param position the position of the item
     * @param listener the listener it points to
     * @return the shown popup menu
     */
    public static PopupMenu setupPopupMenu(final View view, int menuRes, final int position, final OnItemActionListener listener) {
        // Selected state marks the anchor while the menu is open; the dismiss listener clears it.
        view.setSelected(true);
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null) {
                    listener.onItemAction(item.getItemId(), position);
                }
                // Returning false leaves the click unconsumed, so the menu's default handling
                // still runs after the listener.
                return false;
            }
        });
        popupMenu.inflate(menuRes);
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                view.setSelected(false);
            }
        });
        popupMenu.show();
        return popupMenu;
    }


    public static Runnable visibility(final View v, final boolean show) {
        return new Runnable() {
            @Override
            public void run() {
                v.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        };
    }

    /**
     * Removes the OnGlobalLayoutListener ViewTreeObserver
     *
     * @param observer the observer to remove
     */
    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener observer) {
        if (v == null || observer == null) return;
        // API 16 renamed the removal method; older devices only have the misspelled variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(observer);
        } else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(observer);
        }
    }


    /**
     * Method to show and hide the keyboard for the currently focused view
     *
     * @param on show true if intend to show on
     */
    public static void requestKeyboard(Activity activity, boolean on) {
        // Uses the currently focused view; with no focus nothing happens.
        if (activity == null) return;
        requestKeyboard(activity, activity.getCurrentFocus(), on);
    }

    public static void requestKeyboard(Context context, View focus, boolean on) {
        if (context == null || focus == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (on) {
            inputMethodManager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding needs only the window token, so any view in the window works.
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Gets the current screen display size, gets the point for the height and width of display
     *
     * @param context the context used to determine this
     * @return point point including access to width and height of display
     */
    public static Point getDisplaySize(Context context) {
        Point dimens = new Point();
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        display.getSize(dimens);
        return dimens;
    }


    /**
     * Checks if the display orientation is for landscape mode.
     *
     * @param context context being referenced.
     * @return true if landscape, false if portrait
     */
    public static boolean isDisplayLandscape(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Converts DP float value to pixels
     *
     * @param dp      the value in density-independent pixels
     * @param context the context for getting the resources
     * @return the converted integer (rounded down)
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density: 10dp at 480 dpi gives 10 * 3 = 30px.
        float px = dp * (metrics.densityDpi / 160f);
        // Rounded down, so fractional results such as 1.5px become 1.
        return (int) Math.floor(px);
    }

    /**
     * Gets the fragment tag name for specified view pager
     *
     * @param viewPagerId the id
     * @param index       the index
     * @return the fragment tag
     */
    public static String getPagerFragmentTag(int viewPagerId, int index) {
        // Matches the tag format FragmentPagerAdapter uses, letting an attached page fragment be
        // found by tag.
        return "android:switcher:" + viewPagerId + ":" + index;
    }


    /**
     * Gets fragment tag for the default viewpager
     *
     * @param index the index
     * @return the fragment tag
     */
    public static String getPagerFragmentTag(int index) {
        return getPagerFragmentTag(R.id.pager, index);
    }
}
