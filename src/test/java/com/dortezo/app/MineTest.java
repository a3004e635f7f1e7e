/*
 * Drives the mine pages, resume forms, posts, entry and feedback forms, version check, settings
 * and sharing through Robolectric against the test server. Fragments are put in a bare
 * FragmentActivity held in host, so a test can pause and resume it to make the fragment reload
 * after a child screen changed data. Child screens are reached by taking the intent a click
 * started and launching its target with it. Results are checked on screen and in the server's
 * tables. Picture pickers are answered with a generated PNG, and polling bridges the asynchronous
 * replies.
 */
package com.dortezo.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.app.activity.AddResumeActivity;
import com.dortezo.app.activity.EditResumeActivity;
import com.dortezo.app.activity.EnterpriseEnteringActivity;
import com.dortezo.app.activity.FeedbackActivity;
import com.dortezo.app.activity.HometActivity;
import com.dortezo.app.activity.JobHuntDetailsActivity;
import com.dortezo.app.activity.LoginActivity;
import com.dortezo.app.activity.MineMessageActivity;
import com.dortezo.app.activity.MyIssueActivity;
import com.dortezo.app.activity.MyResumeActivity;
import com.dortezo.app.activity.SetActivity;
import com.dortezo.app.fragment.Mine2Fragment;
import com.dortezo.app.fragment.MineFragment;
import com.dortezo.app.utils.MD5Util;
import com.dortezo.app.utils.SharePrefUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 update check, J15 profile, J16 resumes, J17 my posts, J19 entry, J21 feedback, J22 settings, J23 share. */
public class MineTest extends AppTestBase {

    /**
     * Controller of the activity last built by hosted; replaced on each hosted call and used to
     * read started intents and to pause and resume the hosted fragment.
     */
    private ActivityController<FragmentActivity> host;

    @Test
    public void profileChangeShowsInMineHeader() throws Exception {
        signIn("1", "13800000001", 1);
        final View mine = hosted(new MineFragment());
        waitFor(() -> shows(mine, R.id.tv_name, "游乐小王"));
        // The head tap must start MineMessageActivity; that intent launches the profile screen
        // below.
        mine.findViewById(R.id.iv_head).performClick();

        final MineMessageActivity profile = launch(MineMessageActivity.class, started(host.get(), MineMessageActivity.class));
        final EditText name = (EditText) profile.findViewById(R.id.et_name);
        waitFor(() -> name.getText().toString().equals("游乐小王"));
        // The picture is uploaded on its own, confirmed by its toast, before saving, so the stored
        // logoPath changes as well as the name.
        profile.findViewById(R.id.iv_head).performClick();
        pickPicture(profile, R.id.tv_photoalbum);
        waitFor(() -> "头像上传成功".equals(lastToast()));
        name.setText("王师傅");
        profile.findViewById(R.id.tv_save).performClick();
        waitFor(profile::isFinishing);

        // Pause and resume make the fragment load the profile again, so the header shows the saved
        // name.
        host.pause().resume();
        waitFor(() -> shows(mine, R.id.tv_name, "王师傅"));
        // The uploaded head picture is stored under /upload/up_ in the user's logoPath.
        assertTrue(user("1").get("logoPath").getAsString().startsWith("/upload/up_"));
    }

    @Test
    public void specialistHomeShowsMine2Header() {
        signIn("2", "13800000002", 2);
        HometActivity home = launch(HometActivity.class, null);
        Fragment mine2 = null;
        // Picks the Mine2Fragment out of the home screen's fragments; if none is there, mine2
        // stays null and getView throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Mine2Fragment) mine2 = f;
        }
        final View view = mine2.getView();
        waitFor(() -> shows(view, R.id.tv_name, "李工"));
        view.findViewById(R.id.iv_head).performClick();
        started(home, MineMessageActivity.class);
    }

    /** J15: a profile reply that comes after the user left either mine page is dropped. */
    @Test
    public void profileReplyAfterLeavingMineIsDropped() {
        signIn("2", "13800000002", 2);
        leaveBeforeReplies(new MineFragment());
        leaveBeforeReplies(new Mine2Fragment());
    }

    @Test
    public void resumeAddedEditedAndDeleted() throws Exception {
        signIn("1", "13800000001", 1);
        // Built by hand so the controller can pause and resume the list later; with an empty id
        // the rows hide their deliver button, while oneResumePerRecruitment passes a recruitment
        // id and uses it.
        ActivityController<MyResumeActivity> resumes = Robolectric.buildActivity(MyResumeActivity.class,
                new Intent().putExtra("id", "")).setup();
        final MyResumeActivity list = resumes.get();
        // User 1 starts with two resumes.
        waitFor(() -> rows(list, R.id.listView_resume) == 2);
        assertEquals(View.GONE, row(list, R.id.listView_resume, 0).findViewById(R.id.tv_resume).getVisibility());
        list.findViewById(R.id.tv_add).performClick();

        final AddResumeActivity add = launch(AddResumeActivity.class, started(list, AddResumeActivity.class));
        // The add form prefills the phone with the signed-in user's number.
        assertEquals("13800000001", ((EditText) add.findViewById(R.id.et_phone)).getText().toString());
        fillResume(add, "王小明", "维修主管简历");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.iv_head).performClick();
        pickPicture(add, R.id.tv_photoalbum);
        // Taps save until the missing-picture refusal stops, which happens once the upload reply
        // has set the picture.
        saveOnceUploaded(add, R.id.but_save);
        waitFor(add::isFinishing);

        // Reloading shows the new resume first, as row 0.
        resumes.pause().resume();
        waitFor(() -> rows(list, R.id.listView_resume) == 3);
        assertTrue(shows(row(list, R.id.listView_resume, 0), R.id.tv_name, "维修主管简历"));
        row(list, R.id.listView_resume, 0).findViewById(R.id.lay_edit).performClick();

        final EditResumeActivity edit = launch(EditResumeActivity.class, started(list, EditResumeActivity.class));
        ((EditText) edit.findViewById(R.id.et_resume_name)).setText("维修主管简历（新）");
        edit.findViewById(R.id.but_save).performClick();
        waitFor(edit::isFinishing);

        resumes.pause().resume();
        waitFor(() -> shows(row(list, R.id.listView_resume, 0), R.id.tv_name, "维修主管简历（新）"));
        row(list, R.id.listView_resume, 0).findViewById(R.id.lay_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        waitFor(() -> rows(list, R.id.listView_resume) == 2);
        // The server still holds two resumes of user 1, matching the list, so the delete reached
        // the server.
        assertEquals(2, server.table("resumes").stream().filter(r -> r.get("uid").getAsString().equals("1")).count());
    }

    /** The camera path asks for storage too, where the photo is written, and opens the camera only with both. */
    @Test
    public void resumePhotoAsksForCameraAndStorage() {
        signIn("1", "13800000001", 1);
        // Only CAMERA is granted, so each form must still ask for storage as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The edit form is launched with its own id, sex, isDefault and logoPath extras rather
        // than from the list.
        Activity[] forms = {launch(AddResumeActivity.class, null), launch(EditResumeActivity.class, new Intent()
                .putExtra("id", "1").putExtra("sex", "1").putExtra("isDefault", "1").putExtra("logoPath", ""))};
        for (Activity form : forms) {
            // Clears toasts so lastToast reflects only this form's permission answer.
            ShadowToast.reset();
            form.findViewById(R.id.iv_head).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(asked.requestedPermissions));
            // A partial grant with storage denied must toast the denial; only the full grant that
            // follows starts ACTION_IMAGE_CAPTURE for a result.
            form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            assertEquals("Permission Denied", lastToast());
            form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        }
    }

    @Test
    public void addResumeWithoutPictureIsRefused() {
        signIn("1", "13800000001", 1);
        AddResumeActivity add = launch(AddResumeActivity.class, null);
        fillResume(add, "王小明", "维修主管简历");
        // All text is filled but no picture was chosen, so save is refused and the form stays
        // open.
        add.findViewById(R.id.but_save).performClick();
        assertEquals("请填写完信息再提交", lastToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void birthPickerGivesTheChosenMonth() {
        signIn("1", "13800000001", 1);
        AddResumeActivity add = launch(AddResumeActivity.class, null);
        TextView birth = (TextView) add.findViewById(R.id.tv_time1);
        // Read before the picker opens; Calendar.MONTH is zero-based, so 1 is added and, for
        // example, index 2 prints as 03.
        java.util.Calendar now = java.util.Calendar.getInstance();
        birth.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        drag(((ViewGroup) dialog.findViewById(R.id.pickerView_year)).getChildAt(0), 2); // two years back
        dialog.findViewById(R.id.tv_true).performClick();
        assertEquals(String.format("%d年%02d月", now.get(java.util.Calendar.YEAR) - 2,
                now.get(java.util.Calendar.MONTH) + 1), birth.getText().toString());
    }

    /** Drags a wheel by the given number of 40dp rows (positive: down, to earlier values). */
    private static void drag(View wheel, int rows) {
        // Starts at y = 300 and ends rows × 40dp lower in pixels; for example, 2 rows at density
        // 1.5 end at 300 + 120 = 420.
        drag(wheel, 300, 300 + rows * 40 * wheel.getResources().getDisplayMetrics().density);
    }

    @Test
    public void oneResumePerRecruitment() {
        signIn("1", "13800000001", 1);
        Intent apply = new Intent().putExtra("id", "2");
        // Two screens for recruitment 2 share one intent, each listing user 1's two resumes.
        final MyResumeActivity first = launch(MyResumeActivity.class, apply);
        final MyResumeActivity second = launch(MyResumeActivity.class, apply);
        waitFor(() -> rows(first, R.id.listView_resume) == 2 && rows(second, R.id.listView_resume) == 2);
        deliver(first, 0);
        waitFor(() -> "投递成功".equals(lastToast()));
        // A second delivery from the same screen is refused at once, with no wait, so it is
        // decided on the screen.
        deliver(first, 1);
        assertEquals("一个岗位只能投递一份简历", lastToast());
        // From the second screen the refusal is awaited and carries a longer message, so it comes
        // with a server reply.
        deliver(second, 1);
        waitFor(() -> "您已投递过该岗位，一个岗位只能投递一份简历".equals(lastToast()));
    }

    @Test
    public void postsSelectedAndDeleted() {
        signIn("1", "13800000001", 1);
        final MyIssueActivity issue = launch(MyIssueActivity.class, null);
        waitFor(() -> rows(issue, R.id.listView_issue) == 2);
        ListView list = ((PullToRefreshListView) issue.findViewById(R.id.listView_issue)).getRefreshableView();
        // Position 1 is the first data row; it opens the post with id 1.
        list.performItemClick(null, 1, 0);
        assertEquals("1", started(issue, JobHuntDetailsActivity.class).getStringExtra("id"));

        issue.findViewById(R.id.tv_compile).performClick();
        assertTrue(shows(issue.getWindow().getDecorView(), R.id.tv_compile, "取消"));
        CheckBox all = (CheckBox) issue.findViewById(R.id.checkBox_all);
        // Select-all ticks every row, and unticking row 1 clears select-all again.
        issue.findViewById(R.id.lay_choose_all).performClick();
        assertTrue(all.isChecked());
        assertTrue(((CheckBox) row(issue, R.id.listView_issue, 1).findViewById(R.id.checkBox_issue)).isChecked());
        row(issue, R.id.listView_issue, 1).findViewById(R.id.lay_choose).performClick();
        assertFalse(all.isChecked());

        // With row 0 still selected, the delete leaves only the other post, on screen and among
        // user 1's jobWanted rows on the server.
        issue.findViewById(R.id.lay_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        waitFor(() -> rows(issue, R.id.listView_issue) == 1);
        assertTrue(shows(row(issue, R.id.listView_issue, 0), R.id.tv_position, "设备安装调试"));
        assertEquals(1, server.table("jobWanted").stream().filter(r -> r.get("uid").getAsString().equals("1")).count());
    }

    @Test
    public void entryApplicationReachesServer() {
        signIn("5", "13800000005", 1);
        final EnterpriseEnteringActivity entry = launch(EnterpriseEnteringActivity.class, null);
        type(entry, R.id.et_company, "欢乐谷餐饮公司");
        type(entry, R.id.et_contact, "赵磊");
        type(entry, R.id.et_phone, "13800000005");
        type(entry, R.id.et_business, "乐园餐饮");
        entry.findViewById(R.id.but_commit).performClick();
        waitFor(entry::isFinishing);
        // The last appended enterprise row must hold the company name and the signed-in user's id.
        JsonObject row = last("enterprise");
        assertEquals("欢乐谷餐饮公司", row.get("companyName").getAsString());
        assertEquals("5", row.get("uid").getAsString());
    }

    @Test
    public void feedbackReachesServer() {
        signIn("3", "13800000003", 1);
        final FeedbackActivity feedback = launch(FeedbackActivity.class, null);
        type(feedback, R.id.et_content, "希望增加招聘筛选");
        feedback.findViewById(R.id.but_commit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
        assertEquals("希望增加招聘筛选", last("feedback").get("content").getAsString());
        assertEquals("3", last("feedback").get("uid").getAsString());
    }

    @Test
    public void emptyFormsAreRefused() {
        // Each form refuses incomplete input with its own toast; after the looper idles neither
        // form has finished and neither server table has more than its single row.
        signIn("5", "13800000005", 1);
        EnterpriseEnteringActivity entry = launch(EnterpriseEnteringActivity.class, null);
        type(entry, R.id.et_company, "欢乐谷餐饮公司");
        entry.findViewById(R.id.but_commit).performClick();
        assertEquals("请填写完整的信息", lastToast());
        FeedbackActivity feedback = launch(FeedbackActivity.class, null);
        feedback.findViewById(R.id.but_commit).performClick();
        assertEquals("请输入反馈内容", lastToast());
        ShadowLooper.idleMainLooper();
        assertFalse(entry.isFinishing() || feedback.isFinishing());
        assertEquals(1, server.table("enterprise").size());
        assertEquals(1, server.table("feedback").size());
    }

    @Test
    public void newerVersionOffersDownloadAndInstall() throws Exception {
        // No sign-in; the home screen runs the version check by itself, so the looper is advanced
        // five seconds before waiting for the alert.
        final HometActivity home = launch(HometActivity.class, null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // One-element array lets the lambda keep the intent it found.
        final Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted(home)) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri apk = install[0].getData();
        // The apk is handed out through a content URI with read permission granted, named after
        // the served version.
        assertEquals("content", apk.getScheme());
        assertEquals("dortezo_1.1.apk", apk.getLastPathSegment());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // An APK is a ZIP archive and starts with "PK", so reading two bytes shows the file
        // content arrived.
        byte[] head = new byte[2];
        try (InputStream in = home.getContentResolver().openInputStream(apk)) {
            assertEquals(2, in.read(head));
        }
        assertEquals("PK", new String(head, "ISO-8859-1"));
    }

    @Test
    public void sameVersionOnlyToastsWhenAskedFromSettings() {
        // Sets the server's version_number to 1.0; from settings the check must then only toast,
        // with no update alert showing.
        for (JsonObject row : server.table("settings")) {
            if (row.get("id").getAsString().equals("version_number")) row.addProperty("number", "1.0");
        }
        SetActivity set = launch(SetActivity.class, null);
        assertTrue(shows(set.getWindow().getDecorView(), R.id.tv_version, "当前版本1.0"));
        set.findViewById(R.id.lay_update).performClick();
        waitFor(() -> "当前已是最新版本了".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsShowPagesAndChangePasswordAndPhone() {
        signIn("1", "13800000001", 1);
        SetActivity set = launch(SetActivity.class, null);
        set.findViewById(R.id.lay_about).performClick();
        // The about text loads into a WebView inside a dialog, so the wait covers the asynchronous
        // load.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.webView) != null);
        WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本平台是旅游与游乐从业者的专属资讯平台"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        set.findViewById(R.id.lay_relation).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString().contains("400-800-1234"));

        // The server must store the new password as the lowercase MD5 hex the assertion
        // recomputes.
        set.findViewById(R.id.lay_password).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_old_password)).setText("123456");
        ((EditText) password.findViewById(R.id.et_new_password)).setText("654321");
        ((EditText) password.findViewById(R.id.et_again_password)).setText("654321");
        password.findViewById(R.id.tv_true).performClick();
        waitFor(() -> "密码修改成功".equals(lastToast()));
        assertEquals(MD5Util.MD5("654321").toLowerCase(), user("1").get("pwd").getAsString());

        set.findViewById(R.id.lay_phone).performClick();
        final Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900001111");
        // The code is read from the server's code store once sent, then confirmed; both the server
        // userName and the stored username preference must become the new phone.
        phone.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.code("13900001111") != null);
        ((EditText) phone.findViewById(R.id.et_code)).setText(server.code("13900001111"));
        phone.findViewById(R.id.tv_true).performClick();
        waitFor(() -> !phone.isShowing());
        assertEquals("13900001111", user("1").get("userName").getAsString());
        assertEquals("13900001111", SharePrefUtil.getString("username"));
    }

    @Test
    public void logoutClosesTheGates() {
        signIn("1", "13800000001", 1);
        final View mine = hosted(new MineFragment());
        waitFor(() -> shows(mine, R.id.tv_name, "游乐小王"));
        mine.findViewById(R.id.lay_set).performClick();
        SetActivity set = launch(SetActivity.class, started(host.get(), SetActivity.class));
        // Logout must finish settings and start the home screen.
        set.findViewById(R.id.tv_logout).performClick();
        assertTrue(set.isFinishing());
        started(set, HometActivity.class); // the home screen is built anew for no user

        // After reload the header shows not logged in, a guarded entry toasts and starts login,
        // and the stored user id is 0.
        host.pause().resume();
        assertTrue(shows(mine, R.id.tv_name, "未登录"));
        mine.findViewById(R.id.lay_my_resume).performClick();
        assertEquals("请您先登录", lastToast());
        started(host.get(), LoginActivity.class);
        assertEquals(0, SharePrefUtil.getInt("user"));
    }

    @Test
    public void shareTheAppFromMine() {
        View mine = hosted(new MineFragment());
        mine.findViewById(R.id.lay_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_wechat_share).performClick();
        // The WeChat request must go to a chat session with the app title, a web link ending in
        // the package name and a thumbnail.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("游乐快报", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("pkgname=com.dortezo.app"));
        assertNotNull(req.message.thumbData);

        // The sheet is opened again for the QQ share, whose summary is checked.
        mine.findViewById(R.id.lay_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_qq_share).performClick();
        assertEquals("发现了个旅游从业者的专属APP，快来看看", Tencent.lastShare.getString("summary"));
    }

    // ---------------------------------------------------------------- helpers

    /** The fragment in a plain FragmentActivity (this.host), its view returned. */
    private View hosted(Fragment fragment) {
        // Each call builds a new host; commitNow attaches the fragment at once and idling the
        // looper lets posted view work finish before the view is returned.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    /** Taps the sheet's album (or camera) entry and answers the picker with a picture file. */
    private static void pickPicture(Activity activity, int entry) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // The entry tap must start a picker for a result; its intent is answered below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "picked.png");
        // A 60×60 red PNG written to the cache dir stands in as the chosen picture.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Passing the picker's own intent lets Robolectric match its request code when delivering
        // the result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps save until the form no longer refuses it for the missing picture (the upload has answered). */
    private static void saveOnceUploaded(final Activity form, final int save) {
        waitFor(() -> {
            // Reset before each tap so an earlier refusal toast cannot end or prolong the loop.
            ShadowToast.reset();
            form.findViewById(save).performClick();
            return !"请填写完信息再提交".equals(lastToast());
        });
    }

    private static void fillResume(Activity form, String name, String title) {
        type(form, R.id.et_name, name);
        type(form, R.id.et_resume_name, title);
        type(form, R.id.et_comment, "八年游乐设备维修经验");
        // Both date pickers are accepted with the values they open with.
        form.findViewById(R.id.tv_time1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        form.findViewById(R.id.tv_time2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        ((CheckBox) form.findViewById(R.id.checkBox_man)).setChecked(true);
    }

    private static void deliver(Activity resumes, int row) {
        // Taps the row's deliver button and accepts the confirmation.
        row(resumes, R.id.listView_resume, row).findViewById(R.id.tv_resume).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
    }

    private static ListView listOf(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Data rows shown (-1 before the first answer). */
    private static int rows(Activity activity, int id) {
        ListView list = listOf(activity, id);
        // The adapter count includes the header, hence minus one; an adapter holding only the
        // header gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 1;
    }

    /** The bound view of data row i (position i + 1, after the list's own header). */
    private static View row(Activity activity, int id, int i) {
        ListView list = listOf(activity, id);
        // Binds a new view through the adapter, with no view to reuse, so rows are checked even
        // when not laid out on screen.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static JsonObject user(String id) {
        // Linear search by string id; returns null when absent, so callers that read a field then
        // throw.
        for (JsonObject u : server.table("users")) {
            if (u.get("id").getAsString().equals(id)) return u;
        }
        return null;
    }

    private static JsonObject last(String table) {
        // Last appended row of the table; throws when the table is empty.
        return server.table(table).get(server.table(table).size() - 1);
    }
}
