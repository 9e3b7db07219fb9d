/*
 * Renders navigation drawer rows from DrawerItem entries in the item_drawer layout, styling each
 * row by its type: separator header, account, recent viewed or searched, or plain item. Pixel
 * sizes and colours are resolved once in the constructor and reused on each bind. getView inflates
 * or recycles a row, caches its child views in a ViewHolder stored as the tag, then
 * styleViewToType applies padding, divider, text style and the final title.
 */
package com.elrolin.lakitu.base;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.custom.FilterableArrayAdapter;
import com.elrolin.lakitu.database.SearchItem;

public class DrawerAdapter extends FilterableArrayAdapter<DrawerItem> {
    private int mDividerHeight;
    private int mDefaultPad;
    private int mTinyPad;
    private int mLargePad;
    private int mWhite;
    private int mWhiteAlpha;

    public DrawerAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        mDividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.one);
        mDefaultPad = getContext().getResources().getDimensionPixelSize(R.dimen.default_margin);
        // Derived pads use integer pixel maths, so a default margin of 18px gives a tiny pad of 4
        // (rounded down) and a large pad of 36.
        mTinyPad = mDefaultPad / 4;
        mLargePad = mDefaultPad * 2;
        mWhite = context.getResources().getColor(android.R.color.white);
        mWhiteAlpha = context.getResources().getColor(R.color.white_alpha_40);
    }

    @Override
    public long getItemId(int pos) {
        // Row ids come from the item, so every separator built with the title-only constructor
        // reports -1 and several rows can share that id.
        return getItem(pos).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; otherwise the holder saved as the
        // tag on first inflation is reused, which needs every row to come from this method.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_drawer, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep the styling of whatever item they showed before, so each bind
        // restyles the row fully for its current item.
        styleViewToType(viewHolder, position);

        return convertView;
    }

    public void styleViewToType(ViewHolder viewHolder, int position) {
        DrawerItem item = getItem(position);
        int type = item.getType();
        String text = item.getTitle();

        // The divider is hidden up front so only separator rows, which turn it back on, show it
        // after a recycled separator row is reused.
        viewHolder.divider.setVisibility(View.INVISIBLE);

        // Types not matched by a case, including ones added later, fall through to the default
        // styling of a plain item.
        switch (type) {

            // Section headers get small bold upper-case faded text, a double-height visible
            // divider and no icon; the container is made clickable here.
            case DrawerItem.TYPE_SEPERATOR:
                viewHolder.container.setPadding(mDefaultPad, 0, mDefaultPad, mDefaultPad);
                viewHolder.container.setClickable(true);

                viewHolder.divider.setMinimumHeight(mDividerHeight * 2);
                viewHolder.divider.setVisibility(View.VISIBLE);

                viewHolder.title.setTextSize(12);
                // Bold is applied on top of the current typeface here, while the other branches
                // build a NORMAL variant so a row recycled from a header loses the bold.
                viewHolder.title.setTypeface(viewHolder.title.getTypeface(), Typeface.BOLD);
                viewHolder.title.setTextColor(mWhiteAlpha);
                viewHolder.title.setPadding(mDefaultPad, mLargePad, mLargePad, mTinyPad);
                viewHolder.title.setCompoundDrawablePadding(0);
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                viewHolder.title.setAllCaps(true);
                break;

            case DrawerItem.TYPE_ACCOUNT:
                viewHolder.container.setPadding(0, mDefaultPad, mDefaultPad, mDefaultPad);
                viewHolder.container.setClickable(false);

                viewHolder.divider.setMinimumHeight(mDividerHeight);

                viewHolder.title.setTextSize(16);
                viewHolder.title.setTypeface(Typeface.create(viewHolder.title.getTypeface(), Typeface.NORMAL));
                viewHolder.title.setTextColor(mWhite);
                viewHolder.title.setPadding(mLargePad, 0, mDefaultPad, 0);
                viewHolder.title.setCompoundDrawablePadding(mDefaultPad);

                viewHolder.title.setAllCaps(false);
                break;

            case DrawerItem.TYPE_RECENT_VIEWED:
            case DrawerItem.TYPE_RECENT_SEARCHED:
                // The cast requires items of both recent types to be SearchItem instances; any
                // other DrawerItem with these types throws ClassCastException.
                SearchItem searchItem = (SearchItem) item;

                // the alt text may hold the literal string "null"
                if (!TextUtils.isEmpty(searchItem.getAltText()) && !searchItem.getAltText().equalsIgnoreCase("null"))
                    text += " - " + searchItem.getAltText();

                viewHolder.container.setPadding(0, mDefaultPad, mDefaultPad, mDefaultPad);
                viewHolder.container.setClickable(false);

                viewHolder.divider.setMinimumHeight(mDividerHeight);

                viewHolder.title.setTextSize(16);
                viewHolder.title.setTypeface(Typeface.create(viewHolder.title.getTypeface(), Typeface.NORMAL));
                viewHolder.title.setTextColor(mWhite);
                viewHolder.title.setCompoundDrawablePadding(0);
                viewHolder.title.setPadding(mLargePad, 0, mDefaultPad, 0);
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                viewHolder.title.setAllCaps(false);
                break;
            case DrawerItem.TYPE_ITEM:
            default:
                viewHolder.container.setPadding(0, mDefaultPad, mDefaultPad, mDefaultPad);
                viewHolder.container.setClickable(false);

                viewHolder.divider.setMinimumHeight(mDividerHeight);

                viewHolder.title.setTextSize(16);
                viewHolder.title.setTypeface(Typeface.create(viewHolder.title.getTypeface(), Typeface.NORMAL));
                viewHolder.title.setTextColor(mWhite);
                viewHolder.title.setPadding(mLargePad, 0, mDefaultPad, 0);
                viewHolder.title.setCompoundDrawablePadding(mDefaultPad);
                // The item's Drawable is drawn left of the title; a null drawable leaves the title
                // without an icon.
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(item.getDrawableResId(), null, null, null);

                viewHolder.title.setAllCaps(false);
                break;
        }

        // The title is set last because the recent branches may have appended the alt text to it.
        viewHolder.title.setText(text);
    }

    /**
     * Holds the three looked-up child views so a recycled row needs no repeated findViewById
     * calls.
     */
    public class ViewHolder {
        View divider;
        TextView title;
        LinearLayout container;

        public ViewHolder(View row) {
            divider = row.findViewById(R.id.divider);
            title = (TextView) row.findViewById(R.id.title);
            container = (LinearLayout) row.findViewById(R.id.container);
        }
    }
}
