/*
 * Robolectric tests that drive the news screens through their views. Each test hosts a fragment or
 * launches a details activity with an id extra, then waits until the server's replies fill the
 * list. It then clicks rows, banners, tabs and buttons and checks the started intents, toasts,
 * dialogs and shown texts. Some tests edit the server's news table before the screen is built, so
 * what the lists show depends on those edits. List positions count the leading header rows, so a
 * news row's position is its index plus the header count. The private helpers read the adapters,
 * drawables and web content that the assertions need.
 */
package com.dortezo.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.app.activity.AllCommentActivity;
import com.dortezo.app.activity.CommentActivity;
import com.dortezo.app.activity.LoginActivity;
import com.dortezo.app.activity.PictureDetailsActivity;
import com.dortezo.app.activity.VideoDetailsActivity;
import com.dortezo.app.entity.AllComment;
import com.dortezo.app.entity.IndustryEntity;
import com.dortezo.app.entity.VedioDetailsEntuty;
import com.dortezo.app.fragment.HomeFragment;
import com.dortezo.app.fragment.IndustryFragment;
import com.dortezo.app.fragment.MessageFragment;
import com.dortezo.app.widget.MyInterface;
import com.dortezo.app.widget.PicShowDialog;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hdhz.hezisdk.HzSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J3, J4, J6, J7, J8: the news feeds, the details screens, comments and their pictures. */
public class NewsTest extends AppTestBase {

    /** J3: feed rows and carousel banners open their details; pulls refresh (count banner) and page. */
    @Test
    public void feedAndCarouselOpenTheirDetails() {
        FragmentActivity a = host(new IndustryFragment());
        PullToRefreshListView ptr = a.findViewById(R.id.listView_industry);
        final ListView lv = ptr.getRefreshableView();
        // Two leading rows come before the five news of page 1. The carousel counts as ready once
        // its container in header row 1 holds one child, so the clicks below don't race the banner
        // reply.
        waitFor(() -> count(lv) == 2 + 5 && ((ViewGroup) header(lv, 1).findViewById(R.id.lay_viewPager)).getChildCount() == 1);

        // Position 3 is the second news row (2 headers + index 1) and opens the video screen for
        // id 8. Position 2, the first news row, opens the picture screen for id 7, so the row
        // decides which activity starts.
        lv.performItemClick(null, 3, 0);
        Intent video = nextStarted(a);
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("8", video.getStringExtra("id"));
        lv.performItemClick(null, 2, 0);
        Intent picture = nextStarted(a);
        assertEquals(PictureDetailsActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("7", picture.getStringExtra("id"));

        // Without a layout pass the pager has no child pages to click.
        layout(a);
        // The carousel container's single child wraps the ViewPager, whose child 0 is the first
        // banner.
        ViewGroup looper = (ViewGroup) ((ViewGroup) header(lv, 1).findViewById(R.id.lay_viewPager)).getChildAt(0);
        ViewPager pager = (ViewPager) looper.getChildAt(0);
        pager.getChildAt(0).performClick();
        // A banner opens the video screen with its own id, plus an event extra naming the banner
        // slot.
        Intent banner = nextStarted(a);
        assertEquals(VideoDetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("17", banner.getStringExtra("id"));
        assertEquals("banner1", banner.getStringExtra("event"));

        // Dragging from y 100 down to 400 pulls to refresh. The reply restores five news and shows
        // one of the two toast views in the header.
        drag(ptr, 100, 400);
        waitFor(() -> count(lv) == 2 + 5 && (header(lv, 1).findViewById(R.id.lay_toast).getVisibility() == View.VISIBLE
                || header(lv, 1).findViewById(R.id.lay_toast_null).getVisibility() == View.VISIBLE));
        layout(a);
        // Dragging up from 400 to 100 asks for the next page. This data set has only two more
        // rows, so the count ends at 2 + 7 and row 8, the last, holds id 13.
        drag(ptr, 400, 100);
        waitFor(() -> count(lv) == 2 + 7);
        assertEquals("13", newsAt(lv, 8).getId());
    }

    /** J3: after a pull-down the list scrolls and the old banner opens before the replies; a next page keeps the place where the pages join. */
    @Test
    public void pullDownKeepsTheBannersAndNextPageKeepsThePlace() {
        // Every row that is not type 4 is retyped to 2. This keeps the carousel rows and leaves
        // enough feed rows for a second page of five.
        for (JsonObject n : server.table("news")) { // 16 feed rows: a full second page
            if (!n.get("newsType").getAsString().equals("4")) n.addProperty("newsType", "2");
        }
        FragmentActivity a = host(new IndustryFragment());
        PullToRefreshListView ptr = a.findViewById(R.id.listView_industry);
        final ListView lv = ptr.getRefreshableView();
        waitFor(() -> count(lv) == 2 + 5 && ((ViewGroup) header(lv, 1).findViewById(R.id.lay_viewPager)).getChildCount() == 1);
        // The carousel container, its current looper and one banner are captured before the
        // refresh, to be compared after it.
        final ViewGroup pagers = (ViewGroup) header(lv, 1).findViewById(R.id.lay_viewPager);
        final View looper = pagers.getChildAt(0);
        View banner = ((ViewPager) ((ViewGroup) looper).getChildAt(0)).getChildAt(0);
        // The banner is tapped after the pull and scroll but before the refresh reply lands, and
        // it must still open id 17.
        drag(ptr, 100, 400); // pull down, then scroll and tap a banner before the replies
        drag(ptr, 400, 100);
        banner.performClick();
        assertEquals("17", nextStarted(a).getStringExtra("id"));
        // The refresh reply puts a new child into the carousel container, so a child other than
        // the saved one shows the reply was applied.
        waitFor(() -> count(lv) == 2 + 5 && pagers.getChildAt(0) != looper);
        // Position 6 is the fifth news row (2 headers + index 4), the last of page 1. Idling lets
        // the selection take effect before the drag.
        lv.setSelection(6);
        ShadowLooper.idleMainLooper();
        drag(ptr, 300, 100);
        // One more page of five gives 2 + 10 rows, and the first visible position must still be 6
        // after the append.
        waitFor(() -> count(lv) == 2 + 10);
        ShadowLooper.idleMainLooper();
        assertEquals(6, lv.getFirstVisiblePosition()); // the last row of page 1
    }

    /** J3: with no carousel the header row goes and a row opens its own news. */
    @Test
    public void rowsOpenTheirNewsWithoutCarousel() {
        // Type 4 rows are retyped to 0, so no banner data comes back. The carousel header row
        // goes, and only one row leads the five news.
        for (JsonObject n : server.table("news")) {
            if (n.get("newsType").getAsString().equals("4")) n.addProperty("newsType", "0");
        }
        FragmentActivity a = host(new IndustryFragment());
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView_industry)).getRefreshableView();
        waitFor(() -> count(lv) == 1 + 5);
        // With one leading row, position 1 is the first news, id 7.
        lv.performItemClick(null, 1, 0);
        assertEquals("7", nextStarted(a).getStringExtra("id"));
    }

    /** J3-J5: a home view built again for the same fragment keeps three pages. */
    @Test
    public void rebuiltHomeViewKeepsThreePages() {
        HomeFragment home = new HomeFragment();
        FragmentActivity a = host(home);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once. The rebuilt pager's adapter must still hold exactly three pages.
        a.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(3, ((ViewPager) home.getView().findViewById(R.id.viewpage)).getAdapter().getCount());
    }

    /** J4: a category tab shows only the news of that category. */
    @Test
    public void categoryTabShowsOnlyItsNews() {
        FragmentActivity a = host(new MessageFragment());
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView_message)).getRefreshableView();
        // One header row leads the news here. The category bar is ready once it holds five
        // children, and the view with id 20000003 shows one category's label.
        waitFor(() -> count(lv) == 1 + 5 && ((ViewGroup) a.findViewById(R.id.lay_message_type)).getChildCount() == 5);
        assertTrue(shows(a.getWindow().getDecorView(), 20000003, "政策法规"));

        // Clicking the view with id 10000003 selects that category. Only two news match, ids 2 and
        // 6 at positions 1 and 2, and the second opens the picture screen.
        a.findViewById(10000003).performClick();
        waitFor(() -> count(lv) == 1 + 2);
        assertEquals("2", newsAt(lv, 1).getId());
        assertEquals("6", newsAt(lv, 2).getId());
        lv.performItemClick(null, 2, 0);
        Intent details = nextStarted(a);
        assertEquals(PictureDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("6", details.getStringExtra("id"));
    }

    /** J4: the list scrolls after a pull-down; of two quick tab taps only the last one's news show; a next page keeps the place where the pages join; replies after leaving are dropped. */
    @Test
    public void quickTabTapsShowTheLastTabAndPagesJoinInPlace() {
        // Type 2 rows are retyped to 1, so the default tab has enough news for a second page.
        for (JsonObject n : server.table("news")) { // 13 news: a full second page
            if (n.get("newsType").getAsString().equals("2")) n.addProperty("newsType", "1");
        }
        final FragmentActivity a = host(new MessageFragment());
        PullToRefreshListView ptr = a.findViewById(R.id.listView_message);
        final ListView lv = ptr.getRefreshableView();
        waitFor(() -> count(lv) == 1 + 5 && ((ViewGroup) a.findViewById(R.id.lay_message_type)).getChildCount() == 5);
        drag(ptr, 100, 400); // pull down, then scroll before the reply
        drag(ptr, 400, 100);
        // The refresh reply still brings back five news.
        waitFor(() -> count(lv) == 1 + 5);
        // The second tab tap comes before the first tab's reply. Once settle has let every pending
        // reply land, the count must stay at the two news of the last tab.
        a.findViewById(10000002).performClick();
        a.findViewById(10000003).performClick();
        waitFor(() -> count(lv) >= 1 + 2);
        settle();
        assertEquals(1 + 2, count(lv));
        assertEquals("2", newsAt(lv, 1).getId());
        // Back on the first tab, position 5 is the last news of page 1 (1 header + index 4).
        // Loading the next page gives 1 + 10 rows without moving the first visible row.
        a.findViewById(10000001).performClick();
        waitFor(() -> count(lv) == 1 + 5);
        lv.setSelection(5);
        ShadowLooper.idleMainLooper();
        drag(ptr, 300, 100);
        waitFor(() -> count(lv) == 1 + 10);
        ShadowLooper.idleMainLooper();
        assertEquals(5, lv.getFirstVisiblePosition()); // the last row of page 1
        // A new fragment instance is passed in, not the one hosted above.
        leaveBeforeReplies(new MessageFragment());
    }

    /** J6: the video details play (count + 1), like and collect, and a reload shows the new state; share reaches WeChat. */
    @Test
    public void videoPlayLikeAndCollectShowAfterReload() {
        // User 3 signs in, since the details actions below need a login.
        signIn("3", "13800000003", 1);
        final VideoDetailsActivity a = launch(VideoDetailsActivity.class, details(VideoDetailsActivity.class, "8"));
        // A like count of 66 shows that the details reply has been applied.
        waitFor(() -> shows(a.getWindow().getDecorView(), R.id.tv_zan_nums, "66"));
        assertTrue(shows(a.getWindow().getDecorView(), R.id.tv_title, "一分钟看懂过山车的安全保障系统"));

        // Playing raises the shown play count by one, to 981, and makes the player view visible.
        a.findViewById(R.id.play_btn).performClick();
        waitFor(() -> shows(a.getWindow().getDecorView(), R.id.tv_play_nums, "981"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_player_item_1).getVisibility());

        // Liking moves the count from 66 to 67, and collecting switches the collect icon to its
        // set resource.
        a.findViewById(R.id.lay_zan).performClick();
        waitFor(() -> shows(a.getWindow().getDecorView(), R.id.tv_zan_nums, "67"));
        a.findViewById(R.id.lay_collect).performClick();
        waitFor(() -> icon(a, R.id.img_collect) == R.mipmap.icon_collect_t);

        // A second screen for the same id reads the state back from the server: 981 plays, 67
        // likes, and both icons in their set state.
        final VideoDetailsActivity b = launch(VideoDetailsActivity.class, details(VideoDetailsActivity.class, "8"));
        waitFor(() -> shows(b.getWindow().getDecorView(), R.id.tv_play_nums, "981"));
        assertTrue(shows(b.getWindow().getDecorView(), R.id.tv_zan_nums, "67"));
        assertEquals(R.mipmap.icon_zan_t, icon(b, R.id.iv_zan));
        assertEquals(R.mipmap.icon_collect_t, icon(b, R.id.img_collect));

        // Share opens a dialog, and its WeChat option leaves the request in a static field of the
        // WeChat API class. The page link must end with the news id, and HzSDK's last recorded
        // bean must carry the share event.
        b.findViewById(R.id.lay_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_wechat_share).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastRequest;
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?id=8"));
        assertEquals("share", HzSDK.getInstance().lastBean.getEvent());
    }

    /** J6: closing the player in full screen brings the comments back, and Back then leaves. */
    @Test
    public void closingFullScreenPlayerRestoresTheScreen() {
        final VideoDetailsActivity a = launch(VideoDetailsActivity.class, details(VideoDetailsActivity.class, "8"));
        waitFor(() -> shows(a.getWindow().getDecorView(), R.id.tv_zan_nums, "66"));
        a.findViewById(R.id.play_btn).performClick();
        // The player's second child is its control bar.
        ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.video_player_item_1)).getChildAt(1);
        bar.getChildAt(2).performClick(); // 全屏
        assertEquals(View.GONE, a.findViewById(R.id.listView_comment).getVisibility());
        bar.getChildAt(0).performClick(); // 关闭
        assertEquals(View.VISIBLE, a.findViewById(R.id.listView_comment).getVisibility());
        // After the player is closed, Back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** J7: a share tapped when the details did not come (the news is gone) still reaches WeChat. */
    @Test
    public void shareWithoutDetailsReachesWeChat() {
        // The last request is static and outlives earlier tests, so it is cleared first; otherwise
        // an old request could pass the checks below.
        WXApiImpl.lastRequest = null;
        final PictureDetailsActivity a = launch(PictureDetailsActivity.class, details(PictureDetailsActivity.class, "999"));
        // Id 999 is not in the news table, so the details reply ends in the not-found toast. The
        // share link must still end with the id that was passed in.
        waitFor(() -> "内容不存在".equals(lastToast()));
        a.findViewById(R.id.lay_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_wechat_share).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastRequest;
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?id=999"));
    }

    /** J7: a cover that can't be fetched still lets the share reach WeChat, without a thumbnail. */
    @Test
    public void shareWithoutCoverReachesWeChat() {
        // Row 0 of the news table gets a logo path the server has no file for, so the cover fetch
        // fails.
        server.table("news").get(0).addProperty("logoPath", "/upload/missing.png");
        WXApiImpl.lastRequest = null;
        final PictureDetailsActivity a = launch(PictureDetailsActivity.class, details(PictureDetailsActivity.class, "1"));
        waitFor(() -> shows(a.getWindow().getDecorView(), R.id.tv_title, "全国主题公园游客量同比增长两成"));
        a.findViewById(R.id.lay_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_wechat_share).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastRequest;
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?id=1"));
        // The request is still sent, with no thumbnail bytes attached.
        assertNull(req.message.thumbData);
    }

    /** J6/J7: a comment sent shows in the details and in all comments, and its author deletes it there. */
    @Test
    public void sentCommentShowsAndItsAuthorDeletesIt() {
        signIn("3", "13800000003", 1);
        // The activity is built through a controller rather than launch, so the test can pause and
        // resume it around the result delivery.
        ActivityController<PictureDetailsActivity> details =
                Robolectric.buildActivity(PictureDetailsActivity.class, details(PictureDetailsActivity.class, "1")).setup();
        final PictureDetailsActivity a = details.get();
        final ListView lv = a.findViewById(R.id.listView_comment);
        // The list holds one header row, carrying the web content, and two comments; the html
        // check confirms the body reached the WebView.
        waitFor(() -> count(lv) == 1 + 2 && html(a).contains("全国主题公园共接待游客"));
        assertTrue(shows(a.getWindow().getDecorView(), R.id.tv_title, "全国主题公园游客量同比增长两成"));

        a.findViewById(R.id.lay_comment).performClick();
        // The comment screen is started for news id 1, and the test launches it from that same
        // intent.
        Intent write = nextStarted(a);
        assertEquals("1", write.getStringExtra("id"));
        final CommentActivity c = launch(CommentActivity.class, write);
        ((EditText) c.findViewById(R.id.et_content)).setText("数据很有参考价值");
        c.findViewById(R.id.tv_send).performClick();
        // Sending finishes the comment screen with RESULT_OK.
        waitFor(c::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(c).getResultCode());
        // Pausing, delivering the result and then resuming follows the order of a real return, so
        // the result arrives before onResume.
        details.pause();
        Shadows.shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
        details.resume();
        // The result records an evaluation event, and the reloaded list shows the new comment
        // first, at position 1.
        assertEquals("evaluation", HzSDK.getInstance().lastBean.getEvent());
        waitFor(() -> count(lv) == 1 + 3 && "数据很有参考价值".equals(
                ((VedioDetailsEntuty.CommentList) lv.getAdapter().getItem(1)).getContent()));

        // The all-comments screen opens from its own button via the started intent and shows one
        // header row plus the three comments.
        a.findViewById(R.id.lay_othet_comment).performClick();
        final AllCommentActivity all = launch(AllCommentActivity.class, nextStarted(a));
        final ListView allList = ((PullToRefreshListView) all.findViewById(R.id.listView_comment)).getRefreshableView();
        waitFor(() -> count(allList) == 1 + 3);
        assertEquals("数据很有参考价值", ((AllComment.AllCommentInfo) allList.getAdapter().getItem(1)).getContent());
        // After layout, child 1 is the user's own new comment with a visible delete button, while
        // child 2 belongs to someone else and has none.
        layout(all);
        assertEquals(View.VISIBLE, allList.getChildAt(1).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, allList.getChildAt(2).findViewById(R.id.tv_delete).getVisibility());
        allList.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> count(allList) == 1 + 2);
        assertEquals("删除成功", lastToast());

        // Resuming the details again reloads its comments, now back to two.
        details.pause().resume();
        waitFor(() -> count(lv) == 1 + 2);
    }

    /** J7: two own comments deleted one right after the other go both, and only they. */
    @Test
    public void twoQuickDeletesRemoveBothOwnComments() throws Exception {
        signIn("1", "13800000001", 1);
        // An extra comment by user 1 is posted straight to the server, so the news has three
        // comments and both delete taps below hit user 1's own.
        post(MyInterface.ISSUE_COMMENT, "newsId", "1", "uid", "1", "content", "补充一点");
        final PictureDetailsActivity a = launch(PictureDetailsActivity.class, details(PictureDetailsActivity.class, "1"));
        final ListView lv = a.findViewById(R.id.listView_comment);
        waitFor(() -> count(lv) == 1 + 3);
        layout(a);
        lv.getChildAt(1).findViewById(R.id.tv_delete).performClick(); // 补充一点
        Thread.sleep(300); // its answer is on the way, not yet shown
        lv.getChildAt(3).findViewById(R.id.tv_delete).performClick(); // 客流增长是好事…
        // Both deletes must land, leaving only the other user's comment, now at position 1.
        waitFor(() -> count(lv) == 1 + 1);
        assertEquals("期待明年的数据。", ((VedioDetailsEntuty.CommentList) lv.getAdapter().getItem(1)).getContent());
    }

    /** J7: an empty report is refused on the screen; a report with reasons reaches the server. */
    @Test
    public void reportReachesTheServer() {
        signIn("3", "13800000003", 1);
        final PictureDetailsActivity a = launch(PictureDetailsActivity.class, details(PictureDetailsActivity.class, "9"));
        waitFor(() -> shows(a.getWindow().getDecorView(), R.id.tv_title, "乐园运营中的客流疏导经验分享"));
        // With nothing picked, the report dialog's finish button only toasts, and the dialog stays
        // open for the picks below.
        a.findViewById(R.id.iv_report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_finish).performClick();
        assertEquals("请选择举报内容", lastToast());

        // Two reasons are picked, and the dialog closes once the server confirms.
        dialog.findViewById(R.id.lay_sq).performClick();
        dialog.findViewById(R.id.lay_other).performClick();
        dialog.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "举报成功".equals(lastToast()));
        assertFalse(dialog.isShowing());
    }

    /** J8: a comment's third thumbnail opens PicShowDialog on that picture, with all four. */
    @Test
    public void commentPictureOpensTheViewerAtItsIndex() {
        final VideoDetailsActivity a = launch(VideoDetailsActivity.class, details(VideoDetailsActivity.class, "8"));
        final ListView lv = a.findViewById(R.id.listView_comment);
        // The wait checks that the adapter exists before reading its count of three entries.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        layout(a);
        View row = lv.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lay_pic).getVisibility());
        // The row shows three thumbnails and a +1 badge for the fourth picture.
        assertEquals("+1", ((TextView) row.findViewById(R.id.tv_pic_nums)).getText().toString());
        row.findViewById(R.id.iv_pic3).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PicShowDialog);
        // The dialog's content view holds the ViewPager as its first child.
        ViewPager pager = (ViewPager) ((ViewGroup) dialog.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The third thumbnail maps to zero-based index 2 of the four pictures.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
    }

    /** Signed out, comment (like collect, report) sends to LoginActivity. */
    @Test
    public void detailsActionsNeedLogin() {
        final VideoDetailsActivity a = launch(VideoDetailsActivity.class, details(VideoDetailsActivity.class, "8"));
        // Nobody is signed in, so the comment button toasts and starts LoginActivity instead of
        // the comment screen.
        a.findViewById(R.id.lay_comment).performClick();
        assertEquals("请您先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** An empty comment is refused without a request; the screen stays. */
    @Test
    public void emptyCommentIsRefused() {
        signIn("3", "13800000003", 1);
        CommentActivity c = launch(CommentActivity.class, details(CommentActivity.class, "1"));
        ((EditText) c.findViewById(R.id.et_content)).setText("  ");
        c.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", lastToast());
        assertFalse(c.isFinishing());
    }

    /**
     * Builds the intent from which the details and comment screens read their news id.
     */
    private static Intent details(Class<?> type, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id);
    }

    /**
     * Gives 0 while the list has no adapter, so wait conditions can run before the first reply.
     */
    private static int count(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Casts the adapter item. The position counts header rows, so it must point at a news row.
     */
    private static IndustryEntity.IndustryInfo newsAt(ListView lv, int position) {
        return (IndustryEntity.IndustryInfo) lv.getAdapter().getItem(position);
    }

    /**
     * Robolectric records which resource a drawable was made from, so icons are compared as
     * resource ids.
     */
    private static int icon(Activity a, int id) {
        return Shadows.shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A header row of the list (it needs an adapter). */
    private static View header(ListView lv, int position) {
        // At a header position HeaderViewListAdapter returns the header view that was added, so
        // changes made to that view are seen through this result.
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Reads the last HTML that the header's WebView loaded.
     */
    private static String html(PictureDetailsActivity a) {
        ListView lv = a.findViewById(R.id.listView_comment);
        WebView web = header(lv, 0).findViewById(R.id.webView);
        ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf(web).getLastLoadDataWithBaseURL();
        // An empty string before any load makes contains checks false instead of throwing.
        return page == null ? "" : page.data;
    }

    /** Measures and lays out the whole screen, tall enough for every row. */
    private static void layout(Activity a) {
        // The screen is laid out at exactly 480 by 4000 px, far taller than a screen. Every row
        // gets laid out, so getChildAt(i) matches position i while the list starts at its top.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 4000);
    }
}
