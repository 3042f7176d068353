package com.evsafen.jiesystem.activity;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.content.JieSystemAppHeaderContent;
import com.evsafen.jiesystem.content.JieSystemAppListContent;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.jiesystem.vo.JieSystemApp;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;

import java.util.ArrayList;

/**
 * App manager: lists the installed apps one by one while the header adds up their sizes, then
 * rebuilds the list with ad rows. A row's actions live in the list content.
 */
public class JieSystemAppActivity extends JieUIActivity {

    private ArrayList<JieSystemApp> installAppList = null;
    private int scanIndex = 0;

    private JieSystemAppHeaderContent appHeaderContent = null;
    private JieSystemAppListContent appListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // title
        getSupportActionBar().setTitle(JieResource.getString(R.string.app_manager));

        // 高度
        updateHeaderContentHeight(getToolbarHeight() + EvsaFenTools.dpToPx(200));

        // 顯示 Header
        appHeaderContent = new JieSystemAppHeaderContent();
        addHeaderContent(appHeaderContent);

        // 顯示 Body
        appListContent = new JieSystemAppListContent();
        addBodyContent(appListContent);

        // 顯示等待
        showLoading();

        // 讀取安裝的 App
        JieSystemDAO.getInstallAppList(this, "getInstallAppListResult");
    }

    public void getInstallAppListResult(Object data) {
        installAppList = (ArrayList<JieSystemApp>) data;

        // 關閉等待
        closeLoading();

        scanNextApp();
    }

    /**
     * Adds one app to the header total and the list every 0.05 second, then adds the ad rows.
     */
    public void scanNextApp() {
        if (scanIndex < installAppList.size()) {
            JieSystemApp app = installAppList.get(scanIndex);
            scanIndex++;

            appHeaderContent.totalSize += app.size;
            appHeaderContent.update(JieResource.getString(R.string.scanning) + " " + app.name);
            appListContent.update(app);

            JieFunction.delayCall(this, "scanNextApp", 0.05);
        } else {
            appHeaderContent.update(JieResource.getString(R.string.app_manager_desc));
            appListContent.refresh();
        }
    }
}
