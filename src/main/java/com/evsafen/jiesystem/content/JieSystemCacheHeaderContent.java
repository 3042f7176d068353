/*
 * Header for the cache-cleaning screen, set up like the app header: enlarged white icon, large
 * size title starting at "0KB", and a scan message. The caller keeps totalCache up to date and
 * calls update to show it with a new description. playCountDownAnimation switches the header into
 * its cleaning state and counts the title up to a percentage. When the count ends it calls a
 * method named by the caller.
 */
package com.evsafen.jiesystem.content;

import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.ui.content.JieUIHeaderContent;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextCounter;
import com.evsafen.ui.util.JieTextViewTools;

public class JieSystemCacheHeaderContent extends JieUIHeaderContent {

    /**
     * Cache total in bytes owned by the caller; update only formats it.
     */
    public long totalCache = 0L;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 尺寸放大
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerIconImageLayout.getLayoutParams();
        // The int size is scaled by 1.25 and truncated, so 80 px becomes 100.
        params.width *= 1.25;
        params.height *= 1.25;
        headerIconImageLayout.setLayoutParams(params);

        // 圖示
        headerIconImageView.setColorFilter(JieColor.white);
        headerIconImageView.setImageResource(R.drawable.ic_delete);

        // 大小 TextView
        JieTextViewTools.setSize(headerTitleTextView, 42);

        // 說明 TextView
        JieTextViewTools.setSize(headerDescTextView, 16);
        LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) headerDescTextView.getLayoutParams();
        descParams.setMargins(0, 0, 0, EvsaFenTools.dpToPx(50));
        headerDescTextView.setLayoutParams(descParams);

        // 動畫
        JieAnimation.fadeIn(headerIconImageLayout, 300, 300);

        // 初始狀態
        headerTitleTextView.setText("0KB");
        headerDescTextView.setText(JieResource.getString(R.string.scan) + " " + JieResource.getString(R.string.cache_junk) + " ...");
    }

    public void update(String desc) {
        // 大小 TextView
        headerTitleTextView.setText(JieSystemDAO.getSizeString(totalCache));

        // 說明 TextView
        headerDescTextView.setText(desc);
    }

    /**
     * The observer and callback name go to JieTextCounter, which calls that method on the observer
     * when the count ends; the caller must define it.
     */
    public void playCountDownAnimation(Object observer, String callback) {
        // 圖示
        headerIconImageView.setImageResource(R.drawable.ic_broom);
        JieAnimation.fadeIn(headerIconImageView);

        // 說明 TextView
        headerDescTextView.setText(JieResource.getString(R.string.cleaning));
        JieAnimation.playFadeInAndOut(headerDescTextView, 500);

        // 動畫
        new JieTextCounter().count(observer, headerTitleTextView, 100, "", "%", 25, callback);
    }
}
