package com.evsafen.jiesystem.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.content.JieSystemCacheHeaderContent;
import com.evsafen.jiesystem.content.JieSystemCacheListContent;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.jiesystem.vo.JieSystemApp;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;

import java.util.ArrayList;

/**
 * Junk-clean screen: scans the installed apps' caches one by one into the header total and the
 * list, then shows the one-tap clean, deep clean and running-app rows.
 */
public class JieSystemCacheActivity extends JieUIActivity {

    /**
     * Static, read by the dashboard's tips: set once a one-tap clean has finished, and once deep
     * clean has opened the storage settings.
     */
    public static boolean isCleared = false;
    public static boolean isDeepCleared = false;

    /**
     * Cleared on the first tap, so each instance of this screen cleans at most once.
     */
    private boolean isCleanable = true;
    private long releaseCache = -1;
    private ArrayList<JieSystemApp> installAppList = null;
    private int scanIndex = 0;

    private JieSystemCacheHeaderContent cacheHeaderContent = null;
    private JieSystemCacheListContent cacheListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // title
        getSupportActionBar().setTitle(JieResource.getString(R.string.junk_clean));

        // 高度
        updateHeaderContentHeight(getToolbarHeight() + EvsaFenTools.dpToPx(200));

        // 顯示 Header
        cacheHeaderContent = new JieSystemCacheHeaderContent();
        addHeaderContent(cacheHeaderContent);

        // 顯示 Body
        cacheListContent = new JieSystemCacheListContent();
        addBodyContent(cacheListContent);

        // 顯示等待
        showLoading();

        // 讀取安裝的 App
        JieSystemDAO.getInstallAppList(this, "getInstallAppListResult");
    }

    public void getInstallAppListResult(Object data) {
        // Largest cache first.
        installAppList = (ArrayList<JieSystemApp>) JieArrayListTools.orderByKeyList("cache", (ArrayList<JieSystemApp>) data, false);

        // 關閉等待
        closeLoading();

        scanNextApp();
    }

    /**
     * Adds one app to the header total and the list every 0.05 second, then asks for the memory
     * of the running apps.
     */
    public void scanNextApp() {
        if (scanIndex < installAppList.size()) {
            JieSystemApp app = installAppList.get(scanIndex);
            scanIndex++;

            cacheHeaderContent.totalCache += app.cache;
            cacheHeaderContent.update(JieResource.getString(R.string.scan) + " " + app.name + " ...");
            cacheListContent.update(app);

            JieFunction.delayCall(this, "scanNextApp", 0.05);
        } else {
            JieSystemDAO.getTaskAppMemory(this, "getTaskAppMemoryResult");
        }
    }

    public void getTaskAppMemoryResult(Object data) {
        cacheHeaderContent.update(JieResource.getString(R.string.cache_junk));
        cacheListContent.insertDescItem((Long) data);

        // 顯示 ActionButton
        enableFloatingActionButton(false, "clickActionButton");
        floatingActionButton.setImageResource(R.drawable.ic_delete);
        JieAnimation.fadeIn(floatingActionButton);
    }

    /**
     * One-tap clean, also called by name from the list's first row. Once a clean has been done,
     * the count still plays and the result says no clean is needed.
     */
    public void clickActionButton() {
        if (isCleanable) {
            isCleanable = false;

            // 半透明
            JieAnimation.alphaTo(floatingActionButton, 0.2f);

            if (isCleared) {
                cacheHeaderContent.playCountDownAnimation(this, "closeAppBar");
            } else {
                JieSystemDAO.clearCache(this, installAppList, "clearCacheResult");
            }
        }
    }

    public void clearCacheResult(Object data) {
        releaseCache = (Long) data;

        // 倒數動畫
        cacheHeaderContent.playCountDownAnimation(this, "closeAppBar");
    }

    public void closeAppBar() {
        // 關閉 AppBar
        appBarLayout.setExpanded(false, true);
        JieFunction.delayCall(this, "showResult", 0.5);
    }

    public void showResult() {
        // Header Content
        headerContentViewPager.setVisibility(View.INVISIBLE);
        updateHeaderContentHeight(getToolbarHeight());

        // List Content: -1 when already cleaned
        cacheListContent.clear(releaseCache);
        enableBodyBannerAd(JieAdLoader.TYPE_BANNER_NATIVE);

        // Flag
        isCleared = true;
    }

    /**
     * Called by name from the list's deep clean row.
     */
    public void confirmDeepClean() {
        JieAlert.showConfirm(this, JieResource.getString(R.string.deep_clean), JieResource.getString(R.string.deep_clean_desc), "deepClean");
    }

    public void deepClean(Object data) {
        if (getCallbackIndex(data) == 1) {
            isDeepCleared = true;
            startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        }
    }
}
