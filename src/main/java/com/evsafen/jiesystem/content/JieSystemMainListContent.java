/*
 * Builds the main menu list with three fixed entries (memory boost, junk clean, app manager) plus
 * the base class's extra menu. The first two entries show live free-memory and free-storage
 * figures. The descriptions given to addMenu are captured once, so setItemViewHolder rewrites them
 * on every bind, and update forces a rebind of every row so those figures refresh.
 */
package com.evsafen.jiesystem.content;

import android.view.View;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.activity.JieSystemAppActivity;
import com.evsafen.jiesystem.activity.JieSystemCacheActivity;
import com.evsafen.jiesystem.activity.JieSystemMemoryActivity;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.ui.content.JieUIMainListContent;
import com.evsafen.ui.data.JieConfigDAO;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieMenu;

public class JieSystemMainListContent extends JieUIMainListContent {

    @Override
    protected void initView(View contentView) {
        // Cleared before super.initView, so the static flag is already off while the base class
        // builds the list.
        JieConfigDAO.enableGlobalConfig = false;
        super.initView(contentView);
        addMenu(JieMenu.TYPE_ACTIVITY, JieResource.getString(R.string.memory_boost), JieResource.getString(R.string.free_memory) + JieSystemDAO.getSizeString(JieSystemDAO.getAvailMemory()), JieSystemMemoryActivity.class, "", R.drawable.ic_memory, JieColor.green);
        addMenu(JieMenu.TYPE_ACTIVITY, JieResource.getString(R.string.junk_clean), JieResource.getString(R.string.free_space) + JieSystemDAO.getSizeString(JieSystemDAO.getFreeStorage()), JieSystemCacheActivity.class, "", R.drawable.ic_delete, JieColor.orange);
        addMenu(JieMenu.TYPE_ACTIVITY, JieResource.getString(R.string.app_manager), JieResource.getString(R.string.app_manager_desc), JieSystemAppActivity.class, "", R.drawable.ic_apps, JieColor.pink);
        addMoreMenu();
    }

    public void update() {
        refreshAllItems();
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
        super.setItemViewHolder(listItemViewHolder, position);
        JieMenu menu=(JieMenu)getItem(position);
        // Rows are matched by their localized title text, so these checks only hold while the
        // titles equal the strings passed to addMenu.
        if(menu.title.equals(JieResource.getString(R.string.memory_boost))) {
            listItemViewHolder.descTextView.setText(JieResource.getString(R.string.free_memory) + JieSystemDAO.getSizeString(JieSystemDAO.getAvailMemory()));
        } else if(menu.title.equals(JieResource.getString(R.string.junk_clean))) {
            listItemViewHolder.descTextView.setText(JieResource.getString(R.string.free_space) + JieSystemDAO.getSizeString(JieSystemDAO.getFreeStorage()));
        }
    }
}
