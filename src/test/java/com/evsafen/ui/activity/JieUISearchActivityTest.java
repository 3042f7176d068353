/*
 * Tests for two subclassed screens. One types into a search screen's query field and fires the
 * search action, then checks what its hooks recorded. The other gives a tab screen two body pages
 * and checks the tab titles and that selecting a tab moves the pager. The test's own subclasses
 * record or supply what the assertions read.
 */
package com.evsafen.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.JiePassObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evsafen.Screens.idle;
import static org.junit.Assert.assertEquals;

/**
 * Screens a library's caller builds by subclassing: JieUISearchActivity hands its search bar's
 * change and submit to the subclass; JieUITabActivity titles its tabs by the body contents' labels.
 * The subclasses are the caller's, so they stand here and are not in the app's manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class JieUISearchActivityTest {

    /**
     * Both lists keep every query in the order it arrived, duplicates included, so one comparison
     * checks both the count and the text.
     */
    public static class SearchScreen extends JieUISearchActivity {
        final List<String> changes = new ArrayList<>();
        final List<String> submits = new ArrayList<>();

        @Override
        protected void onQueryTextSubmit(String query) {
            submits.add(query);
        }

        @Override
        protected void onQueryTextChange(String query) {
            changes.add(query);
        }
    }

    /**
     * A minimal body page with a recycler layout and no view setup. Only the label the tab screen
     * sets on it matters here.
     */
    public static class Page extends JieUIContent {
        @Override
        protected int getContentViewSource() {
            return R.layout.jie_ui_layout_recycler;
        }

        @Override
        protected void initView(View view) {
        }
    }

    public static class TabScreen extends JieUITabActivity {
        @Override
        protected void initView(JiePassObject passObject) {
            // The base setup runs before the pages are added. The order of the pages gives the tab
            // order: index 0, then index 1.
            super.initView(passObject);
            addBodyContent(page("今日"), page("一週"));
        }

        private static Page page(String label) {
            Page page = new Page();
            page.label = label;
            return page;
        }
    }

    @Test
    public void searchBarForwardsChangeAndSubmit() {
        SearchScreen screen = Robolectric.buildActivity(SearchScreen.class).setup().get();
        idle(3);
        SearchView searchView = screen.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchLayout).getVisibility());
        assertEquals("請輸入搜尋關鍵字", searchView.getQueryHint().toString());

        EditText field = searchView.findViewById(R.id.search_src_text);
        field.setText("台北");
        // Setting the text gives one change. The search editor action then gives the submit, so
        // each list ends with exactly one entry.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(3);
        assertEquals(Arrays.asList("台北"), screen.changes);
        assertEquals(Arrays.asList("台北"), screen.submits);
    }

    @Test
    public void tabsTitledByContentLabels() {
        TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();
        idle(3);
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals("今日", tabs.getTabAt(0).getText().toString());
        assertEquals("一週", tabs.getTabAt(1).getText().toString());

        // Selecting the second tab must move the body pager to index 1, the same index as the tab.
        tabs.getTabAt(1).select();
        idle(3);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.bodyContentViewPager)).getCurrentItem());
    }
}
