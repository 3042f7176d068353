/*
 * Screen that shows a tab bar linked to the inherited body ViewPager, so tabs follow its pages and
 * page titles. Toolbar margin and header height grow by the tab layout's height, read from its
 * layout params.
 */
package com.evsafen.ui.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JiePassObject;

/**
 @file      JieUITabActivity
 @brief     分頁內容
 */
public class JieUITabActivity extends JieUIActivity {

    private TabLayout tabLayout;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(bodyContentViewPager);
        updateToobarMarginBottom(getTabLayoutHeight());
        updateHeaderContentHeight(getHeaderContentHeight() + getTabLayoutHeight());
    }

    protected int getTabLayoutHeight() { return tabLayout.getLayoutParams().height; }
}
