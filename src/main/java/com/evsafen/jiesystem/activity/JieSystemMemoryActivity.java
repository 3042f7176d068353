/*
 * Drives a memory-boost screen. initView builds a header and a list, shows a loading state and
 * asks JieSystemDAO for running apps. Each DAO call names the method to call back as a string, so
 * those public method names must stay as they are. If no running apps come back, the installed
 * apps are read once and, when usage-stats permission exists, fed back through
 * getTaskAppListResult. The action button kills the listed apps, then runs the header countdown,
 * collapses the app bar and, after a delay, shows the memory freed.
 */
package com.evsafen.jiesystem.activity;

import android.view.View;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.content.JieSystemMemoryHeaderContent;
import com.evsafen.jiesystem.content.JieSystemMemoryListContent;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.jiesystem.vo.JieSystemApp;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieSystemMemoryActivity extends JieUIActivity {

    /**
     * Static, so it is shared by every instance of this activity and outlives it; it is set to
     * true only once showResult has run.
     */
    public static boolean isCleared = false;

    /**
     * Lets clickActionButton start the kill only once for the life of this activity; it is never
     * set back to true.
     */
    private boolean isCleanable = true;
    private ArrayList<JieSystemApp> taskAppList = null;
    private ArrayList<JieSystemApp> installAppList = null;

    private JieSystemMemoryHeaderContent memoryHeaderContent = null;
    private JieSystemMemoryListContent memoryListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // title
        getSupportActionBar().setTitle(JieResource.getString(R.string.memory_boost));

        // 高度
        updateHeaderContentHeight(getToolbarHeight() + EvsaFenTools.dpToPx(200));

        // 顯示 Header
        memoryHeaderContent = new JieSystemMemoryHeaderContent();
        addHeaderContent(memoryHeaderContent);

        // 顯示 Body
        memoryListContent = new JieSystemMemoryListContent();
        addBodyContent(memoryListContent);

        // 顯示等待
        showLoading();

        // 讀取執行中 App
        JieSystemDAO.getTaskAppList(this, "getTaskAppListResult");
    }

    /**
     * Can run twice. The first call comes from initView. The second comes from the usage-stats
     * query in getInstallAppListResult, and by then installAppList is non-null, so an empty result
     * goes to setUpTaskAppList instead of starting the lookup again.
     */
    public void getTaskAppListResult(Object data) {
        taskAppList = (ArrayList<JieSystemApp>) data;

        // 取得安裝的 App (once: an empty usage-stats answer is final)
        if (taskAppList.size() == 0 && installAppList == null) {
            JieSystemDAO.getInstallAppList(this, "getInstallAppListResult");
        } else {
            setUpTaskAppList(taskAppList);
        }
    }

    /**
     * Without usage-stats permission the list is set up from the still-empty taskAppList, so the
     * screen shows no running apps.
     */
    public void getInstallAppListResult(Object data) {
        installAppList = (ArrayList<JieSystemApp>) data;

        // 讀取背景執行中 App
        if (JieSystemDAO.checkPackageUsageStatsPermission()) {
            JieSystemDAO.getPackageUsageStatsAppList(this, installAppList, "getTaskAppListResult");
        } else {
            setUpTaskAppList(taskAppList);
        }
    }

    /**
     * The action button is wired only here, so it cannot be pressed before a task list exists.
     */
    private void setUpTaskAppList(ArrayList<JieSystemApp> taskAppList) {
        memoryListContent.taskAppList = taskAppList;
        memoryListContent.update();

        // 顯示 ActionButton
        enableFloatingActionButton(false, "clickActionButton");
        floatingActionButton.setImageResource(R.drawable.ic_rocket);
        JieAnimation.fadeIn(floatingActionButton);

        // 關閉等待
        closeLoading();
    }

    public void clickActionButton() {
        if (isCleanable) {
            isCleanable = false;

            // 半透明
            JieAnimation.alphaTo(floatingActionButton, 0.2f);

            // 結束 App
            if (taskAppList.size() > 0) {
                // Runs only when the task list came back empty, which is the only path where
                // installAppList was loaded, so the installed apps are the ones killed.
                JieSystemDAO.killTaskApp(this, taskAppList, "killTaskAppResult");
            } else {
                JieSystemDAO.killTaskApp(this, installAppList, "killTaskAppResult");
            }
        }
    }

    /**
     * Called by the DAO after the kill; the header's countdown then calls closeAppBar by name.
     */
    public void killTaskAppResult() {
        // 倒數動畫
        memoryHeaderContent.playCountDownAnimation(this, "closeAppBar");
    }

    public void closeAppBar() {
        // 關閉 AppBar
        appBarLayout.setExpanded(false, true);
        // Waits for the app bar collapse before swapping in the result view.
        JieFunction.delayCall(this, "showResult", 0.5);
    }

    public void showResult() {
        // Header Content
        taskAppList.clear();
        headerContentViewPager.setVisibility(View.INVISIBLE);
        updateHeaderContentHeight(getToolbarHeight());

        // List Content
        long releaseMemory = JieSystemDAO.getAvailMemory() - memoryHeaderContent.availMemory;
        // Freed memory is available memory now minus the header's recorded availMemory; for
        // example, 1,200 MB now and 900 MB recorded gives 300 MB to show.
        memoryListContent.clear(releaseMemory);
        enableBodyBannerAd(JieAdLoader.TYPE_BANNER_NATIVE);

        // Flag
        isCleared = true;
    }

    public void updateMemoryHeaderContent() {
        // Re-expands the app bar and asks the header to refresh with the value 15.
        appBarLayout.setExpanded(true, true);
        memoryHeaderContent.update(15);
    }

    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder) {
        super.setBodyBannerAdViewHolder(nativeAdViewHolder);

        // 顯示圖片
        if (taskAppList.size() == 0) {
            // Runs only when the task list is empty, as it always is once showResult has cleared
            // it.
            nativeAdViewHolder.enableTopMedia();
        }
    }
}
