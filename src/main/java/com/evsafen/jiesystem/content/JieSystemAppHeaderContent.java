/*
 * Header for the installed-apps storage screen. initView enlarges the icon box by 1.25×, sets the
 * text sizes, adds a bottom margin to the description and starts at "0KB" with a scanning message.
 * The caller adds sizes into totalSize and then calls update to show the formatted total together
 * with a new description.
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
import com.evsafen.ui.util.JieTextViewTools;

public class JieSystemAppHeaderContent extends JieUIHeaderContent {

    /**
     * Running total in bytes as given to JieSystemDAO.getSizeString; update reads it but never
     * adds to it, so the caller owns the sum.
     */
    public long totalSize = 0L;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 尺寸放大
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerIconImageLayout.getLayoutParams();
        // The compound assignment multiplies an int by a double and truncates the result back to
        // int, so a 90 px width becomes 112.
        params.width *= 1.25;
        params.height *= 1.25;
        headerIconImageLayout.setLayoutParams(params);

        // 圖示
        headerIconImageView.setColorFilter(JieColor.white);
        headerIconImageView.setImageResource(R.drawable.ic_storage);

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
        headerDescTextView.setText(JieResource.getString(R.string.scanning));
    }

    public void update(String desc) {
        // 大小 TextView
        headerTitleTextView.setText(JieSystemDAO.getSizeString(totalSize));

        // 說明 TextView
        headerDescTextView.setText(desc);
    }
}
