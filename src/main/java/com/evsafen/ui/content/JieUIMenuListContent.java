/*
 * Menu list built from JieMenu entries. initView adds menuList to the shared rows and then places
 * one ad row, so menuList must be filled before initView runs. Binding shows each menu's icon and
 * texts plus either a value badge, an open/install badge for apps or a plain arrow. A tap
 * dispatches on the menu type. Icon loading and its success callback are tied together by the
 * method name loadIconURLSuccess.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIMenuActivity;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

/**
 * 選單列表頁面
 */
public class JieUIMenuListContent extends JieUIListContent {

    /**
     * 選單選項
     */
    public ArrayList<JieMenu> menuList = new ArrayList<>();

    /**
     * 初始化 view
     */
    @Override
    protected void initView(View contentView) {
        // super builds the adapter first, which addAllItems needs, since each add notifies it.
        super.initView(contentView);

        addAllItems(menuList);
        insertAdItems();
    }

    protected void insertAdItems() {
        // 插入廣告
        if (getItemListSize() < activity.getVisibleItemCount(80) - AD_SHOW_SPACE) {
            // With fewer rows than the visible count minus 2, then with half probability the ad
            // goes to a random index bounded by menuList.size() - 1, otherwise it is appended.
            // With more rows, the index comes from the visible count minus 3. In both branches
            // index 1 is never used: it turns into an append or index 0. E.g. visible count 10
            // with 5 rows: 5 < 8, so the first branch runs.
            if (JieRandomTools.getHalFProbability()) {
                int insertAdIndex = JieRandomTools.getRandomInt(menuList.size() - 1);
                if (insertAdIndex != 1) {
                    insertAdItem(insertAdIndex);
                } else {
                    addAdItem();
                }
            } else {
                addAdItem();
            }
        } else {
            // 後面插入廣告
            int insertAdIndex = JieRandomTools.getRandomInt(activity.getVisibleItemCount(80) - (AD_SHOW_SPACE + 1));
            if (insertAdIndex != 1) {
                insertAdItem(insertAdIndex);
            } else {
                insertAdItem(0);
            }
        }
    }

    // 新增選單
    protected void addMenu(JieMenu menu) {
        addItem(menu);
    }

    // 新增選單
    protected void addMenu(String type, String title, String desc, Object data, String iconURL, int iconSource, int iconColor) {
        addItem(new JieMenu(type, title, desc, data, iconURL, iconSource, iconColor));
    }

    // 新增更多選單
    protected void addMoreMenu() {
        // Empty data and URL mean no image load, and TYPE_MORE makes a tap open the navigation.
        addMenu(JieMenu.TYPE_MORE, JieResource.getString(R.string.more_features), JieResource.getString(R.string.more_features_desc), "", "", R.drawable.ic_more, JieColor.primary);
    }

    // 設置選單項目
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        final JieMenu menu = (JieMenu) getItem(position);
        // The filter is cleared before the new resource so a recycled row drops an earlier tint; a
        // nonzero iconColor then tints the icon again.
        if (menu.iconSource != 0) {
            viewHolder.iconImageView.clearColorFilter();
            viewHolder.iconImageView.setImageResource(menu.iconSource);
        }
        if (menu.iconColor != 0) {
            viewHolder.iconImageView.setColorFilter(menu.iconColor);
        }
        // A URL image loads on top, and on success loadIconURLSuccess clears the tint so the
        // picture keeps its own colors.
        if (menu.iconURL != null && !menu.iconURL.equals("")) {
            JieImageLoader.load(this, viewHolder.iconImageView, menu.iconURL, "loadIconURLSuccess", null, menu);
        }
        viewHolder.titleTextView.setText(menu.title);
        viewHolder.descTextView.setText(menu.desc);

        // Badge priority: a nonempty value comes first, then app rows, then the plain arrow.
        if (!menu.value.equals("")) {
            viewHolder.arrowImageView.setVisibility(View.GONE);
            viewHolder.valueTextView.setVisibility(View.VISIBLE);

            viewHolder.valueTextView.setText(menu.value);
            // With valueColor 0 the badge keeps whatever background it had.
            if (menu.valueColor != 0) {
                viewHolder.setValueTextViewBackgroundColor(menu.valueColor);
            }
        } else if (menu.type.equals(JieMenu.TYPE_APP)) {
            viewHolder.arrowImageView.setVisibility(View.GONE);
            viewHolder.valueTextView.setVisibility(View.VISIBLE);
            // Install state is checked on every bind using data's string form: green open label if
            // installed, pink install label otherwise.
            if (EvsaFenTools.isAppInstalled(menu.data.toString())) {
                viewHolder.valueTextView.setText("開啟");
                viewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
            } else {
                viewHolder.valueTextView.setText("安裝");
                viewHolder.setValueTextViewBackgroundColor(JieColor.pink);
            }
        } else {
            // A plain row shows the arrow alone, also on a recycled holder that showed a value.
            viewHolder.arrowImageView.setVisibility(View.VISIBLE);
            viewHolder.valueTextView.setVisibility(View.GONE);
        }
    }

    public void loadIconURLSuccess(Object object, JiePassObject passObject) {
        ((ImageView) object).clearColorFilter();
    }

    /**
     * 選項點擊
     */
    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        // The cast assumes every item row holds a JieMenu.
        final JieMenu menu = (JieMenu) getItem(position);
        openMenu(menu);
    }

    // 開啟選單
    public void openMenu(JieMenu menu) {
        // Types are compared in order with equals, and an unmatched type does nothing.
        // TYPE_ACTIVITY expects a Class in data, while TYPE_MENU hands the whole menu to
        // JieUIMenuActivity.
        if (menu.type.equals(JieMenu.TYPE_ACTIVITY)) {
            openActivity((Class<?>) menu.data);
        } else if (menu.type.equals(JieMenu.TYPE_APP)) {
            EvsaFenTools.openApp(menu.data.toString());
        } else if (menu.type.equals(JieMenu.TYPE_URL)) {
            EvsaFenTools.openURL(menu.data.toString());
        } else if (menu.type.equals(JieMenu.TYPE_MENU)) {
            openActivity(JieUIMenuActivity.class, menu);
        } else if (menu.type.equals(JieMenu.TYPE_FACEBOOK)) {
            EvsaFenTools.openFacebook(menu.data.toString());
        } else if (menu.type.equals(JieMenu.TYPE_MORE)) {
            activity.openNavigation();
        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder, int position) {
        super.setNativeAdViewHolder(nativeAdViewHolder, position);

        // Only an ad in the final row calls enableBottimMedia.
        if (position == getItemListSize() - 1) {
            nativeAdViewHolder.enableBottimMedia();
        }
    }
}
