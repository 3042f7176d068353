/*
 * Builds a rounded, semi-transparent tip view from the list-item layout and shows it as a custom
 * Toast on JieActivity.currentActivity at the top, centre or bottom of the screen. The
 * four-argument show first builds the view with getDefaultTipsViewHolder and then passes it to the
 * holder overload. That overload sets the margins, shows the toast, and starts a timer that
 * re-shows it every second and cancels it after seven seconds, so the tip stays up longer than
 * LENGTH_SHORT allows.
 */
package com.evsafen.ui.util;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.view.JieUIListItemViewHolder;

public class JieViewTips {

    /**
     * Gravity values are used directly, so these constants can go straight to Toast.setGravity and
     * be compared in show.
     */
    public final static int ALIGN_TOP = Gravity.TOP;
    public final static int ALIGN_CENTER = Gravity.CENTER;
    public final static int ALIGN_BOTTOM = Gravity.BOTTOM;

    /**
     * 设置Tips并显示
     *
     * @param icon
     * @param title
     * @param message
     * @param align
     */
    public static void show(int icon, String title, String message, int align) {

        JieUIListItemViewHolder tipsViewHolder = getDefaultTipsViewHolder(icon, title, message);
        show(tipsViewHolder, align);

    }

    public static void show(JieUIListItemViewHolder tipsViewHolder, int align) {

        // The cast requires contentLayout to sit in a RelativeLayout. Top and bottom tips get a
        // 20dp margin away from the screen edge, and centre tips keep the layout's own margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipsViewHolder.contentLayout.getLayoutParams();
        if (align == Gravity.TOP) {
            params.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
        } else if (align == Gravity.BOTTOM) {
            params.setMargins(0, 0, 0, EvsaFenTools.dpToPx(20));
        }
        tipsViewHolder.contentLayout.setLayoutParams(params);

        final Toast toast = new Toast(JieActivity.currentActivity);
        toast.setGravity(align, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(tipsViewHolder.itemView);

        toast.show();

        // Each one-second tick calls show again so the toast keeps being refreshed during the
        // 7000ms window, and onFinish cancels it so it does not outlive the timer.
        new CountDownTimer(7000, 1000) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            public void onFinish() {
                toast.cancel();
            }
        }.start();
    }

    public static JieUIListItemViewHolder getDefaultTipsViewHolder(int icon, String title, String message) {

        // The row is inflated through the current activity, so that field must be set before any
        // tip is built.
        JieUIListItemViewHolder tipsViewHolder = new JieUIListItemViewHolder(JieActivity.currentActivity.getLayoutInflater(R.layout.jie_ui_layout_list_item));
        tipsViewHolder.contentLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(20), JieColor.primaryDark));
        // This must come after setBackground because it changes the drawable just set; 200 of 255
        // leaves the dark background partly see-through.
        tipsViewHolder.contentLayout.getBackground().setAlpha(200);
        tipsViewHolder.iconImageView.setImageResource(icon);
        tipsViewHolder.titleTextView.setTextColor(JieColor.white);
        tipsViewHolder.titleTextView.setText(title);
        tipsViewHolder.descTextView.setTextColor(JieColor.white);
        tipsViewHolder.descTextView.setText(message);
        tipsViewHolder.arrowImageView.setVisibility(View.GONE);
        return tipsViewHolder;

    }
}
