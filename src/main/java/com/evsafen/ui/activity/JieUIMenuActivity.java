/*
 * Screen for one menu entry, taken from the first pass object, with a header showing it and a list
 * parsed from its data. The pass object must be a non-null JieMenu whose data is an ArrayList,
 * since both are cast and dereferenced without checks.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.content.JieUIMenuHeaderContent;
import com.evsafen.ui.content.JieUIMenuListContent;
import com.evsafen.ui.data.JieConfigDAO;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

public class JieUIMenuActivity extends JieUIActivity {

    private JieMenu menu                        = null;
    private JieUIMenuHeaderContent menuHeaderContent  = null;
    private JieUIMenuListContent menuListContent      = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        menu = (JieMenu)passObject.getObject(0);
        getSupportActionBar().setTitle(menu.title);
        menuHeaderContent = new JieUIMenuHeaderContent();
        menuHeaderContent.menu = menu;
        updateHeaderContentHeight(getHeaderContentHeight()+EvsaFenTools.dpToPx(120));
        addHeaderContent(menuHeaderContent);
        menuListContent = new JieUIMenuListContent();
        menuListContent.menuList = JieConfigDAO.parseMenuList((ArrayList)menu.data);
        addBodyContent(menuListContent);
    }

    /**
     * Opens the first parsed entry and throws when the list is empty. The data argument is unused
     * and only fits the callback signature.
     */
    public void openFirstMenu(Object data){
        menuListContent.openMenu(menuListContent.menuList.get(0));
    }

    /**
     * Adds the hotel menu before the more menu, so their positions follow this order.
     */
    @Override protected  void addToolbarMenu() { addToolbarHotelMenu(); addToolbarMoreMenu(); }
}
