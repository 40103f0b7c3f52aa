/*
 * Drives the category screen and the search screen under Robolectric, checking that their grids
 * list the expected goods in the expected order and open the right product page. Tests reach these
 * screens from the home activity given by HomeFeedTest.home(), and reuse its tap, items and
 * assertProductPage helpers. openSearch waits for the hot tags, typeAndSearch submits a keyword
 * through the keyboard action, and waitForResults polls until the result grid holds exactly the
 * given titles in that order. Results are read as screen text, so the local shown lays the screen
 * out tall enough for every row.
 */
package com.melbevik.baseshop;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbevik.baseshop.activity.SearchActivity;
import com.melbevik.baseshop.mainactivity.MainActivity;
import com.melbevik.baseshop.mainactivity.SortActivity;
import com.melbevik.baseshop.utils.Contact;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.melbevik.baseshop.HomeFeedTest.assertProductPage;
import static com.melbevik.baseshop.HomeFeedTest.home;
import static com.melbevik.baseshop.HomeFeedTest.items;
import static com.melbevik.baseshop.HomeFeedTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories and search, and the product pages opened from their grids. */
public class CategorySearchTest extends ShopTestBase {

    /** From home, taps the search field and returns the search screen with its tags loaded. */
    private static SearchActivity openSearch() {
        MainActivity home = home();
        home.findViewById(R.id.main_topbar_search).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        ViewGroup hot = search.findViewById(R.id.search_layout_hot_tab_container);
        // The hot tag container is filled once the tags arrive; five children means they are all
        // in place.
        waitFor(() -> hot.getChildCount() == 5);
        return search;
    }

    private static void typeAndSearch(SearchActivity search, String key) {
        EditText field = search.findViewById(R.id.search_layout_edittext);
        field.setText(key);
        // The search is sent through the editor action that the keyboard's search key fires, not
        // through a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The texts of the whole screen, laid out tall enough to hold every result row. */
    private static String shown(Activity a) {
        // A 5000-pixel height lays out enough rows for every result's title to be in the text; a
        // shorter layout could leave later rows unbound.
        return texts(layout(a, 5000));
    }

    /** Waits until the result grid holds exactly these goods, in this order. */
    private static void waitForResults(SearchActivity search, String... titles) {
        RecyclerView grid = search.findViewById(R.id.search_layout_recyclerview);
        waitFor(() -> {
            // The grid must be visible and must hold exactly as many items as there are titles, so
            // a call with no titles waits for a shown but empty grid.
            if (grid.getVisibility() != View.VISIBLE || items(grid) != titles.length) return false;
            String shown = shown(search);
            int at = -1;
            for (String t : titles) {
                // Each title is matched with its trailing newline, so it cannot match the start of
                // a longer line. Each must also sit after the previous one: for titles A then B,
                // positions 10 then 40 pass, but 40 then 10 fail.
                int i = shown.indexOf(t + "\n");
                if (i <= at) return false;
                at = i;
            }
            return true;
        });
    }

    private static boolean tabSelected(SortActivity sort, String name) {
        TextView title = (TextView) HomeFeedTest.find(sort.findViewById(R.id.sort_layout_tablayout), name);
        // A tab counts as selected when its title text carries main_tab_selecter_color.
        return title.getCurrentTextColor() == ContextCompat.getColor(sort, R.color.main_tab_selecter_color);
    }

    @Test
    public void categoriesFollowTheirTabsAndOpenGoods() throws Exception {
        MainActivity home = home();
        // The user logs in so that the product link below carries their id.
        String uid = registerAndLogin("13900000011");
        tap(layout(home), "所有分类");
        SortActivity sort = follow(home, SortActivity.class);
        ViewPager pager = sort.findViewById(R.id.sort_layout_viewpager);
        // The pager gets its adapter once the categories have loaded; four groups are expected.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        View root = layout(sort);
        assertTrue(tabSelected(sort, "女装"));

        tap(root, "数码");
        // Tapping the 数码 tab moves the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabSelected(sort, "数码") && !tabSelected(sort, "女装"));
        // a swipe of the pager moves the tab
        pager.setCurrentItem(1);
        assertTrue(tabSelected(sort, "男装") && !tabSelected(sort, "数码"));
        pager.setCurrentItem(2);

        // the group's grid: banner, title, then its goods; only goods open a page
        layout(sort);
        // The grid is read from the third fragment's own view, laid out by the layout(sort) call
        // just before, so that getChildAt finds its rows.
        View digital = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        RecyclerView grid = digital.findViewById(R.id.id_fragment_sort_recyclerview);
        // Two header items, the banner and the group title, come before the group's 4 goods, so
        // the grid holds 6.
        assertEquals(2 + 4, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getAdapter().getItemViewType(0));
        assertEquals(2, grid.getAdapter().getItemViewType(1));
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Clicks on the banner and on the title start nothing.
        assertNull(shadowOf(sort).getNextStartedActivity());
        String page = texts(grid);
        assertTrue(page, page.startsWith("数码\n蓝牙无线耳机\n¥199.00\n"));
        tap(grid, "蓝牙无线耳机");
        // The page URL is DETAILS_SHOP with goods id 9 and, because the user is logged in, the
        // user's id.
        assertProductPage(sort, Contact.DETAILS_SHOP + "&id=9&userid=" + uid);
    }

    @Test
    public void hotAndHistoryTagsAreShownAndSearched() throws Exception {
        registerAndLogin("13900000012");
        SearchActivity search = openSearch();
        // A new user sees the five hot tags in this order and an empty history.
        assertEquals("T恤\n耳机\n手机\n运动鞋\n连衣裙\n", texts(search.findViewById(R.id.search_layout_hot_tab_container)));
        assertEquals("", texts(search.findViewById(R.id.search_layout_history_tab_container)));

        tap(search.findViewById(R.id.search_layout_hot_tab_container), "运动鞋");
        waitForResults(search, "轻便跑步运动鞋");
        // A tag search hides the tags and leaves the keyword field empty.
        assertEquals(View.GONE, search.findViewById(R.id.search_layout_hot_tab_container).getVisibility());
        assertEquals("", ((EditText) search.findViewById(R.id.search_layout_edittext)).getText().toString());
        typeAndSearch(search, "T恤");
        waitForResults(search, "纯棉圆领T恤女", "运动速干T恤男");

        // the user's own keywords, newest first, and a tap searches one again
        search = openSearch();
        ViewGroup history = search.findViewById(R.id.search_layout_history_tab_container);
        assertEquals("T恤\n运动鞋\n", texts(history));
        tap(history, "运动鞋");
        waitForResults(search, "轻便跑步运动鞋");
    }

    @Test
    public void keywordSearchWithTheKeyboard() {
        SearchActivity search = openSearch();
        // An empty keyword is refused with a toast, and the grid stays gone.
        typeAndSearch(search, "");
        assertEquals("搜索关键词不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.search_layout_recyclerview).getVisibility());

        typeAndSearch(search, "T恤");
        waitForResults(search, "纯棉圆领T恤女", "运动速干T恤男");
        // a new keyword replaces the results, also when nothing matches
        typeAndSearch(search, "无此商品");
        // The grid stays visible with zero items when nothing matches.
        waitForResults(search);

        typeAndSearch(search, "耳机");
        waitForResults(search, "蓝牙无线耳机");
        tap(layout(search), "蓝牙无线耳机");
        // Without a login the product link has no userid part.
        assertProductPage(search, Contact.DETAILS_SHOP + "&id=9");
    }

    @Test
    public void sortBySalesAndPrice() {
        SearchActivity search = openSearch();
        typeAndSearch(search, "包");
        // This is the default order, which the zonghe button brings back at the end.
        waitForResults(search, "轻便跑步运动鞋", "帆布双肩包", "真皮休闲皮鞋", "旅行收纳包");
        search.findViewById(R.id.search_layout_xiaoliang).performClick();
        waitForResults(search, "旅行收纳包", "轻便跑步运动鞋", "帆布双肩包", "真皮休闲皮鞋");
        search.findViewById(R.id.search_layout_jiage).performClick();
        // The first click on the price button orders the results one way, and the second click
        // gives the exact reverse.
        waitForResults(search, "旅行收纳包", "帆布双肩包", "轻便跑步运动鞋", "真皮休闲皮鞋");
        search.findViewById(R.id.search_layout_jiage).performClick();
        waitForResults(search, "真皮休闲皮鞋", "轻便跑步运动鞋", "帆布双肩包", "旅行收纳包");
        search.findViewById(R.id.search_layout_zonghe).performClick();
        waitForResults(search, "轻便跑步运动鞋", "帆布双肩包", "真皮休闲皮鞋", "旅行收纳包");
    }

    @Test
    public void filterByFlagAndCategoryThenReset() {
        SearchActivity search = openSearch();
        typeAndSearch(search, "装");
        waitForResults(search, "纯棉圆领T恤女", "碎花雪纺连衣裙", "高腰牛仔裤", "针织开衫外套",
                "男士休闲衬衫", "运动速干T恤男", "男士工装裤", "连帽卫衣");
        layout(search);
        search.findViewById(R.id.search_layout_shaixuan).performClick();
        // The filter opens as a PopupWindow, found through the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View filter = popup.getContentView();
        // The popup's content is not part of the activity's view tree, so layout(search) does not
        // size it; it is measured and laid out by hand at 600 by 1200.
        filter.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        filter.layout(0, 0, 600, 1200);
        // Combined with the 男装 category, the 包邮 flag narrows the eight 装 results to one, and
        // confirming closes the popup.
        tap(filter, "包邮");
        tap(filter, "男装");
        tap(filter, "确定");
        waitForResults(search, "男士休闲衬衫");
        assertFalse(popup.isShowing());

        search.findViewById(R.id.search_layout_shaixuan).performClick();
        tap(filter, "重置");
        // After reset, id_search_shaixuan_topbutton5 is unticked, and confirming brings back all
        // eight results.
        assertFalse(((CheckBox) filter.findViewById(R.id.id_search_shaixuan_topbutton5)).isChecked());
        tap(filter, "确定");
        waitForResults(search, "纯棉圆领T恤女", "碎花雪纺连衣裙", "高腰牛仔裤", "针织开衫外套",
                "男士休闲衬衫", "运动速干T恤男", "男士工装裤", "连帽卫衣");

        // a flag alone is reset too
        search.findViewById(R.id.search_layout_shaixuan).performClick();
        // With only 新品 set, three of the eight remain.
        tap(filter, "新品");
        tap(filter, "确定");
        waitForResults(search, "碎花雪纺连衣裙", "针织开衫外套", "男士工装裤");
        search.findViewById(R.id.search_layout_shaixuan).performClick();
        tap(filter, "重置");
        tap(filter, "确定");
        waitForResults(search, "纯棉圆领T恤女", "碎花雪纺连衣裙", "高腰牛仔裤", "针织开衫外套",
                "男士休闲衬衫", "运动速干T恤男", "男士工装裤", "连帽卫衣");
    }

    @Test
    public void clearTheKeywordAndLeave() {
        SearchActivity search = openSearch();
        typeAndSearch(search, "T恤");
        waitForResults(search, "纯棉圆领T恤女", "运动速干T恤男");
        // Clearing empties the field, hides the grid and the clear button, and brings back the
        // 热门搜索 section.
        search.findViewById(R.id.search_layout_clear).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.search_layout_edittext)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.search_layout_recyclerview).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_layout_clear).getVisibility());
        assertTrue(texts(layout(search)).contains("热门搜索"));
        // Both 取消 and the back button finish the search screen.
        tap(layout(search), "取消");
        assertTrue(search.isFinishing());
        SearchActivity again = openSearch();
        again.findViewById(R.id.search_layout_back).performClick();
        assertTrue(again.isFinishing());
    }
}
