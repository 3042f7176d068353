/*
 * List of running apps on the memory screen. Position 0 is always a placeholder rendered as the
 * one-tap boost row. taskAppList must be set before update, which sorts it by last-used date when
 * usage access is granted and by memory otherwise, then adds the apps, ads and the placeholder.
 * Tapping an app opens a confirm dialog, and releaseMemory then killTaskApp lead to
 * killTaskAppResult, which drops the row and, half a second later, rebuilds the list and tells the
 * activity to refresh its header or show the result. With no apps, the list offers a usage-access
 * row that opens the system settings.
 */
package com.evsafen.jiesystem.content;

import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.jiesystem.vo.JieSystemApp;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.util.JieViewTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieSystemMemoryListContent extends JieUIListContent {

    /**
     * Filled in from outside this class; update and every bind dereference it, so it must be
     * non-null by then.
     */
    public ArrayList<JieSystemApp> taskAppList = null;
    /**
     * Read once in initView; the click handler checks the permission again live.
     */
    private boolean hasPackageUsageStatsPermission = false;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        updateDefaultLayout(R.drawable.ic_rocket, JieResource.getString(R.string.scanning), JieResource.getString(R.string.please_wait_a_moment));
        showDefaultLayout();

        hasPackageUsageStatsPermission = JieSystemDAO.checkPackageUsageStatsPermission();
    }

    public void update() {
        hideDefaultLayout();

        // The placeholder is inserted after the ad rows, so it ends up at position 0 and shifts
        // every app row down by one.
        if(taskAppList.size()>0) {
            if(hasPackageUsageStatsPermission) {
                taskAppList=(ArrayList<JieSystemApp>)JieArrayListTools.orderByKeyList("date", taskAppList, false);
            } else {
                taskAppList=(ArrayList<JieSystemApp>)JieArrayListTools.orderByKeyList("memory", taskAppList, false);
            }

            addAllItems(taskAppList);
            insertRepeatAdItem();
            insertItem(0, new Object());
            refreshAllItems();
        } else{
            // Empty case: the placeholder row, then the permission row at position 1 if usage
            // access is still missing, then an ad.
            addItem(new Object());
            if(!JieSystemDAO.checkPackageUsageStatsPermission()) {
                addItem("getPackageUsageStatsPermission");
            }
            addAdItem();
        }
    }

    public void clear(long releaseMemory) {
        taskAppList.clear();
        removeAllItems();

        // Scales the default icon by 1.5 for the result view, so 60 px becomes 90 px.
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)defaultIconImageLayout.getLayoutParams();
        params.width = (int)(params.width*1.5);
        params.height = (int)(params.height*1.5);
        defaultIconImageLayout.setLayoutParams(params);

        JieTextViewTools.setSize(defaultTitleTextView, 26);
        defaultTitleTextView.setTextColor(JieColor.grayDark);
        JieTextViewTools.setSize(defaultDescTextView, 22);
        defaultDescTextView.setTextColor(JieColor.grayDark);

        // The title shows the size freed, and the description shows the cleaned label.
        updateDefaultLayout(R.drawable.ic_check, JieSystemDAO.getSizeString(releaseMemory), JieResource.getString(R.string.cleaned));
        defaultIconImageView.setColorFilter(JieColor.green);

        showDefaultLayout();
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        // Holders are recycled, so the tint and image left from an earlier row are cleared before
        // rebinding.
        listItemViewHolder.iconImageView.clearColorFilter();
        listItemViewHolder.iconImageView.setImageResource(0);
        listItemViewHolder.iconImageView.setImageDrawable(null);

        if(position==0) {
            listItemViewHolder.iconImageView.setColorFilter(JieColor.green);
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_memory);
            listItemViewHolder.titleTextView.setText(JieResource.getString(R.string.one_tap_boost));
            listItemViewHolder.descTextView.setText(JieResource.getString(R.string.one_tap_boost_desc));
            listItemViewHolder.valueTextView.setVisibility(View.GONE);
        } else if(taskAppList.size()>0) {
            JieSystemApp app = (JieSystemApp) getItem(position);
            listItemViewHolder.iconImageView.setImageDrawable(app.icon);
            listItemViewHolder.titleTextView.setText(app.name);
            // A zero memory size shows a clean label instead of a size.
            if(app.memory>0) {
                listItemViewHolder.valueTextView.setText(JieSystemDAO.getSizeString(app.memory));
            } else {
                listItemViewHolder.valueTextView.setText(JieResource.getString(R.string.clean));
            }
            listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
            listItemViewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);

            // A date of 0 means no last-used time, so the row falls back to the running-app text.
            if(app.date!=0) {
                listItemViewHolder.descTextView.setText(JieResource.getString(R.string.recently_used)+JieDateTools.getDateStringFromTime(app.date, "yyyy/MM/dd HH:mm"));
            } else {
                listItemViewHolder.descTextView.setText(JieResource.getString(R.string.running_app).replace("s", ""));
            }
        }else if(!hasPackageUsageStatsPermission&&position==1) {
            listItemViewHolder.iconImageView.setColorFilter(JieColor.orange);
            listItemViewHolder.iconImageView.setImageResource(R.drawable.ic_settings);
            listItemViewHolder.titleTextView.setText(JieResource.getString(R.string.enable_advanced_features));
            listItemViewHolder.descTextView.setText(JieResource.getString(R.string.permit_usage_access));
            listItemViewHolder.valueTextView.setText(JieResource.getString(R.string.enable));
            listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
            listItemViewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
        }
        // The arrow is hidden on every row type.
        listItemViewHolder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        if(position==0) { // one tap boost
            // The boost row forwards to the activity's action button handler.
            JieFunction.call(activity, null, "clickActionButton");

        } else if(taskAppList.size()>0){
            JieSystemApp app = (JieSystemApp) getItem(position);

            // Both dialogs name releaseMemory as the callback and pass the app and its row
            // position along.
            if(app.memory>0) {
                JieAlert.showConfirm(this,
                        app.name,
                        JieResource.getString(R.string.ram) + "：" + JieSystemDAO.getSizeString(app.memory) + "\n\n" + JieResource.getString(R.string.are_you_sure_to_clean_it),
                        "releaseMemory", app, position);
            } else {
                JieAlert.showConfirm(this,
                        app.name,
                        JieResource.getString(R.string.recently_used)+JieDateTools.getDateStringFromTime(app.date, "yyyy/MM/dd HH:mm") + "\n\n" + JieResource.getString(R.string.are_you_sure_to_clean_it),
                        "releaseMemory", app, position);
            }
        }

        // Uses the live permission check, so a grant made since initView hides this row's action.
        if(taskAppList.size()==0&&!JieSystemDAO.checkPackageUsageStatsPermission()&&position==1) { // no running apps listed, ask for usage access
            Intent intent=new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            activity.startActivity(intent);
            // The activity is finished after launching settings, so returning from settings does
            // not land on a stale screen.
            activity.finish();

            // show usage access tips
            JieUIListItemViewHolder tipsViewHolder = JieViewTips.getDefaultTipsViewHolder(R.mipmap.ic_launcher, JieResource.getString(R.string.please_select)+" \""+EvsaFenTools.getAppName()+"\"", JieResource.getString(R.string.permit_usage_access));
            tipsViewHolder.editImageView.setImageResource(R.drawable.ic_touch_app);
            tipsViewHolder.editImageView.setVisibility(View.VISIBLE);
            JieViewTips.show(tipsViewHolder, Gravity.BOTTOM);
        }
    }

    public void releaseMemory(Object data, JiePassObject passObject) {
        // Proceeds only when the dialog result index is 1; any other choice leaves the app alone.
        if (activity.getCallbackIndex(data) == 1) {
            JieSystemApp app = (JieSystemApp) passObject.getObject(0);
            // Converts the passed position back to an int.
            int position = activity.getCallbackIndex(passObject.getObject(1));
            JieSystemDAO.killTaskApp(this, app, position, "killTaskAppResult");
        }
    }

    public void killTaskAppResult(Object data, JiePassObject passObject) {
        JieSystemApp app = (JieSystemApp)data;
        int position = activity.getCallbackIndex(passObject.getObject(0));
        // The row is removed first, and then the app is taken out of the backing list.
        removeItem(position);

        taskAppList.remove(app);

        // The 0.5 s delay lets the row removal show before the list is rebuilt.
        JieFunction.delayCall(this, "updateMemoryHeaderContent", 0.5);
    }

    public void updateMemoryHeaderContent() {
        scrollTo(0);
        removeAllItems();

        // The rebuild follows the same order as update: apps, ad rows, then the placeholder at 0.
        addAllItems(taskAppList);
        insertRepeatAdItem();
        insertItem(0, new Object());
        refreshAllItems();

        // The activity refreshes its header while apps remain, and shows the result once the list
        // is empty.
        if(taskAppList.size()>0) {
            JieFunction.call(activity, null, "updateMemoryHeaderContent");
        } else {
            JieFunction.call(activity, null, "showResult");
        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder, int position) {
        super.setNativeAdViewHolder(nativeAdViewHolder, position);
        // With no apps listed, the ad switches to its bottom-media layout.
        if(taskAppList.size()==0) {
            nativeAdViewHolder.enableBottimMedia();
        }
    }
}
