/*
 * Robolectric tests of the talent screens: recruitment and job-wanted lists with their detail
 * pages, publishing a job-wanted entry, specialist categories and a specialist's ratings. Each
 * test hosts a fragment or launches an activity through the AppTestBase helpers, polls with
 * waitFor until views or server state match, then clicks and checks toasts, started intents and
 * what the test server returns. The lists come from PullToRefreshListView, whose inner ListView
 * keeps one header row of its own, so adapter position 1 is the first data row and every count
 * includes the header. Tests that need an account call signIn before hosting or launching the
 * screen. The private helpers child, list, pulls and loaded turn fragments and web views into the
 * values that are checked.
 */
package com.dortezo.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortezo.app.activity.AllZJCommentActivity;
import com.dortezo.app.activity.IssueJobHuntActivity;
import com.dortezo.app.activity.JobHuntDetailsActivity;
import com.dortezo.app.activity.LoginActivity;
import com.dortezo.app.activity.MyResumeActivity;
import com.dortezo.app.activity.OrganizationDetailsActivity;
import com.dortezo.app.activity.RecruitmentDetailsActivity;
import com.dortezo.app.activity.ResumeDetailsActivity;
import com.dortezo.app.activity.SpecialistDetailsActivity;
import com.dortezo.app.fragment.JobFragment;
import com.dortezo.app.fragment.JobHuntFragment;
import com.dortezo.app.fragment.RecruitmentFragment;
import com.dortezo.app.fragment.SpecialistFragment;
import com.dortezo.app.fragment.TalentFragment;
import com.dortezo.app.widget.MyInterface;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11 recruitment, J12 job-wanted, J13 specialists. */
public class TalentTest extends AppTestBase {

    @Test
    public void recruitmentListOpensDetailsAndOrganisation() {
        // TalentFragment holds its tabs as child fragments, so child() fetches the recruitment tab
        // from its child fragment manager.
        TalentFragment talent = new TalentFragment();
        FragmentActivity host = host(talent);
        final ListView list = list(child(talent, RecruitmentFragment.class), R.id.listView_recruitment);
        // Position 0 of the adapter is the header row that PullToRefreshListView adds, so a count
        // above 1 means the first recruitment row, at position 1, is in.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(shows(list.getAdapter().getView(1, null, list), R.id.tv_position, "游乐设备维修工程师"));
        // Clicking position 1 opens the first recruitment; the intent it started is then launched
        // as an activity so that its details can load.
        list.performItemClick(null, 1, 0);

        final RecruitmentDetailsActivity details = launch(RecruitmentDetailsActivity.class,
                started(host, RecruitmentDetailsActivity.class));
        waitFor(() -> shows(details.getWindow().getDecorView(), R.id.tv_company_details, "华夏游乐设备有限公司"));
        // loaded() yields an empty string until the web view has been given data, so this
        // condition can be polled before the page arrives.
        waitFor(() -> loaded(details, R.id.webView).contains("特种设备作业证"));
        // No signIn runs in this test, and collecting is met with the login toast and a started
        // login screen.
        details.findViewById(R.id.lay_collect).performClick();
        assertEquals("请您先登录", lastToast());
        started(details, LoginActivity.class);
        // The company row leads from the job to the organisation details, which show the same
        // company name and a web page of their own.
        details.findViewById(R.id.lay_company).performClick();

        final OrganizationDetailsActivity org = launch(OrganizationDetailsActivity.class,
                started(details, OrganizationDetailsActivity.class));
        waitFor(() -> shows(org.getWindow().getDecorView(), R.id.tv_name, "华夏游乐设备有限公司"));
        waitFor(() -> loaded(org, R.id.webView).contains("特种设备制造许可证"));
    }

    @Test
    public void recruitmentPullsEmptyTheRowsAtOnceAndAskForAFailedPageAgain() {
        pulls(new RecruitmentFragment());
    }

    /** A pull down empties the rows at once, before page 1 is back; a page whose pull-up failed comes with the next one. */
    private static void pulls(Fragment fragment) {
        host(fragment);
        // pulls() looks the list up by listView_recruitment, so it only fits fragments whose list
        // carries that id, as both RecruitmentFragment and JobFragment do.
        PullToRefreshListView pull = (PullToRefreshListView) fragment.getView().findViewById(R.id.listView_recruitment);
        final ListView list = pull.getRefreshableView();
        waitFor(() -> list.getCount() == 6); // page 1: 5 of 6 rows
        // Dragging from y 100 to 300 moves 200 px, past the 50 px PullToRefreshBase needs, and
        // with the list at its top this counts as a pull down that asks for page 1 again.
        drag(pull, 100, 300);
        tap(list, 1); // before page 1 is back
        // Six again means page 1 has refilled the rows after the tap.
        waitFor(() -> list.getCount() == 6);
        pullUpFailingThenAgain(pull);
        // Seven counts the header and one row more than page 1 had.
        waitFor(() -> list.getCount() == 7);
    }

    @Test
    public void collectedRecruitmentShowsInCollectionsAndApplyOpensResumes() throws Exception {
        signIn("1", "13800000001", 1);
        // Launching with an id extra opens recruitment 3 directly, without going through the list;
        // the logo extra goes along with it.
        final RecruitmentDetailsActivity details = launch(RecruitmentDetailsActivity.class,
                new Intent().putExtra("id", "3").putExtra("logo", "/upload/company_5.png"));
        waitFor(() -> shows(details.getWindow().getDecorView(), R.id.tv_position, "主题雕塑师"));
        details.findViewById(R.id.lay_collect).performClick();
        final ImageView icon = (ImageView) details.findViewById(R.id.img_collect);
        // Robolectric's drawable shadow reports which resource the icon's drawable came from; its
        // switch to icon_collect_t shows the collect went through.
        waitFor(() -> Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect_t);
        // The server's collection list for user 1, fetched with post(), must now hold recruitment
        // 3.
        assertTrue(post(MyInterface.MY_COLLECT, "id", "1", "type", "6").contains("\"recruitId\":\"3\""));

        details.findViewById(R.id.lay_consult).performClick();
        // The apply button hands the recruitment id, here 3, to MyResumeActivity.
        assertEquals("3", started(details, MyResumeActivity.class).getStringExtra("id"));
    }

    @Test
    public void publishedJobShowsToExpertsWithItsResume() {
        signIn("1", "13800000001", 1);
        TalentFragment talent = new TalentFragment();
        FragmentActivity host = host(talent);
        // Tapping publish in the job-wanted tab with an account signed in starts
        // IssueJobHuntActivity on the host.
        child(talent, JobHuntFragment.class).getView().findViewById(R.id.tv_issue).performClick();
        final IssueJobHuntActivity issue = launch(IssueJobHuntActivity.class, started(host, IssueJobHuntActivity.class));
        // fields and values are paired by index, so both arrays must keep the same length and
        // order; the loop runs over fields.length.
        int[] fields = {R.id.et_name, R.id.et_post, R.id.et_salary, R.id.et_industry, R.id.et_address,
                R.id.et_workDate, R.id.et_contact};
        String[] values = {"王小明", "过山车检修", "9000元", "设备制造", "广州", "随时到岗", "13800000001"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) issue.findViewById(fields[i])).setText(values[i]);
        }
        issue.findViewById(R.id.tv_issue).performClick();
        // Publishing finishes the activity; waiting for that keeps the toast check below from
        // running before the reply is in.
        waitFor(issue::isFinishing);
        assertEquals("发布成功", lastToast());

        // A second account then looks at the published job from the other side, in a fresh
        // TalentFragment.
        signIn("2", "13800000002", 2);
        TalentFragment expert = new TalentFragment();
        FragmentActivity expertHost = host(expert);
        // The job list uses listView_recruitment as its id too, and position 1 is again its first
        // row after the header.
        final ListView jobs = list(child(expert, JobFragment.class), R.id.listView_recruitment);
        waitFor(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() > 1);
        assertTrue(shows(jobs.getAdapter().getView(1, null, jobs), R.id.tv_post, "过山车检修"));
        jobs.performItemClick(null, 1, 0);

        final JobHuntDetailsActivity details = launch(JobHuntDetailsActivity.class,
                started(expertHost, JobHuntDetailsActivity.class));
        waitFor(() -> shows(details.getWindow().getDecorView(), R.id.tv_post, "过山车检修"));
        // The resume button starts ResumeDetailsActivity with the title of the resume tied to the
        // job, and that intent is launched to check the name and sex shown.
        details.findViewById(R.id.lay_resume).performClick();
        Intent resume = started(details, ResumeDetailsActivity.class);
        assertEquals("游乐设备维修工程师简历", resume.getStringExtra("resumeTitle"));
        ResumeDetailsActivity shown = launch(ResumeDetailsActivity.class, resume);
        assertTrue(shows(shown.getWindow().getDecorView(), R.id.tv_name, "王小明"));
        assertTrue(shows(shown.getWindow().getDecorView(), R.id.tv_sex, "男"));
    }

    @Test
    public void jobPullsEmptyTheRowsAtOnceAndAskForAFailedPageAgain() {
        pulls(new JobFragment());
    }

    @Test
    public void publishingNeedsLoginAndEveryField() {
        TalentFragment talent = new TalentFragment();
        FragmentActivity host = host(talent);
        // Without a signed-in account the publish tap only toasts and starts the login screen.
        child(talent, JobHuntFragment.class).getView().findViewById(R.id.tv_issue).performClick();
        assertEquals("请您先登录", lastToast());
        started(host, LoginActivity.class);

        signIn("1", "13800000001", 1);
        // IssueJobHuntActivity is launched directly with an empty intent; filling one of its seven
        // fields must be refused and leave it open.
        IssueJobHuntActivity issue = launch(IssueJobHuntActivity.class, new Intent());
        ((EditText) issue.findViewById(R.id.et_name)).setText("王小明");
        issue.findViewById(R.id.tv_issue).performClick();
        assertEquals("请填写完整的信息", lastToast());
        assertFalse(issue.isFinishing());
    }

    @Test
    public void specialistCategoryListsItsSpecialists() {
        SpecialistFragment specialists = new SpecialistFragment();
        final FragmentActivity host = host(specialists);
        final ListView list = list(specialists, R.id.listView_specialist);
        // The click below needs both the view with that id and the list adapter, so the wait
        // covers both.
        waitFor(() -> host.findViewById(1000001 + 2) != null && list.getAdapter() != null);
        host.findViewById(1000001 + 2).performClick(); // 设备安全
        // A count of 3 is the header plus two specialists, and position 2, the last row, must be
        // the one named.
        waitFor(() -> list.getAdapter().getCount() == 3
                && shows(list.getAdapter().getView(2, null, list), R.id.tv_name, "马国强"));
        assertTrue(shows(list.getAdapter().getView(2, null, list), R.id.tv_field, "设备安全 · 特种设备检验师"));
        // Clicking that row passes the specialist id, 3, to SpecialistDetailsActivity.
        list.performItemClick(null, 2, 0);
        assertEquals("3", started(host, SpecialistDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void specialistListShowsOnlyTheLastChosenCategory() {
        SpecialistFragment specialists = new SpecialistFragment();
        final FragmentActivity host = host(specialists);
        PullToRefreshListView pull = (PullToRefreshListView) specialists.getView().findViewById(R.id.listView_specialist);
        final ListView list = pull.getRefreshableView();
        // Six counts the header and the first page's rows.
        waitFor(() -> host.findViewById(1000001 + 2) != null && list.getCount() == 6);
        host.findViewById(1000001 + 1).performClick(); // 规划设计
        tap(list, 1);
        host.findViewById(1000001 + 2).performClick(); // 设备安全, before 规划设计's reply is in
        waitFor(() -> list.getCount() == 3);
        // settle() lets any late reply come in; the count must still be 3, so the earlier
        // category's reply did not replace the later one's rows.
        settle();
        assertEquals(3, list.getCount());
        assertTrue(shows(list.getAdapter().getView(2, null, list), R.id.tv_name, "马国强"));
        // A 200 px pull down then reloads, and the count of 3 shows the reload kept to the chosen
        // category.
        drag(pull, 100, 300);
        tap(list, 1);
        waitFor(() -> list.getCount() == 3);
    }

    @Test
    public void specialistRepliesAfterLeavingAreDropped() {
        leaveBeforeReplies(new SpecialistFragment()); // the tabs' and the first page's replies
    }

    @Test
    public void ratingAfterCallShowsInAllRatingsAndAuthorDeletesIt() throws Exception {
        signIn("5", "13800000005", 1);
        final SpecialistDetailsActivity details = launch(SpecialistDetailsActivity.class, new Intent().putExtra("id", "3"));
        waitFor(() -> shows(details.getWindow().getDecorView(), R.id.tv_name, "马国强"));
        // Rating is refused until the call has been made through bnt_consult and confirmed in its
        // dialog with tv_true.
        details.findViewById(R.id.bnt_comment).performClick();
        assertEquals("咨询后方可评价", lastToast());
        details.findViewById(R.id.bnt_consult).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        details.findViewById(R.id.bnt_comment).performClick();
        // The rating dialog is the latest one shown; choosing lay_good without any text is refused
        // by the toast below.
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.lay_good).performClick();
        rating.findViewById(R.id.tv_finish).performClick();
        assertEquals("请填写评价内容", lastToast());
        ((EditText) rating.findViewById(R.id.et_comment)).setText("讲解细致，很有帮助");
        rating.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "评价成功".equals(lastToast()));
        details.findViewById(R.id.lay_all_comment).performClick();

        AllZJCommentActivity all = launch(AllZJCommentActivity.class, started(details, AllZJCommentActivity.class));
        final ListView list = ((PullToRefreshListView) all.findViewById(R.id.listView_comment)).getRefreshableView();
        // Child 0 is the header row of the PullToRefreshListView, so more than two children means
        // at least two ratings are laid out.
        waitFor(() -> list.getChildCount() > 2);
        // Child 1, the first rating, must be the one just posted; child 2 is another rating whose
        // delete button is GONE for this account.
        View mine = list.getChildAt(1);
        assertTrue(shows(mine, R.id.tv_message, "讲解细致，很有帮助"));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_delete).getVisibility());
        mine.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "删除成功".equals(lastToast()));
        // The server's list of specialist 3's ratings, asked for directly, must no longer hold the
        // deleted text.
        assertFalse(post(MyInterface.ALL_COMMENT_ZJ, "specialistId", "3").contains("讲解细致"));
    }

    /** J13: the list is touched between a posted rating and its reload. */
    @Test
    public void listTouchedBeforeTheReloadOfARating() throws Exception {
        signIn("5", "13800000005", 1);
        final SpecialistDetailsActivity details = launch(SpecialistDetailsActivity.class, new Intent().putExtra("id", "3"));
        // This list is a plain ListView with no header row, so a child count of 1 is one rating.
        final ListView shown = (ListView) details.findViewById(R.id.listView_comment);
        waitFor(() -> shown.getChildCount() == 1);
        details.findViewById(R.id.bnt_consult).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        details.findViewById(R.id.bnt_comment).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.lay_bad).performClick();
        ((EditText) rating.findViewById(R.id.et_comment)).setText("讲解很透彻");
        rating.findViewById(R.id.tv_finish).performClick();
        // Polls every 20 ms until the rating's row is in the server's table.
        while (!server.table("specialistComments").toString().contains("讲解很透彻")) { // saved, answer on its way
            Thread.sleep(20);
        }
        synchronized (server) { // the reload is answered only after the touch
            waitFor(() -> "评价成功".equals(lastToast()));
            long t = SystemClock.uptimeMillis();
            // A down event at x 20, y 20 with its down time and event time both set to now; the
            // 200 ms of main-looper time then runs whatever the touch posts while the reply is
            // held.
            shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        // Two children once the reload is in: the old rating and the new one.
        waitFor(() -> shown.getChildCount() == 2);
    }

    /** J13: two own ratings deleted one right after the other go both, and only they. */
    @Test
    public void twoQuickDeletesRemoveTheirOwnRatings() throws Exception {
        signIn("1", "13800000001", 1);
        // Two ratings of user 1 are stored on the server before the screen opens, so with the one
        // already there the plain list shows three.
        post(MyInterface.SPECIA_COMMENT, "specialistId", "3", "uid", "1", "state", "1", "content", "复查建议很到位");
        post(MyInterface.SPECIA_COMMENT, "specialistId", "3", "uid", "1", "state", "2", "content", "回复稍慢");
        SpecialistDetailsActivity details = launch(SpecialistDetailsActivity.class, new Intent().putExtra("id", "3"));
        final ListView shown = (ListView) details.findViewById(R.id.listView_comment);
        waitFor(() -> shown.getChildCount() == 3);
        shown.getChildAt(0).findViewById(R.id.tv_delete).performClick(); // 回复稍慢
        Thread.sleep(300); // its answer is on the way, not yet shown
        shown.getChildAt(1).findViewById(R.id.tv_delete).performClick(); // 复查建议很到位
        // Both deletes went through: one row is left, and it is the rating that was there before.
        waitFor(() -> shown.getAdapter().getCount() == 1);
        assertTrue(shows(shown.getAdapter().getView(0, null, shown), R.id.tv_message, "检验知识讲解很专业。"));

        // With this rating posted again, the full list holds it and the one that was there before,
        // behind the header row: three children.
        post(MyInterface.SPECIA_COMMENT, "specialistId", "3", "uid", "1", "state", "1", "content", "复查建议很到位");
        AllZJCommentActivity all = launch(AllZJCommentActivity.class, new Intent().putExtra("id", "3"));
        final ListView list = ((PullToRefreshListView) all.findViewById(R.id.listView_comment)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        Thread.sleep(300);
        list.getChildAt(2).findViewById(R.id.tv_delete).performClick();
        // An adapter count of 1 is the header alone, so both rows the two deletes aimed at are
        // gone.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void ratingNeedsLoginAfterTheCall() {
        // No one is signed in here; the call can still be made, but the rating tap asks for login
        // and starts the login screen.
        final SpecialistDetailsActivity details = launch(SpecialistDetailsActivity.class, new Intent().putExtra("id", "1"));
        details.findViewById(R.id.bnt_consult).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        details.findViewById(R.id.bnt_comment).performClick();
        assertEquals("请您先登录再评价", lastToast());
        started(details, LoginActivity.class);
    }

    /**
     * Returns the first child fragment of the given class; when none is found the test fails with
     * an AssertionError instead of getting null.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Returns the ListView inside the PullToRefreshListView with that id; its adapter position 0
     * is the header row, so data starts at 1.
     */
    private static ListView list(Fragment fragment, int id) {
        return ((PullToRefreshListView) fragment.getView().findViewById(id)).getRefreshableView();
    }

    /** The next activity the screen started that is of the given class (others are skipped). */

    private static String loaded(Activity activity, int webViewId) {
        WebView web = (WebView) activity.findViewById(webViewId);
        // Robolectric's WebView shadow keeps the last data given to loadDataWithBaseURL; with none
        // yet this returns an empty string, so callers can poll contains() without a null check.
        return Shadows.shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
                : Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
