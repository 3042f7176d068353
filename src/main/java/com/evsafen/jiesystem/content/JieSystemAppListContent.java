/*
 * Lists installed apps as a scan delivers them one at a time. The first call to update hides the
 * scanning placeholder and creates the backing list, and each later call appends to it. refresh
 * rebuilds the rows from that list and adds repeating ad rows. Tapping a row opens a five-choice
 * dialog whose chosen index selectedAction maps to open, settings, store page, uninstall or share.
 */
package com.evsafen.jiesystem.content;

import android.view.View;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.jiesystem.vo.JieSystemApp;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieSystemAppListContent extends JieUIListContent {

    private boolean isLoaded = false;
    /**
     * Stays null until the first update call; every app added to the view is kept here too so that
     * refresh can rebuild the rows.
     */
    public ArrayList<JieSystemApp> installAppList = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 初始狀態
        updateDefaultLayout(R.drawable.ic_apps, JieResource.getString(R.string.scanning), JieResource.getString(R.string.please_wait_a_moment));
        showDefaultLayout();
    }

    public void update(JieSystemApp app) {
        // Default Layout
        if (!isLoaded) {
            hideDefaultLayout();

            isLoaded = true;
            installAppList = new ArrayList<>();
        }

        // 更新 ListView
        installAppList.add(app);
        addItem(app);
    }

    public void refresh() {
        removeAllItems();

        // Apps are added first and the ad rows are inserted among them afterwards, then every row
        // is redrawn in one pass.
        addAllItems(installAppList);
        insertRepeatAdItem();
        refreshAllItems();
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        // 取得資料
        JieSystemApp app = (JieSystemApp) getItem(position);

        // 圖示
        listItemViewHolder.iconImageView.clearColorFilter();
        // The tint is cleared first so that the app's own icon drawable shows in its original
        // colours.
        listItemViewHolder.iconImageView.setImageDrawable(app.icon);

        // 標題
        listItemViewHolder.titleTextView.setText(app.name);

        // 說明
        listItemViewHolder.descTextView.setText(JieResource.getString(R.string.install_time) + "：" + JieDateTools.getDateStringFromTime(app.date, "yyyy/MM/dd"));

        // 大小
        listItemViewHolder.valueTextView.setText(JieSystemDAO.getSizeString(app.size));
        listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
        listItemViewHolder.setValueTextViewBackgroundColor(JieColor.cyan);

        // ArrowIcon
        listItemViewHolder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        // App 資料
        JieSystemApp app = (JieSystemApp) getItem(position);

        // 顯示對話盒
        String[] items = new String[] {
                JieResource.getString(R.string.open_app),
                JieResource.getString(R.string.app_info),
                JieResource.getString(R.string.view_on_play_store),
                JieResource.getString(R.string.uninstall),
                JieResource.getString(R.string.share_to_friends)
        };
        // The app is passed along so that selectedAction can read it back as object 0 of the pass
        // object.
        JieAlert.showItems(this, app.name, items, "selectedAction", app);
    }

    public void selectedAction(Object data, JiePassObject passObject) {
        // The case numbers follow the order of the items array in clickItemViewHolder, so
        // reordering that array means renumbering these cases.
        int index = activity.getCallbackIndex(data);
        JieSystemApp app = (JieSystemApp) passObject.getObject(0);
        switch (index) {
            case 0:
                // 開啟 App
                EvsaFenTools.openApp(app.packageName);
                break;
            case 1:
                // 顯示詳細資料
                EvsaFenTools.openAppSetting(app.packageName);
                break;
            case 2:
                // 開啟 Google Play
                EvsaFenTools.openGooglePlay(app.packageName);
                break;
            case 3:
                // 開啟移除 Dialog
                EvsaFenTools.uninstallApp(app.packageName);
                break;
            case 4:
                // 分享給朋友 App
                String shareToFriendsTitle = JieResource.getString(R.string.share) + " \"" + app.name + "\" " + JieResource.getString(R.string.to_friends);
                // The share link is the Play Store details page for the app's package name.
                String shareToFriendsURL = "https://play.google.com/store/apps/details?id=" + app.packageName;
                EvsaFenTools.shareText(shareToFriendsURL, shareToFriendsTitle);
                break;
        }
    }
}
