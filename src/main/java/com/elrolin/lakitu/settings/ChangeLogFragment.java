/*
 * Shows the changelog. The layout is inflated empty. Once the activity exists, the changelog
 * string resource is parsed as HTML and set on its text view, so tags in the resource render as
 * formatting.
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

public class ChangeLogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_changlog, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //setText
        String changeText = getString(R.string.changelog_text);
        TextView changText = (TextView) getView().findViewById(R.id.change_text);
        changText.setText(Html.fromHtml(changeText));
    }

}
