/*
 * Content that inflates the image layout and leaves initView empty, so no views are bound or
 * filled.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;

public class JieUIImageContent extends JieUIContent {

    @Override
    protected void initView(View view) {

    }

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_image;
    }
}
