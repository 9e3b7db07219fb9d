/*
 * Shows one team's member channels in a grid. newInstance stores the team name in the arguments,
 * and initDownloader builds the request URL from it and fetches once. onInitialDownload and
 * onRefreshFeed put the list into a MembersAdapter. onAppendFeed and onDownloadFeed do nothing, so
 * no further page is requested.
 */
package com.elrolin.lakitu.teams.members;

import android.os.Bundle;

import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.downloader.Downloader;

public class MembersFragment extends BaseGridFragment<MemberModel, MemberModel.Member> {

    public static final String KEY_TEAM_NAME = "key_team_name";
    private MembersDownloadManager mDownloader;
    private MembersAdapter mMembersAdapter;

    public static MembersFragment newInstance(String name) {
        MembersFragment fragment= new MembersFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TEAM_NAME,name);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initDownloader() {
        if (getGridAdapter() == null) {
            Bundle bundle = getArguments();
            String name = bundle.getString(KEY_TEAM_NAME);
            mDownloader = new MembersDownloadManager();
            mDownloader.setOnDownloadFeedListener(this);
            // The team name goes through String.format into the URL_MEMBERS pattern, and
            // URL_MEMBERS_ALL is then appended.
            mDownloader.setInitialUrl("https://api.twitch.tv/api" + String.format(Downloader.URL_MEMBERS, name) + Downloader.URL_MEMBERS_ALL);
            mDownloader.downloadInitialFeed();
        }
    }

    @Override
    public void onInitialDownload(MemberModel object) {
        super.onInitialDownload(object);
        // A detached fragment gets no adapter, which leaves mMembersAdapter null, so onRefreshFeed
        // skips its update.
        if (getActivity() != null) {
            mMembersAdapter = new MembersAdapter(getActivity(), object.getList());
            mMembersAdapter.setOnDownloadFeedCallback(this);
            setGridAdapter(mMembersAdapter);
        }
    }

    @Override
    public void onRefresh() {
        mDownloader.refreshFeed();
    }

    @Override
    public void onRefreshFeed(MemberModel object) {
        super.onRefreshFeed(object);
        if (mMembersAdapter != null) {
            mMembersAdapter.setItems(object.getList());
            mMembersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAppendFeed(MemberModel object) {

    }

    @Override
    public void onDownloadFeed() {

    }
}
