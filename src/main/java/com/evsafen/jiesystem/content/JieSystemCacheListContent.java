/*
 * Lists apps with cache junk while a scan runs, then can rebuild into a summary with three fixed
 * rows on top. update appends each app found, and the first call hides the scanning placeholder.
 * insertDescItem rebuilds the rows and turns on isDescItemInserted, and from then on
 * setItemViewHolder and clickItemViewHolder treat positions 0–2 as one-tap clean, deep clean and
 * running apps. reset returns to the scanning state, while clear replaces the rows with a green
 * check result.
 */
package com.evsafen.jiesystem.content;

import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.activity.JieSystemMemoryActivity;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.jiesystem.vo.JieSystemApp;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieSystemCacheListContent extends JieUIListContent {

    private boolean isLoaded = false;
    /**
     * While true, positions 0, 1 and 2 are the fixed rows rather than apps, in both binding and
     * clicks.
     */
    private boolean isDescItemInserted = false;
    /**
     * Null until the first update and again after reset; insertDescItem adds whatever it holds.
     */
    public ArrayList<JieSystemApp> cacheAppList = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 初始狀態
        updateDefaultLayout(R.drawable.ic_broom, JieResource.getString(R.string.scanning), JieResource.getString(R.string.please_wait_a_moment));
        showDefaultLayout();
    }

    public void update(JieSystemApp app) {
        // Default Layout
        if (!isLoaded) {
            hideDefaultLayout();

            isLoaded = true;
            cacheAppList = new ArrayList<>();
        }

        // 更新 ListView
        cacheAppList.add(app);
        addItem(app);
    }

    /**
     * Clearing both flags and the list means the next update hides the placeholder and starts a
     * new list.
     */
    public void reset() {
        isLoaded = false;
        isDescItemInserted = false;
        cacheAppList = null;

        // 清除 ListView
        removeAllItems();

        // 顯示預設外觀
        showDefaultLayout();
    }

    public void insertDescItem(long memoryCache) {
        String memoryCacheValue = JieSystemDAO.getSizeString(memoryCache);
        // A zero memory cache shows the "clean" label instead of a size string.
        if (memoryCache == 0) {
            memoryCacheValue = JieResource.getString(R.string.clean);
        }

        removeAllItems();

        addAllItems(cacheAppList);
        insertRepeatAdItem();

        // The fixed rows go in after the apps and ads so that they end up at positions 0, 1 and 2;
        // only the string at 2 is read back, by setItemViewHolder.
        insertItem(0, new Object());
        insertItem(1, "ACTION_INTERNAL_STORAGE_SETTINGS");
        insertItem(2, memoryCacheValue);

        refreshAllItems();
        // The list scrolls to the top so the new fixed rows are in view.
        scrollTo(0);

        isDescItemInserted = true;
    }

    /**
     * The value -1 means nothing was cleaned this time, and the result reads "cleaned, no need to
     * clean again". Any other value is shown as the freed size in the title.
     */
    public void clear(long releaseCache) {
        // 清除 ListView
        removeAllItems();

        // 放大 Default
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defaultIconImageLayout.getLayoutParams();
        // The scaling applies to the current params, so repeated calls compound: 80 px becomes
        // 120, then 180.
        params.width *= 1.5;
        params.height *= 1.5;
        defaultIconImageLayout.setLayoutParams(params);

        // 標題與文字顏色
        JieTextViewTools.setSize(defaultTitleTextView, 26);
        defaultTitleTextView.setTextColor(JieColor.grayDark);

        // 說明顏色
        JieTextViewTools.setSize(defaultDescTextView, 22);
        defaultDescTextView.setTextColor(JieColor.grayDark);

        // 顯示 Default
        if (releaseCache == -1) {
            updateDefaultLayout(R.drawable.ic_check, JieResource.getString(R.string.cleaned), JieResource.getString(R.string.no_need_to_clean_again));
        } else {
            updateDefaultLayout(R.drawable.ic_check, JieSystemDAO.getSizeString(releaseCache), JieResource.getString(R.string.cleaned));
        }

        // 顏色
        defaultIconImageView.setColorFilter(JieColor.green);
        showDefaultLayout();
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        // 圖示
        listItemViewHolder.iconImageView.clearColorFilter();
        // The holder is reset before binding so that a tint or icon set for a fixed row does not
        // carry over to an app row drawn with the same holder.
        listItemViewHolder.iconImageView.setImageResource(0);
        listItemViewHolder.iconImageView.setImageDrawable(null);

        // 底下項目
        if (isDescItemInserted && position == 0) {
            // ActionButton Desc Item
            listItemViewHolder.iconImageView.setColorFilter(JieColor.orange);
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_delete);
            listItemViewHolder.titleTextView.setText(JieResource.getString(R.string.one_tap_clean));
            listItemViewHolder.descTextView.setText(JieResource.getString(R.string.one_tap_clean_desc));
            listItemViewHolder.valueTextView.setVisibility(View.GONE);
        } else if (isDescItemInserted && position == 1) {
            // Deep Clean Desc Item
            listItemViewHolder.iconImageView.setColorFilter(JieColor.green);
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_broom);
            listItemViewHolder.titleTextView.setText(JieResource.getString(R.string.deep_clean));
            listItemViewHolder.descTextView.setText(JieResource.getString(R.string.deep_clean_desc));
            listItemViewHolder.valueTextView.setText(JieResource.getString(R.string.clean));
            listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
            listItemViewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
        } else if (isDescItemInserted && position == 2) {
            // 執行中 App Desc Item
            listItemViewHolder.iconImageView.setColorFilter(JieColor.cyan);
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_memory);
            listItemViewHolder.titleTextView.setText(JieResource.getString(R.string.running_app));
            listItemViewHolder.descTextView.setText(JieResource.getString(R.string.memory_junk));
            // Shows the memory-cache text stored at position 2 by insertDescItem.
            listItemViewHolder.valueTextView.setText(getItem(2).toString());
            listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
            listItemViewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
        } else {
            // 取得資料
            JieSystemApp app = (JieSystemApp) getItem(position);

            // 更新圖示與名稱
            listItemViewHolder.iconImageView.setImageDrawable(app.icon);
            listItemViewHolder.titleTextView.setText(app.name);

            // 說明
            listItemViewHolder.descTextView.setText(JieResource.getString(R.string.cache_junk));

            // 顯示大小
            listItemViewHolder.valueTextView.setText(JieSystemDAO.getSizeString(app.cache));
            listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
            listItemViewHolder.setValueTextViewBackgroundColor(JieColor.orange);
        }

        // ArrowIcon
        listItemViewHolder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        // Once the fixed rows are inserted, positions 0–2 call the hosting activity by method name,
        // so it must define clickActionButton and confirmDeepClean.
        if (isDescItemInserted && position == 0) {
            JieFunction.call(activity, null, "clickActionButton");
        } else if (isDescItemInserted && position == 1) {
            JieFunction.call(activity, null, "confirmDeepClean");
        } else if (isDescItemInserted && position == 2) {
            // The running-apps row opens the memory-boost screen.
            activity.openActivity(JieSystemMemoryActivity.class);
        } else {
            // App 資料
            JieSystemApp app = (JieSystemApp) getItem(position);

            // 開啟 App 設定頁面
            EvsaFenTools.openAppSetting(app.packageName);
        }
    }
}
