/*
 * Main screen that shows interstitial ads and guards the app exit. It keeps two ads: the inherited
 * one, shown after every openActivity call, and a separate exit loader loaded in initView. Back
 * press either defers to the default handling while the navigation panel is open or shows a
 * three-item dialog whose choice arrives in confirmExit by callback name. Quitting tries the exit
 * ad and, when it is shown, finishes later through closeInterstitialAd.
 */
package com.evsafen.ui.activity;

import android.os.Build;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTips;

public class JieUIMainActivity extends JieUIActivity {

    private JieAdLoader exitAdLoader = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        enableNavigationButton();
        loadInterstitialAd();
        exitAdLoader = new JieAdLoader();
        exitAdLoader.loadInterstitialAd();
        // Shows the loading tip only on API level 19.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            JieTips.show(JieResource.getString(R.string.loading));
        }
    }

    @Override protected void addToolbarMenu() { addToolbarHotelMenu(); }

    @Override
    public void openActivity(Class<?> cls, Object... passObjects) {
        super.openActivity(cls, passObjects);
        showInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        if (isNavigetionOpen()) {
            super.onBackPressed();
        } else {
            JieAlert.showItems(this, JieResource.getString(R.string.quit)+ " " +EvsaFenTools.getAppName()+"?", new String[] {JieResource.getString(R.string.quit_bug_report), JieResource.getString(R.string.quit_rate_us), JieResource.getString(R.string.quit)}, "confirmExit");
        }
    }

    public void confirmExit(Object data){
        switch (getCallbackIndex(data)){
            case 0:
                EvsaFenTools.openReport();
                break;
            case 1:
                EvsaFenTools.openGooglePlay(EvsaFenTools.getPackageName());
                break;
            // Covers the third item, quit, and any other index. When showInterstitialAd returns
            // false the activity finishes at once; otherwise closeInterstitialAd is named as the
            // ad's callback and finishes it.
            default:
                if (!exitAdLoader.showInterstitialAd(this, "closeInterstitialAd")){
                    finish();
                }
                break;
        }
    }

    public void closeInterstitialAd() {
        JieTips.show(JieResource.getString(R.string.quitting), JieColor.orange);
        appBarLayout.setExpanded(false);
        showLoading();
        // Calls finish by name with a 1.0 delay argument, after the quitting tip, collapsed app
        // bar and loading state are shown.
        JieFunction.delayCall(this, "finish", 1.0);
    }
}
