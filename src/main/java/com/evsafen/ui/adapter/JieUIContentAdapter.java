/*
 * Pager adapter over an in-memory list of contents, where each page's fragment is the stored
 * content and its title is that content's label.
 */
package com.evsafen.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evsafen.ui.content.JieUIContent;

import java.util.ArrayList;
import java.util.List;

public class JieUIContentAdapter extends FragmentPagerAdapter {
    private List<JieUIContent> contentList = new ArrayList<>();

    public JieUIContentAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override public JieUIContent getItem(int position) { return contentList.get(position); }
    @Override public int getCount() { return contentList.size(); }
    /**
     * Only appends; unlike clearAllContent it does not call notifyDataSetChanged, so an attached
     * pager sees the change only once that is called.
     */
    public void addContent(JieUIContent content){ contentList.add(content); }
    @Override public CharSequence getPageTitle(int position) { return contentList.get(position).label; }
    public void clearAllContent(){ contentList.clear(); notifyDataSetChanged(); }
}
