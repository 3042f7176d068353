/*
 * Header for the memory screen: a large percentage title, a description line and an icon. initView
 * enlarges the icon, fades it in and calls update, which computes used-RAM percentage and counts
 * the title up to it. When the count ends, playDescAnimation records free memory and shows the
 * freeable text. playCountDownAnimation reuses the stored percentage to count back down to zero
 * during a clean and then hands control to the caller's callback.
 */
package com.evsafen.jiesystem.content;

import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.ui.content.JieUIHeaderContent;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextCounter;
import com.evsafen.ui.util.JieTextViewTools;

public class JieSystemMemoryHeaderContent extends JieUIHeaderContent {

    /**
     * The last computed used-RAM percentage, and the start value of the countdown.
     */
    private int ramPercentage = 0;
    /**
     * The highest available-memory value seen so far; it only ever grows.
     */
    public long availMemory = 0;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerIconImageLayout.getLayoutParams();
        // Scales the icon box by 1.25, so an 80 px box becomes 100 px on each side.
        params.width = (int) (params.width*1.25);
        params.height = (int) (params.height*1.25);
        headerIconImageLayout.setLayoutParams(params);
        // Hidden while it is restyled, then shown again with a 300 ms fade after a 300 ms delay.
        headerIconImageLayout.setVisibility(View.GONE);
        headerIconImageView.setImageResource(R.drawable.ic_memory);

        JieTextViewTools.setSize(headerTitleTextView, 42);
        JieTextViewTools.setSize(headerDescTextView, 16);
        LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) headerDescTextView.getLayoutParams();
        descParams.setMargins(0, 0, 0, EvsaFenTools.dpToPx(50));
        headerDescTextView.setLayoutParams(descParams);

        headerDescTextView.setText("");
        headerIconImageLayout.setVisibility(View.VISIBLE);
        JieAnimation.fadeIn(headerIconImageLayout, 300L, 300L);

        update(25);
    }

    public void update(int speed) {
        // Same truncated calculation as the dashboard: 2.5 GB free of 8 GB gives 31, so 69% is
        // shown.
        ramPercentage = 100 - (int) (((double) JieSystemDAO.getAvailMemory() / (double) JieSystemDAO.getTotalMemory()) * 100);
        // speed is passed to the counter as its pace; initView uses 25, and playDescAnimation runs
        // when the count ends.
        new JieTextCounter().count(this, headerTitleTextView, ramPercentage, "", "%", speed, "playDescAnimation");
    }

    public void playDescAnimation() {
        long currentMemory = JieSystemDAO.getAvailMemory();
        if (currentMemory > availMemory) {
            availMemory = currentMemory;
        }
        headerDescTextView.setText(JieResource.getString(R.string.freeable));
        JieAnimation.fadeIn(headerDescTextView);
    }

    public void playCountDownAnimation(Object observer, String callback) {
        headerIconImageView.setImageResource(R.drawable.ic_rocket);
        JieAnimation.fadeIn(headerIconImageView);
        headerDescTextView.setText(JieResource.getString(R.string.freeing_up));
        JieAnimation.playFadeInAndOut(headerDescTextView, 500L);
        // Counts from the stored ramPercentage down to 0 at pace 25, then calls callback on
        // observer, not on this header.
        new JieTextCounter().countDown(observer, headerTitleTextView, ramPercentage, 0, "", "%", 25, callback);
    }

}
