/*
 * Exercises the collections screen, the delivered-resume list and the received-resume list against
 * the test server through Robolectric. Tests seed data by posting to server interfaces, then open
 * MyCollectActivity and reach each pager page's fragment by the tag FragmentPagerAdapter gives it.
 * They unwrap the pull-to-refresh list and its header adapter to count data rows. Deletion is
 * driven through edit mode, row or select-all checks and the latest confirmation dialog, then
 * verified on screen and in server replies. The last test delivers a resume and opens it from both
 * the applicant's and the publisher's list, checking the extras each list passes on.
 */
package com.dortezo.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortezo.app.activity.LookResumeActivity;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.activity.MyDeliverActivity;
import com.dortezo.app.activity.RecruitmentDetailsActivity;
import com.dortezo.app.activity.ResumeDetailsActivity;
import com.dortezo.app.widget.MyInterface;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18 my deliveries, J20 collections, J24 received resumes. */
public class CollectDeliverTest extends AppTestBase {

    /** The list of the collect tab at the pager position. */
    private static ListView tab(MyCollectActivity a, int page) {
        // The tag has the form "android:switcher:<pager id>:<position>"; if no fragment has that
        // tag, f is null and the next line throws.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listView_industry)).getRefreshableView();
    }

    private static ListAdapter rows(ListView lv) {
        // Null until the list has an adapter; otherwise it unwraps the HeaderViewListAdapter the
        // pull-to-refresh header adds, so getCount counts data rows only and a reloaded list can
        // be told apart by adapter identity.
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** The check box a row shows (list_myindustry has one per block). */
    private static CheckBox check(ListView lv, int row) {
        // Child 0 is the header, so data row n is child n + 1; only rows currently laid out as
        // children can be reached this way.
        View v = lv.getChildAt(row + 1);
        CheckBox box = (CheckBox) v.findViewById(R.id.checkBox);
        return box.getVisibility() == View.VISIBLE ? box : (CheckBox) v.findViewById(R.id.checkBox_video);
    }

    /**
     * Accepts the confirmation but does not wait for the server, so callers poll afterwards.
     */
    private static void confirmDelete(MyCollectActivity a) {
        a.findViewById(R.id.lay_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_true).performClick();
    }

    @Test
    public void collectionsOfEachTabAreListedSelectedAndDeleted() throws Exception {
        // User type 2 matters: with type 1 the job tab is hidden and the pager has six pages, as
        // jobTabIsHiddenForUserType1 checks.
        signIn("2", "13800000002", 2);
        for (String news : new String[]{"1", "8", "18", "14"}) {
            post(MyInterface.ZAN, "newsId", news, "uid", "2", "type", "2", "state", "1");
        }
        post(MyInterface.COLLECT_SUPPLIER, "companyId", "1", "uid", "2", "type", "1");
        post(MyInterface.COLLECT_BUSINESS, "businessId", "1", "uid", "2", "type", "1");
        post(MyInterface.COLLECT_ZP, "recruitId", "5", "uid", "2", "type", "1");
        final MyCollectActivity a = launch(MyCollectActivity.class, null);
        // Expected row count per pager position 0..6; the wait passes only when every page has an
        // adapter with exactly its count.
        final int[] counts = {1, 2, 1, 1, 1, 1, 1};
        waitFor(() -> {
            for (int i = 0; i < 7; i++) {
                if (rows(tab(a, i)) == null || rows(tab(a, i)).getCount() != counts[i]) return false;
            }
            return true;
        });
        assertEquals(7, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        // a collected product calls its company's phone
        tab(a, 4).performItemClick(null, 1, 0);
        assertEquals("13900000001", nextStarted(a).getStringExtra("phone"));
        CheckBox all = (CheckBox) a.findViewById(R.id.checkBox_all);
        a.findViewById(R.id.tv_compile).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_compile).getVisibility());
        // Tab buttons in pager order, so tabs[i] selects page i and titles[i] is the first row's
        // title on that page.
        int[] tabs = {R.id.lay_information, R.id.lay_industry, R.id.lay_supplier_top, R.id.lay_supplier,
                R.id.lay_product, R.id.lay_recruit, R.id.lay_job};
        String[] titles = {"全国主题公园游客量同比增长两成", "年度十大游乐项目评选", "供应商头条：国产过山车出口订单创新高",
                "华夏游乐设备有限公司", "家庭过山车（十六座）", "票务系统实施顾问", "演艺演员"};
        for (int i = 0; i < 7; i++) {
            a.findViewById(tabs[i]).performClick();
            final ListView lv = tab(a, i);
            // Lets the page switch and adapter redraw settle before row views are read.
            ShadowLooper.idleMainLooper();
            assertFalse(all.isChecked());
            assertTrue(shows(lv.getChildAt(1), R.id.tv_title, titles[i]));
            // Page 1 holds two rows, so it tests per-row checks; every other page has one row and
            // uses select-all, then checks that select-all reached the row.
            if (i == 1) {
                // Row checks: one of two leaves select-all off, the second turns it on.
                check(lv, 0).performClick();
                assertFalse(all.isChecked());
                check(lv, 1).performClick();
                assertTrue(all.isChecked());
            } else {
                assertEquals(View.VISIBLE, check(lv, 0).getVisibility());
                a.findViewById(R.id.lay_choose_all).performClick();
                assertTrue(all.isChecked());
                ShadowLooper.idleMainLooper();
                assertTrue(check(lv, 0).isChecked());
            }
            // Kept so the wait below accepts only a new adapter instance with no rows, not the old
            // one.
            final ListAdapter before = rows(lv);
            confirmDelete(a);
            waitFor(() -> rows(lv) != before && rows(lv).getCount() == 0);
        }
        // Queries all seven collection types of user 2 on the server, so the deletes must have
        // been stored and not only hidden in the lists.
        for (int type = 1; type <= 7; type++) {
            String reply = post(MyInterface.MY_COLLECT, "id", "2", "type", "" + type);
            assertTrue(reply, reply.contains("\"info\":[]"));
        }
    }

    @Test
    public void deletingWithNoneSelectedKeepsTheCollections() throws Exception {
        signIn("1", "13800000001", 1);
        final MyCollectActivity a = launch(MyCollectActivity.class, null);
        waitFor(() -> rows(tab(a, 0)) != null && rows(tab(a, 0)).getCount() == 1);
        a.findViewById(R.id.tv_compile).performClick();
        // With nothing selected, delete must be refused with a toast and the server copy of the
        // collection must stay.
        confirmDelete(a);
        assertEquals("请选择要删除的收藏", lastToast());
        assertTrue(post(MyInterface.MY_COLLECT, "id", "1", "type", "1").contains("全国主题公园游客量同比增长两成"));
    }

    @Test
    public void jobTabIsHiddenForUserType1() {
        signIn("1", "13800000001", 1);
        MyCollectActivity a = launch(MyCollectActivity.class, null);
        assertEquals(View.GONE, a.findViewById(R.id.lay_job).getVisibility());
        assertEquals(6, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void deliveredResumeShowsForApplicantAndPublisher() throws Exception {
        // Delivers resume 2 to recruitment 5 before anyone signs in; the reply must contain 10001.
        assertTrue(post(MyInterface.SEND_RESUME, "recruitId", "5", "resumeId", "2").contains("10001"));
        signIn("1", "13800000001", 1);
        MyDeliverActivity mine = launch(MyDeliverActivity.class, null);
        final ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.listView_deliver)).getRefreshableView();
        // Two data rows plus the header make three laid-out children, so getChildAt(1) below is a
        // bound data row.
        waitFor(() -> rows(lv) != null && rows(lv).getCount() == 2 && lv.getChildCount() == 3);
        View row = lv.getChildAt(1);
        assertTrue(shows(row, R.id.tv_job, "票务系统实施顾问"));
        assertTrue(shows(row, R.id.tv_name, "设备安装调试简历"));
        row.findViewById(R.id.lay_resume).performClick();
        assertResume(nextStarted(mine));
        row.findViewById(R.id.lay_job).performClick();
        Intent job = nextStarted(mine);
        assertEquals(RecruitmentDetailsActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("5", job.getStringExtra("id"));
        // the shared job carries its company's logo
        launch(RecruitmentDetailsActivity.class, job).findViewById(R.id.lay_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_qq_share).performClick();
        assertEquals(MyInterface.POST + "/upload/company_7.png", Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));

        // User 4 (type 2) receives the delivered resume; one data row plus the header make two
        // children.
        signIn("4", "13800000004", 2);
        LookResumeActivity look = launch(LookResumeActivity.class, null);
        final ListView received = ((PullToRefreshListView) look.findViewById(R.id.listView_resume)).getRefreshableView();
        waitFor(() -> rows(received) != null && rows(received).getCount() == 1 && received.getChildCount() == 2);
        received.getChildAt(1).findViewById(R.id.lay_resume).performClick();
        assertResume(nextStarted(look));
    }

    /**
     * Both lists must open ResumeDetailsActivity with the same applicant name, resume title, job
     * name and phone extras.
     */
    private static void assertResume(Intent intent) {
        assertEquals(ResumeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("王小明", intent.getStringExtra("realName"));
        assertEquals("设备安装调试简历", intent.getStringExtra("resumeTitle"));
        assertEquals("票务系统实施顾问", intent.getStringExtra("item_name"));
        assertEquals("13800000001", intent.getStringExtra("phone"));
    }
}
