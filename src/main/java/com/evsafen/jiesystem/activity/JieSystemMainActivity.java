package com.evsafen.jiesystem.activity;

import android.view.View;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.content.JieSystemMainContent;
import com.evsafen.jiesystem.content.JieSystemMainListContent;
import com.evsafen.ui.activity.JieUIMainActivity;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JiePassObject;

/**
 * Launcher: the dashboard header above the main menu. The floating action button leads to the
 * next step the dashboard's tips name (junk clean, memory boost, deep clean), and is hidden once
 * all are done.
 */
public class JieSystemMainActivity extends JieUIMainActivity {

    private JieSystemMainContent mainContent = null;
    private JieSystemMainListContent mainListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // 高度
        updateHeaderContentHeight(getToolbarHeight() + EvsaFenTools.dpToPx(250));

        // 顯示 Header
        mainContent = new JieSystemMainContent();
        addHeaderContent(mainContent);

        // 顯示 Body
        mainListContent = new JieSystemMainListContent();
        addBodyContent(mainListContent);
    }

    /**
     * Called by name from the dashboard once its tips are shown; follows the same order as the
     * tips.
     */
    public void updateFloatActionButton() {
        if (JieSystemCacheActivity.isCleared && JieSystemMemoryActivity.isCleared && JieSystemCacheActivity.isDeepCleared) {
            findViewById(R.id.fab).setVisibility(View.GONE);
            return;
        }

        enableFloatingActionButton(false, "clickActionButton");
        if (!JieSystemCacheActivity.isCleared) {
            floatingActionButton.setImageResource(R.drawable.ic_delete);
        } else if (!JieSystemMemoryActivity.isCleared) {
            floatingActionButton.setImageResource(R.drawable.ic_rocket);
        } else {
            floatingActionButton.setImageResource(R.drawable.ic_broom);
        }
        JieAnimation.fadeIn(floatingActionButton);
    }

    /**
     * Memory boost when only that is left before deep clean; otherwise junk clean, which also
     * holds the deep clean row.
     */
    public void clickActionButton() {
        if (JieSystemCacheActivity.isCleared && !JieSystemMemoryActivity.isCleared) {
            openActivity(JieSystemMemoryActivity.class);
        } else {
            openActivity(JieSystemCacheActivity.class);
        }
    }

    @Override
    protected void returnView(JiePassObject passObject) {
        super.returnView(passObject);

        mainContent.update();
        mainListContent.update();
    }
}
