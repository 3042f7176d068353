/*
 * Header for one JieMenu. initView fills the header icon, the title and the '▼ '-prefixed
 * description from menu, so menu must be set before initView runs. A resource icon is tinted
 * white. A URL image loads through JieImageLoader, and loadIconURLSuccess, named by string, clears
 * that tint. Taps on the icon or the title call openFirstMenu on the activity by name.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;

import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieMenu;

public class JieUIMenuHeaderContent extends JieUIHeaderContent {

    public JieMenu menu = null;

    /**
     * 初始化 view
     */
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        if (menu.iconSource != 0) {
            headerIconImageView.setImageResource(menu.iconSource);
            headerIconImageView.setColorFilter(JieColor.white);
        }
        if (menu.iconURL != null && !menu.iconURL.equals("")) {
            JieImageLoader.load(this, headerIconImageView, menu.iconURL, "loadIconURLSuccess", null, menu);
        }

        headerTitleTextView.setText(menu.title);
        headerDescTextView.setText("▼ " + menu.desc);

        addClickListener(activity, headerIconImageView, "openFirstMenu");
        addClickListener(activity, headerTitleTextView, "openFirstMenu");
    }

    public void loadIconURLSuccess(Object object, JiePassObject passObject) {
        ((ImageView) object).clearColorFilter();
    }
}
