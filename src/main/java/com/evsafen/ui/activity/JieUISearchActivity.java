/*
 * Abstract base for screens with a search box above the body. initView reveals the search layout,
 * styles its SearchView and forwards submit and text-change events to the subclass's abstract
 * handlers. It then pushes the toolbar and header down by the search layout's height. Focus is
 * cleared from the search box before opening another activity.
 */
package com.evsafen.ui.activity;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;

public abstract class JieUISearchActivity extends JieUIActivity {

    private RelativeLayout searchLayout = null;
    protected SearchView searchView     = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        searchLayout = findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.VISIBLE);
        searchView = searchLayout.findViewById(R.id.searchView);
        searchView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(17), JieColor.white));
        // Keeps the query field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("請輸入搜尋關鍵字");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false from both lets SearchView also run its default action after the
            // subclass handler.
            @Override public boolean onQueryTextSubmit(String query) { JieUISearchActivity.this.onQueryTextSubmit(query); return false; }
            @Override public boolean onQueryTextChange(String newText) { JieUISearchActivity.this.onQueryTextChange(newText); return false; }
        });
        // Keeps the soft keyboard hidden when the window opens, even though the search field is
        // expanded.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        updateToobarMarginBottom(getSearchLayoutHeight());
        updateHeaderContentHeight(getHeaderContentHeight() + getSearchLayoutHeight());
    }

    public void closeKeyboard(){ searchView.clearFocus(); }
    @Override public void openActivity(Class<?> cls, Object... passObjects) { searchView.clearFocus(); super.openActivity(cls, passObjects); }
    /**
     * Reads the height from the layout params, so the layout needs a fixed height; match_parent or
     * wrap_content would give a negative constant here.
     */
    protected int getSearchLayoutHeight() { return searchLayout.getLayoutParams().height; }
    protected abstract void onQueryTextSubmit(String query);
    protected abstract void onQueryTextChange(String query);
}
