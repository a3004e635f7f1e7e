/*
 * Robolectric tests of the supplier features: the tab row and list of SupplierFragment, supplier
 * and product detail screens, collecting, search, equipment kinds, the category chooser, headlines
 * and the login gates. The private helpers read views directly. `list` unwraps a pull-to-refresh
 * list, `count` and `item` read its adapter, where position 0 is the header, `page` returns the
 * HTML last loaded into a WebView, and `suppliers` hosts the fragment and waits for its tabs and
 * first rows. Tests tap views, wait for the server's replies to be applied, and follow the intents
 * each screen starts. Some tests call `signIn` first, because collecting and choosing categories
 * send the user to LoginActivity otherwise.
 */
package com.dortezo.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.app.activity.BusinessIntroduceActivity;
import com.dortezo.app.activity.BusinessMessageActivity;
import com.dortezo.app.activity.EquipmentClassifyActivity;
import com.dortezo.app.activity.HometActivity;
import com.dortezo.app.activity.LoginActivity;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.activity.PictureDetailsActivity;
import com.dortezo.app.activity.SearchActivity;
import com.dortezo.app.activity.SupplierHeadlineActivity;
import com.dortezo.app.activity.SupplierMessageActivity;
import com.dortezo.app.activity.TypeChooseActivity;
import com.dortezo.app.entity.BusinessEntity;
import com.dortezo.app.entity.IndustryEntity;
import com.dortezo.app.entity.SupplierEntity;
import com.dortezo.app.entity.SysType;
import com.dortezo.app.fragment.SupplierFragment;
import com.dortezo.app.fragment.collect.MySupplier2Fragment;
import com.dortezo.app.view.LooperViewPager;
import com.dortezo.app.widget.PicShowDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SupplierTest extends AppTestBase {

    private static ListView list(Activity a, int id) {
        // The id belongs to a PullToRefreshListView, and the rows live in the ListView it wraps.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Rows the list's adapter holds now, the pull-to-refresh header included. */
    private static int count(ListView lv) {
        // Position 0 is the header. So 2 means one data row, read with item(lv, 1), and 1 means no
        // rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static Object item(ListView lv, int position) {
        // Positions count from the header. Position 1 is the first data row.
        return lv.getAdapter().getItem(position);
    }

    private static String page(Activity a, int webViewId) {
        ShadowWebView.LoadDataWithBaseURL d =
                Shadows.shadowOf((WebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL();
        // Returns empty text while nothing has been loaded, so contains checks simply stay false
        // until the page arrives.
        return d == null ? "" : d.data;
    }

    /**
     * SupplierFragment in its real host (HometActivity) or alone in a plain FragmentActivity (much
     * quicker), with its tabs built and its first page shown.
     */
    private static ActivityController<? extends FragmentActivity> suppliers(boolean inHome) {
        // The HometActivity host tests the real placement. The plain FragmentActivity adds the
        // fragment with commitNow, so it is attached before the wait starts.
        final ActivityController<? extends FragmentActivity> c;
        if (inHome) {
            c = Robolectric.buildActivity(HometActivity.class).setup();
        } else {
            c = Robolectric.buildActivity(FragmentActivity.class).setup();
            c.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SupplierFragment()).commitNow();
        }
        final FragmentActivity a = c.get();
        // The tab row must have at least one child, and the list more than its header, before any
        // test taps a tab or row.
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.lay_supplier_type)).getChildCount() > 0
                && count(list(a, R.id.listView_supplier)) > 1);
        return c;
    }

    private static void tapTab(Activity a, String text) {
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.lay_supplier_type);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab's text view has id 200000001 plus its index: tab 0 uses 200000001, tab 2
            // uses 200000003. Every tab whose text matches is clicked.
            if (((TextView) tabs.getChildAt(i).findViewById(200000001 + i)).getText().toString().equals(text)) {
                tabs.getChildAt(i).performClick();
            }
        }
    }

    private static String tabTexts(Activity a) {
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.lay_supplier_type);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A comma follows every name, the last included, so a row of two tabs reads as
            // "推荐,设备制造,".
            s.append(((TextView) tabs.getChildAt(i).findViewById(200000001 + i)).getText()).append(",");
        }
        return s.toString();
    }

    @Test
    public void supplierTabListsItsSuppliersAndRowOpensDetailsWithProducts() {
        FragmentActivity home = suppliers(true).get();
        tapTab(home, "规划设计");
        final ListView suppliers = list(home, R.id.listView_supplier);
        // 2 entries means the header plus the one supplier of this tab.
        waitFor(() -> count(suppliers) == 2
                && ((SupplierEntity.SupplieInfo) item(suppliers, 1)).getCompanyName().equals("梦境文旅规划设计院"));
        // Position 1 is the first supplier. The view argument is null because only the list's
        // click listener needs to run.
        suppliers.performItemClick(null, 1, 0);
        Intent intent = nextStarted(home);
        assertEquals(SupplierMessageActivity.class.getName(), intent.getComponent().getClassName());

        final SupplierMessageActivity details = launch(SupplierMessageActivity.class, intent);
        final ListView products = list(details, R.id.listView_business);
        // The name, three products (count 3 with the header) and the introduction HTML all arrive
        // asynchronously, so they are awaited together.
        waitFor(() -> shows(details.getWindow().getDecorView(), R.id.tv_company_name, "梦境文旅规划设计院") && count(products) == 3
                && page(details, R.id.webView_supplier).contains("一百余名规划设计师"));
        assertEquals("主题乐园总体规划服务", ((BusinessEntity.BusinessInfo) item(products, 2)).getBusinessName());
        // The qualification tab replaces the WebView's page with the supplier's qualification
        // text.
        details.findViewById(R.id.tv_zz).performClick();
        waitFor(() -> page(details, R.id.webView_supplier).contains("旅游规划设计甲级资质"));

        // Position 2 is the second product. Its intent carries the product id 5 and the supplier's
        // phone.
        products.performItemClick(null, 2, 0);
        Intent product = nextStarted(details);
        assertEquals(BusinessMessageActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("5", product.getStringExtra("id"));
        assertEquals("13900000004", product.getStringExtra("phone"));

        // CALL_PHONE is granted first, so confirming the call dialog yields a tel: intent for the
        // supplier's phone.
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.lay_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        assertEquals("tel:13900000004", nextStarted(details).getDataString());
    }

    /** J5: a tab shows its own rows alone, whatever replies to earlier tabs come in later. */
    @Test
    public void supplierListShowsOnlyTheLastTabAndAsksForAFailedPageAgain() {
        FragmentActivity home = suppliers(false).get();
        PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.listView_supplier);
        final ListView lv = pull.getRefreshableView();
        tapTab(home, "设备制造");
        // The tap lands while a supplier row may still be shown under the kinds tab, and the test
        // must go on without failing.
        tap(lv, 1); // a supplier row left shown before the kinds are in
        // 6 entries are the header plus five kinds. A kind object at position 1 shows that the
        // kinds, not suppliers, fill the list.
        waitFor(() -> count(lv) == 6 && item(lv, 1) instanceof SysType.MyTypeInfo);
        tapTab(home, "规划设计");
        assertEquals(1, count(lv)); // nor are the kinds left under a supplier tab
        tapTab(home, "推荐"); // before 规划设计's reply is in
        // Under 推荐 six entries hold suppliers. After settle, the count still being 6 shows that a
        // late reply for 规划设计 did not replace them.
        waitFor(() -> count(lv) == 6 && item(lv, 1) instanceof SupplierEntity.SupplieInfo);
        settle();
        assertEquals(6, count(lv));
        pullUpFailingThenAgain(pull);
        // After the pull-up helper the list grows from 6 to 8 entries, two more rows.
        waitFor(() -> count(lv) == 8);
    }

    @Test
    public void noTabsStillListSuppliers() {
        // Every category of type 1 is removed from the server table, so the fragment gets no tabs.
        // The list must still fill with five suppliers.
        server.table("sysType").removeIf(t -> t.get("type").getAsString().equals("1"));
        final ListView lv = list(host(new SupplierFragment()), R.id.listView_supplier);
        waitFor(() -> count(lv) == 6);
    }

    @Test
    public void repliesAfterLeavingAreDropped() {
        leaveBeforeReplies(new SupplierFragment());
    }

    @Test
    public void collectedSupplierShowsInMySupplier2Fragment() {
        // Collecting needs a signed-in user, here uid 3. Supplier 2 is then collected under that
        // user.
        signIn("3", "13800000003", 1);
        final SupplierMessageActivity details = launch(SupplierMessageActivity.class,
                new Intent().putExtra("id", "2"));
        waitFor(() -> shows(details.getWindow().getDecorView(), R.id.tv_company_name, "星光摩天轮制造厂"));
        details.findViewById(R.id.lay_collect).performClick();
        waitFor(() -> "收藏成功".equals(lastToast()));

        MyCollectActivity collect = launch(MyCollectActivity.class, new Intent());
        View fragmentView = null;
        for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
            if (f instanceof MySupplier2Fragment) {
                fragmentView = f.getView();
            }
        }
        // If no MySupplier2Fragment is hosted, fragmentView stays null and this line fails the
        // test.
        final ListView rows = ((PullToRefreshListView) fragmentView.findViewById(R.id.listView_industry)).getRefreshableView();
        // The header plus the single collected supplier, whose company id must be 2.
        waitFor(() -> count(rows) == 2);
        SupplierEntity.SupplieInfo row = (SupplierEntity.SupplieInfo) item(rows, 1);
        assertEquals("星光摩天轮制造厂", row.getCompanyName());
        assertEquals("2", row.getCompanyId());
    }

    @Test
    public void productDetailsShowPicturesPagesAndCollect() {
        signIn("3", "13800000003", 1);
        final BusinessMessageActivity product = launch(BusinessMessageActivity.class,
                new Intent().putExtra("id", "1").putExtra("phone", "13900000001"));
        final LinearLayout pager = (LinearLayout) product.findViewById(R.id.lay_viewPager);
        // The name, one picture pager and both WebView pages arrive asynchronously, so they are
        // awaited in one condition.
        waitFor(() -> shows(product.getWindow().getDecorView(), R.id.tv_business_name, "家庭过山车（十六座）") && pager.getChildCount() == 1
                && page(product, R.id.webView_gmxz).contains("分期付款")
                && page(product, R.id.webView_business).contains("国内领先"));
        // Three dots stand for the product's three pictures.
        assertEquals(3, ((ViewGroup) product.findViewById(R.id.dot_linerlayout)).getChildCount());

        final View firstPager = pager.getChildAt(0);
        final ImageView collect = (ImageView) product.findViewById(R.id.img_collect);
        product.findViewById(R.id.lay_collect).performClick();
        // after collecting, the screen reads the product back: collected, and a new picture pager
        waitFor(() -> pager.getChildAt(0) != firstPager
                && Shadows.shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect_t);

        // The pager's first child is a LooperViewPager, whose first child is the ViewPager holding
        // the pages.
        ViewGroup viewPager = (ViewGroup) ((LooperViewPager) pager.getChildAt(0)).getChildAt(0);
        // ViewPager creates its page views while measuring, so it is measured with exact specs
        // before its first page is clicked.
        viewPager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        viewPager.getChildAt(0).performClick();
        PicShowDialog pictures = (PicShowDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) pictures.findViewById(android.R.id.content);
        // The picture dialog's content holds a ViewPager with one page per picture, three as the
        // dots showed.
        assertEquals(3, ((ViewPager) content.getChildAt(0)).getAdapter().getCount());
        pictures.dismiss();

        product.findViewById(R.id.lay_details).performClick();
        final Activity intro = launch(BusinessIntroduceActivity.class, nextStarted(product));
        waitFor(() -> page(intro, R.id.webView_business).contains("国内领先"));
    }

    /** J10: a share tapped before the introduction has come still reaches WeChat. */
    @Test
    public void productShareBeforeIntroductionReachesWeChat() {
        // Cleared first, so a request left by an earlier test cannot satisfy the assertion.
        WXApiImpl.lastRequest = null;
        synchronized (server) { // the server answers only after the taps
            BusinessMessageActivity product = launch(BusinessMessageActivity.class,
                    new Intent().putExtra("id", "1").putExtra("phone", "13900000001"));
            product.findViewById(R.id.lay_share).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.lay_wechat_share).performClick();
        }
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastRequest;
        // The shared link is the product page URL ending in the product id passed in, 1.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?id=1"));
    }

    @Test
    public void searchFindsSuppliersByName() {
        FragmentActivity home = suppliers(false).get();
        home.findViewById(R.id.lay_search).performClick();
        final SearchActivity search = launch(SearchActivity.class, nextStarted(home));
        ((EditText) search.findViewById(R.id.et_search)).setText("摩天轮");
        search.findViewById(R.id.tv_search).performClick();
        final ListView rows = list(search, R.id.listView_search);
        waitFor(() -> count(rows) == 2);
        assertEquals("星光摩天轮制造厂", ((SupplierEntity.SupplieInfo) item(rows, 1)).getCompanyName());
        rows.performItemClick(null, 1, 0);
        // The row opens the supplier with id 2, the same supplier found by the search.
        assertEquals("2", nextStarted(search).getStringExtra("id"));
    }

    @Test
    public void equipmentKindListsItsSuppliers() {
        FragmentActivity home = suppliers(false).get();
        tapTab(home, "设备制造");
        final ListView kinds = list(home, R.id.listView_supplier);
        waitFor(() -> count(kinds) == 6 && item(kinds, 1) instanceof SysType.MyTypeInfo);
        kinds.performItemClick(null, 1, 0);
        Intent intent = nextStarted(home);
        // Clicking the first kind passes that kind's name as secondCateg.
        assertEquals("过山车", intent.getStringExtra("secondCateg"));

        final EquipmentClassifyActivity equipment = launch(EquipmentClassifyActivity.class, intent);
        final ListView rows = list(equipment, R.id.listView_equipment);
        waitFor(() -> count(rows) == 2);
        // The row view is built straight from the adapter, so no layout pass is needed to read it.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lay_equipment).getVisibility());
        assertTrue(shows(row, R.id.tv_title2, "华夏游乐设备有限公司"));
        // the supplier's logo reaches the equipment row's picture (not left at the placeholder)
        final ImageView logo = (ImageView) row.findViewById(R.id.iv_equipment);
        // The logo loads asynchronously, so the test waits until the drawable is no longer the
        // R.mipmap.image placeholder.
        waitFor(() -> Shadows.shadowOf(logo.getDrawable()).getCreatedFromResId() != R.mipmap.image);
        rows.performItemClick(null, 1, 0);
        assertEquals("1", nextStarted(equipment).getStringExtra("id"));
    }

    @Test
    public void savedCategoryChoiceBecomesTheTabRow() {
        signIn("1", "13800000001", 1);
        ActivityController<? extends FragmentActivity> c = suppliers(false);
        final FragmentActivity home = c.get();
        home.findViewById(R.id.iv_add).performClick();
        final TypeChooseActivity choose = launch(TypeChooseActivity.class, nextStarted(home));
        final GridView grid = (GridView) choose.findViewById(R.id.gridView_type);
        // The chooser grid shows nine categories once they have loaded.
        waitFor(() -> grid.getChildCount() == 9);
        box(grid, "餐饮零售").performClick();
        choose.findViewById(R.id.tv_save).performClick();
        waitFor(choose::isFinishing);

        // Pausing and resuming the host makes the fragment rebuild its tab row from the saved
        // choice. 餐饮零售 is then the eighth tab.
        c.pause().resume();
        waitFor(() -> tabTexts(home).equals("推荐,设备制造,规划设计,主题包装,演艺服务,智慧票务,投资运营,餐饮零售,"));
    }

    /** J5: a category can be dropped only while more than six are chosen, each counted once. */
    @Test
    public void categoryChoiceKeepsMoreThanFive() {
        signIn("1", "13800000001", 1);
        TypeChooseActivity choose = launch(TypeChooseActivity.class, new Intent());
        final GridView grid = (GridView) choose.findViewById(R.id.gridView_type);
        waitFor(() -> grid.getChildCount() == 9);
        box(grid, "规划设计").performClick();
        // The first drop is allowed and unchecks the box.
        assertFalse(box(grid, "规划设计").isChecked());
        box(grid, "主题包装").performClick();
        // The second drop is refused with a toast and the box stays checked.
        assertEquals("请至少选择5个以上分类", lastToast());
        assertTrue(box(grid, "主题包装").isChecked());
        choose.findViewById(R.id.tv_save).performClick();
        waitFor(choose::isFinishing);
        // The saved list keeps six categories: 规划设计 is gone and 主题包装 remains.
        assertEquals("推荐,设备制造,主题包装,演艺服务,智慧票务,投资运营", server.table("users").get(0).get("types").getAsString());
    }

    /** A chosen category's row, bound again to an unchosen one, shows that one unchosen. */
    @Test
    public void recycledCategoryRowShowsItsOwnChoice() {
        signIn("1", "13800000001", 1);
        TypeChooseActivity choose = launch(TypeChooseActivity.class, new Intent());
        final GridView grid = (GridView) choose.findViewById(R.id.gridView_type);
        waitFor(() -> grid.getChildCount() == 9);
        // Position 0's row is chosen. Passing it as the recycled view for position 8 must rebind
        // text, check state and color to position 8's unchosen category.
        View chosen = grid.getAdapter().getView(0, null, grid);
        CheckBox box = (CheckBox) grid.getAdapter().getView(8, chosen, grid).findViewById(R.id.checkBox_type);
        assertEquals("景观建设", box.getText().toString());
        assertFalse(box.isChecked());
        assertEquals(choose.getResources().getColor(R.color.type_false), box.getCurrentTextColor());
    }

    private static CheckBox box(GridView grid, String text) {
        // Only the grid's current child views are searched. The first match is returned, or null
        // when no box has that text.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = (CheckBox) grid.getChildAt(i).findViewById(R.id.checkBox_type);
            if (box.getText().toString().equals(text)) {
                return box;
            }
        }
        return null;
    }

    @Test
    public void headlineOpensItsNews() {
        FragmentActivity home = suppliers(false).get();
        final TextView headline = (TextView) home.findViewById(R.id.verticalRollingView);
        waitFor(() -> headline.getText().toString().startsWith("供应商头条"));
        headline.performClick();
        final SupplierHeadlineActivity headlines = launch(SupplierHeadlineActivity.class, nextStarted(home));
        final ListView rows = list(headlines, R.id.listView_headline);
        // The header plus three headlines.
        waitFor(() -> count(rows) == 4);
        rows.performItemClick(null, 1, 0);
        Intent news = nextStarted(headlines);
        assertEquals(PictureDetailsActivity.class.getName(), news.getComponent().getClassName());
        // The first headline opens PictureDetailsActivity with news id 14.
        assertEquals("14", news.getStringExtra("id"));
        assertEquals("供应商头条：国产过山车出口订单创新高",
                ((IndustryEntity.IndustryInfo) item(rows, 1)).getItemTitle());
    }

    @Test
    public void emptyKeywordIsToasted() {
        SearchActivity search = launch(SearchActivity.class, new Intent());
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", lastToast());
    }

    @Test
    public void collectAndCategoriesNeedLogin() {
        // No user is signed in here.
        SupplierMessageActivity details = launch(SupplierMessageActivity.class, new Intent().putExtra("id", "1"));
        // Collecting then shows the login toast and starts LoginActivity instead.
        details.findViewById(R.id.lay_collect).performClick();
        assertEquals("请您先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());

        TypeChooseActivity choose = launch(TypeChooseActivity.class, new Intent());
        // The category chooser finishes as soon as it is launched and starts LoginActivity.
        assertTrue(choose.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(choose).getComponent().getClassName());
    }
}
