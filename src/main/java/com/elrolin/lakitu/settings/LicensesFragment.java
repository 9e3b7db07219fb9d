/*
 * Inflates a layout holding a single text view and fills it with the licence string resource, read
 * as HTML.
 */
package com.elrolin.lakitu.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolin.lakitu.R;

/**
 * Shows the licences of the libraries the app uses, rendered as HTML.
 */
public class LicensesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a TextView with the id change_text, or the next lines fail.
        View v = inflater.inflate(R.layout.fragment_changlog, container, false);
        TextView text = (TextView) v.findViewById(R.id.change_text);
        // Html.fromHtml turns the markup in the string resource into styled text, so the resource
        // may hold tags.
        text.setText(Html.fromHtml(getString(R.string.licenses_text)));
        return v;
    }

}
