package com.evsafen.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Draws the activity under a transparent status bar (KitKat and later). Built fluently:
 * from(activity), the settings, then process(). The action bar view grows by the status bar height
 * and is padded by it at the top, so its content stays below the status bar.
 */
public class JieTransparentStatusbar {

    private Activity activity = null;
    private boolean transparentStatusbar = false;
    private boolean lightStatusBar = false;
    private View actionbarView = null;

    private JieTransparentStatusbar(Activity activity) {
        this.activity = activity;
    }

    public static JieTransparentStatusbar from(Activity activity) {
        return new JieTransparentStatusbar(activity);
    }

    public static boolean isLessKitkat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public JieTransparentStatusbar setTransparentStatusbar(boolean transparentStatusbar) {
        this.transparentStatusbar = transparentStatusbar;
        return this;
    }

    /**
     * Dark status bar icons on a light background (Marshmallow and later).
     */
    public JieTransparentStatusbar setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
        return this;
    }

    public JieTransparentStatusbar setActionbarView(View actionbarView) {
        this.actionbarView = actionbarView;
        return this;
    }

    /**
     * The action bar view's layout height must be a fixed size, as it is raised by the status bar
     * height.
     */
    public void process() {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        if (transparentStatusbar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility = decorView.getSystemUiVisibility();
            if (lightStatusBar) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
        }

        if (actionbarView != null) {
            int statusbarHeight = EvsaFenTools.getStatusbarHeight();
            ViewGroup.LayoutParams params = actionbarView.getLayoutParams();
            params.height += statusbarHeight;
            actionbarView.setLayoutParams(params);
            actionbarView.setPadding(actionbarView.getPaddingLeft(), actionbarView.getPaddingTop() + statusbarHeight, actionbarView.getPaddingRight(), actionbarView.getPaddingBottom());
        }
    }
}
