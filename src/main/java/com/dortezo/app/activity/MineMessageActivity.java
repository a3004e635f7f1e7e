/*
 * Edits the user's nickname and avatar. initData() fills in the nickname and, unless a new avatar
 * has already been uploaded, loads the current avatar with Picasso. A photo taken with the camera
 * or picked from the gallery is written to head.jpg in the cache directory, shown, and uploaded as
 * Base64 by changePhoto(); the returned server path goes into path. Saving sends the nickname
 * together with path. On status 10001 it stores the returned name and logo in SharePrefUtil and
 * closes the screen. While an upload is running, the uploading flag blocks saving.
 */
package com.dortezo.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.MineMessageEntity;
import com.dortezo.app.entity.UpLoadImageEntity;
import com.dortezo.app.utils.FilesUtils;
import com.dortezo.app.utils.ImageUtils;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;

/**
 * 个人信息：头像（拍照/相册，先上传）和昵称，保存后回到"我的"时头部重新加载。
 */
public class MineMessageActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_save;
    private RelativeLayout lay_head;
    private CircleImageView iv_head;
    private EditText et_name;
    /**
     * A new dialog is created on each shopPhotoPop() call, and the dismiss calls in its listeners
     * and in takePhoto() act on the latest one.
     */
    private Dialog uploadImageWindow;
    /**
     * 上传成功后的头像路径，"" 表示头像未改
     */
    private String path = "";
    /**
     * True from the start of changePhoto() until its reply or error arrives; tv_save refuses to
     * save while it is set.
     */
    private boolean uploading = false;

    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult().
     * Activity results use the separate codes 1 (camera) and 2 (gallery).
     */
    private static final int MY_PERMISSIONS_TACK_PIC = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        lay_head = (RelativeLayout) findViewById(R.id.lay_head);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        lay_head.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    //个人信息
    private void initData() {
        OkHttpUtils.post()
                .url(MyInterface.GET_MESSAGE)
                .addParams("id", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("获取个人信息", response);
                        MineMessageEntity data = JsonUtil.getJsonData(response, MineMessageEntity.class);
                        if (data.getStatus().equals("10001")) {
                            et_name.setText(data.getData().getInfo().getNickName());
                            et_name.setSelection(et_name.getText().length());
                            // Skips the server avatar when an upload has already finished before
                            // this reply, so the newly chosen picture is not replaced.
                            if (path.equals("")) {
                                // The stored logo path is appended to MyInterface.POST. The app
                                // logo shows while the image loads and if loading fails.
                                Picasso.with(MineMessageActivity.this).load(MyInterface.POST + data.getData().getInfo().getLogoPath()).placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo).into(iv_head);
                            }
                        } else {
                            Toast.makeText(MineMessageActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_head:
            case R.id.iv_head:
                shopPhotoPop();
                break;
            case R.id.tv_save:
                // The name is trimmed for both the check and the request, so " abc " is sent as
                // "abc".
                if (et_name.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else if (uploading) {
                    Toast.makeText(this, "头像上传中，请稍候", Toast.LENGTH_SHORT).show();
                } else {
                    commitData(et_name.getText().toString().trim());
                }
                break;
        }
    }

    //保存昵称和头像
    private void commitData(String nickName) {
        // Sends path as logoPath; path is "" unless an upload succeeded on this screen.
        OkHttpUtils.post()
                .url(MyInterface.UPDATE_MESSAGE)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("nickName", nickName)
                .addParams("logoPath", path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("修改个人信息", response);
                        MineMessageEntity data = JsonUtil.getJsonData(response, MineMessageEntity.class);
                        Toast.makeText(MineMessageActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        if (data.getStatus().equals("10001")) {
                            // Stores the values the server returns rather than the typed ones.
                            SharePrefUtil.putString("name", data.getData().getInfo().getNickName());
                            SharePrefUtil.putString("logo", data.getData().getInfo().getLogoPath());
                            SharePrefUtil.commit();
                            finish();
                        }
                    }
                });
    }

    /**
     * 选择图片
     */
    private void shopPhotoPop() {
        View view = View.inflate(this, R.layout.dialog_addimage, null);
        TextView tv_photograph = (TextView) view.findViewById(R.id.tv_photograph);
        TextView tv_photoalbum = (TextView) view.findViewById(R.id.tv_photoalbum);
        tv_photoalbum.setText("我的相册");
        uploadImageWindow = new Dialog(this, R.style.MyDialogStyle);
        uploadImageWindow.setContentView(view);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        uploadImageWindow.show();
        // The window attributes are applied after show(), stretching the dialog to full width at
        // the bottom of the screen.
        Window dialogWindow = uploadImageWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        uploadImageWindow.setCanceledOnTouchOutside(true);
        tv_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The runtime prompt applies only on API 23 (M) and above. Below that, or when
                // permission is already granted, the camera opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(MineMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MineMessageActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_TACK_PIC);
                } else {
                    takePhoto();
                }
            }
        });
        tv_photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 图片存在应用缓存目录，不需要存储权限
                Intent intentToPickPic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // onActivityResult() reads request code 2 as a gallery pick.
                startActivityForResult(intentToPickPic, 2);
                uploadImageWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImageWindow.dismiss();
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // No output file is passed, so the camera returns only a thumbnail in the result extras,
        // which onActivityResult() reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        uploadImageWindow.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_TACK_PIC) {
            // An empty grantResults array, as when the prompt is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results without an Intent are ignored, leaving the current preview
        // and path unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = null;
        if (requestCode == 1 && data.getExtras() != null) {
            // 相机不给输出文件时，缩略图在 "data" 里
            photo = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == 2) {
            photo = FilesUtils.scaleBitmap(FilesUtils.getPath(this, data.getData()), 480, 800);
        }
        // photo stays null after a camera result without extras, after an unknown request code, or
        // when scaling yields nothing.
        if (photo == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Every pick overwrites the same cache file, so only the latest image is kept on disk.
            File logo = new File(getCacheDir(), "head.jpg");
            FileOutputStream out = new FileOutputStream(logo);
            // The image is written as JPEG at quality 90 out of 100.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The preview updates before the upload finishes. If the upload fails, the preview
            // stays but path keeps its previous value.
            iv_head.setImageBitmap(photo);
            changePhoto(logo);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 上传头像
    private void changePhoto(File logo) throws Exception {
        // Set before the request is built; both callbacks clear it again.
        uploading = true;
        OkHttpUtils.post()
                .url(MyInterface.IMAGE_UPLOAD)
                .addParams("fileData", ImageUtils.encodeBase64File(logo))//头像文件转成的 Base64
                .addParams("fileType", "1")//文件类型 1头像
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        uploading = false;
                        Toast.makeText(MineMessageActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("图片上传", response);
                        uploading = false;
                        UpLoadImageEntity data = JsonUtil.getJsonData(response, UpLoadImageEntity.class);
                        if (data.getStatus().equals("10001")) {
                            // Only a 10001 reply replaces path, so a failed upload leaves the
                            // previous value for the next save.
                            path = data.getData().getPath();
                            Toast.makeText(MineMessageActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MineMessageActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
