/*
 * Robolectric tests that run four app flows through their screens against the test server. The
 * flows are: phone binding with a recruitment details screen open, deleting in edit mode on the
 * job tab of the collections screen, paging the job list, and sharing a collected recruitment to
 * QQ. Data is added through direct posts before the screens load. The helpers reach a pager tab's
 * list and the adapter under its header wrapper.
 */
package com.dortezo.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortezo.app.activity.BindingPhoneActivity;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.activity.RecruitmentDetailsActivity;
import com.dortezo.app.fragment.JobFragment;
import com.dortezo.app.widget.MyInterface;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The four mended slips of the first commit, each through the screens that hit it. */
public class SlipsTest extends AppTestBase {

    @Test
    public void bindingPhoneFinishesOpenRecruitmentDetails() {
        // A details screen is launched first, so the test can see whether binding finishes it too.
        RecruitmentDetailsActivity details = launch(RecruitmentDetailsActivity.class, new Intent().putExtra("id", "3"));
        BindingPhoneActivity bind = launch(BindingPhoneActivity.class,
                new Intent().putExtra("type", "3").putExtra("uuid", "qq_new_7"));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000007");
        // The code is requested, then read back from the server once it holds one for this phone.
        bind.findViewById(R.id.tv_get_codes).performClick();
        waitFor(() -> server.code("13900000007") != null);
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.code("13900000007"));
        ((EditText) bind.findViewById(R.id.et_password)).setText("abc123");
        ((CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
        bind.findViewById(R.id.but_binding).performClick();
        waitFor(bind::isFinishing);
        // Finishing the binding must also finish the recruitment details screen opened earlier.
        assertTrue(details.isFinishing());
    }

    @Test
    public void jobTabStaysInEditModeAfterDelete() throws Exception {
        signIn("2", "13800000002", 2);
        // User 2 collects job 1, so the job tab holds two rows.
        post(MyInterface.COLLECT_JOBFRAG, "wantedId", "1", "uid", "2", "type", "1");
        MyCollectActivity a = launch(MyCollectActivity.class, null);
        final ListView lv = tab(a, 6);
        waitFor(() -> rows(lv) != null && rows(lv).getCount() == 2);
        a.findViewById(R.id.lay_job).performClick();
        // The compile button turns on edit mode. Idling lets the checkboxes appear before child 1,
        // the first data row, is ticked.
        a.findViewById(R.id.tv_compile).performClick();
        ShadowLooper.idleMainLooper();
        lv.getChildAt(1).findViewById(R.id.checkBox).performClick();
        // The current adapter is kept so the wait can tell when the delete reply has put in a new
        // one.
        final ListAdapter before = rows(lv);
        a.findViewById(R.id.lay_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        // One row plus the header gives two list children. Edit mode must still be on, with the
        // cancel label and visible checkboxes.
        waitFor(() -> rows(lv) != before && rows(lv).getCount() == 1 && lv.getChildCount() == 2);
        assertTrue(shows(a.getWindow().getDecorView(), R.id.tv_compile, "取消"));
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void loadingMoreJobsKeepsThePlaceWherePagesJoin() throws Exception {
        // Four more posts bring the total to ten, two full pages of five.
        for (int i = 0; i < 4; i++) { // 10 posts: two full pages
            post(MyInterface.ISSUE_JOBHUNT, "uid", "3", "realName", "林青", "post", "检票员" + i, "salary", "5000元",
                    "industry", "景区运营", "workAddress", "杭州", "workDate", "随时到岗", "contact", "13800000003");
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JobFragment jobs = new JobFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, jobs).commitNow();
        PullToRefreshListView pull = (PullToRefreshListView) jobs.getView().findViewById(R.id.listView_recruitment);
        final ListView lv = pull.getRefreshableView();
        // Six rows means one header and page 1.
        waitFor(() -> lv.getCount() == 6);
        lv.setSelection(5); // the reader scrolls to the last row of page 1
        ShadowLooper.idleMainLooper();
        drag(pull, 300, 100);
        waitFor(() -> lv.getCount() == 11);
        ShadowLooper.idleMainLooper();
        // Page 2 brings the count to 11, with one header and ten posts.
        assertEquals(5, lv.getFirstVisiblePosition()); // the size before the append, not after (10)
    }

    @Test
    public void sharedCollectedRecruitmentSendsItsLogo() {
        signIn("1", "13800000001", 1);
        MyCollectActivity a = launch(MyCollectActivity.class, null);
        // Tab 5 holds user 1's single collected recruitment, at position 1.
        final ListView lv = tab(a, 5);
        waitFor(() -> rows(lv) != null && rows(lv).getCount() == 1);
        lv.performItemClick(null, 1, 0);
        RecruitmentDetailsActivity details = launch(RecruitmentDetailsActivity.class, nextStarted(a));
        details.findViewById(R.id.lay_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_qq_share).performClick();
        // The QQ share bundle's image URL must be the server root plus the company logo path.
        assertEquals(MyInterface.POST + "/upload/company_4.png", Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
    }

    private static ListView tab(MyCollectActivity a, int page) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds a page only once the pager has created it.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listView_industry)).getRefreshableView();
    }

    private static ListAdapter rows(ListView lv) {
        // Returns null before the adapter is set; otherwise it unwraps the header wrapper, so
        // counts cover data rows only.
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }
}
