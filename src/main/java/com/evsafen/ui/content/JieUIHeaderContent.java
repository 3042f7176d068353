/*
 * Header content that inflates the shared header layout and looks up its icon, title and
 * description views for subclasses to fill in.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;

/**
 @file      JieUIHeaderContent
 @brief     JieUI 標題抬頭
 */
public class JieUIHeaderContent extends JieUIContent {

    /**
     * All view fields stay null until initView runs, so subclasses must call super.initView before
     * using them.
     */
    protected RelativeLayout headerLayout = null;
    protected RelativeLayout headerIconImageLayout = null;
    protected ImageView headerIconImageView = null;
    protected TextView headerTitleTextView = null;
    protected TextView headerDescTextView = null;

    @Override
    protected void initView(View view) { setUpHeaderLayout(view); }

    private void setUpHeaderLayout(View view){
        headerLayout = view.findViewById(R.id.headerLayout);
        // The icon layout is looked up from the root view, while the remaining views are searched
        // inside headerLayout.
        headerIconImageLayout = view.findViewById(R.id.iconImageLayout);
        headerIconImageView = headerLayout.findViewById(R.id.imageView);
        headerTitleTextView = headerLayout.findViewById(R.id.titleTextView);
        headerDescTextView = headerLayout.findViewById(R.id.descTextView);
    }

    @Override protected int getContentViewSource() {
        return R.layout.jie_ui_layout_header;
    }
}
