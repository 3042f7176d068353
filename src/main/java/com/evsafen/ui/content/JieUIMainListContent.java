/*
 * Main menu list that requests config from JieConfigDAO once the view is built. When
 * getConfigResult is called back by name, it replaces the trailing row with the fetched menus plus
 * a new more row. No ad rows are placed.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.data.JieConfigDAO;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

public class JieUIMainListContent extends JieUIMenuListContent {

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        JieConfigDAO.getConfig(this, "getConfigResult");
    }

    /**
     * Empty, so the parent's initView inserts no ads here.
     */
    @Override
    protected void insertAdItems() {

    }

    /**
     * removeLastItem drops whatever row is last, so the list is expected to end with the more row
     * when this runs.
     */
    public void getConfigResult(Object object) {
        ArrayList<JieMenu> menuList = (ArrayList<JieMenu>) object;

        // 刪除最後一項 more 選項
        removeLastItem();
        addAllItems(menuList);
        // 加入 more 選項
        addMoreMenu();
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        super.setItemViewHolder(viewHolder, position);

        // Runs after super, so for app rows the arrow replaces the open/install badge that super
        // showed.
        final JieMenu menu = (JieMenu) getItem(position);
        if (menu.type.equals(JieMenu.TYPE_APP)) {
            viewHolder.valueTextView.setVisibility(View.GONE);
            viewHolder.arrowImageView.setVisibility(View.VISIBLE);
        }
    }
}
