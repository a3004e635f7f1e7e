/*
 * Collects a new resume: name, phone, resume title, description, gender, a default-resume toggle,
 * birth month, work start year and an avatar. It posts them to the resume endpoint. The avatar
 * comes from the camera or the gallery into onActivityResult and is written to a JPEG file.
 * changePhoto uploads that file as Base64 and stores the server's returned path in path, and
 * saving is refused until that path is set. The date dialogs write formatted text into tv_time1
 * and tv_time2, and that label text is both what the save check inspects and what commitData
 * sends. On success the entered values go to ResumeDetailsActivity and this screen finishes.
 */
package com.dortezo.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.UpLoadImageEntity;
import com.dortezo.app.utils.FilesUtils;
import com.dortezo.app.utils.ImageUtils;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.PhoneOrEmailUtils;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.view.PickTimeView;
import com.dortezo.app.view.PickTimeView3;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

/**
 * All plain view clicks go through onClick, while the gender checkboxes and the buttons inside
 * each dialog have their own anonymous listeners.
 */
public class AddResumeActivity extends Activity implements View.OnClickListener {

    /**
     * Formats a birth time as a four-digit year, 年, a zero-padded two-digit month and 月, so month
     * 3 becomes 03月.
     */
    private SimpleDateFormat sdfDate_birth;
    /**
     * Formats a work time as the four-digit year followed by 年, dropping month and day.
     */
    private SimpleDateFormat sdfDate_work;
    private ImageView iv_back;
    private ToggleButton toggleButton;
    private CheckBox checkBox_man;
    private CheckBox checkBox_girl;
    private CircleImageView iv_head;
    private EditText et_name, et_phone, et_resume_name, et_comment;
    private TextView tv_time1, tv_time2;
    private Button but_save;
    /**
     * Last work year reported by the picker, already formatted; empty means the picker has not
     * reported a change, which the confirm button treats as the current year.
     */
    private String choose_work = "";
    /**
     * Last birth month reported by the picker, already formatted; empty means the picker has not
     * reported a change, which the confirm button treats as the current month.
     */
    private String choose_birth = "";

    /**
     * Holds only the camera result; gallery images are shown without being stored here, so
     * destoryBimap can recycle only a camera bitmap.
     */
    private Bitmap photo = null; //头像 Bitmap
    /**
     * Set by saveFile and read by changePhoto for the upload, so it must be assigned before
     * changePhoto runs.
     */
    private File logo; //头像文件
    /**
     * Server-side avatar path from a successful upload; it stays empty until then, which keeps the
     * save check failing.
     */
    private String path = "";
    /**
     * Kept as a field so choosePhoto and takePhoto, also reached from the asynchronous permission
     * callback, can dismiss the photo-source dialog; the date dialogs use locals with the same
     * name instead.
     */
    private Dialog uploadImageWindow;
    /**
     * Milliseconds of the last birth picker selection; it stays 0 until the picker reports one, so
     * confirming an untouched picker always passes the future-date check.
     */
    private long choose_brind_time=0;
    /**
     * Milliseconds of the last work picker selection, defaulting to 0 like the birth time, with
     * the same effect on the future-date check.
     */
    private long choose_work_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set; Android rejects them once
        // setContentView has run.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresume);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking expects onResume and onPause calls to come in pairs, matching the
        // activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Both formatters are created once here and reused by every later picker callback.
        sdfDate_birth=new SimpleDateFormat("yyyy年MM月");
        sdfDate_work=new SimpleDateFormat("yyyy年");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        checkBox_man = (CheckBox) findViewById(R.id.checkBox_man);
        checkBox_girl = (CheckBox) findViewById(R.id.checkBox_girl);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_resume_name= (EditText) findViewById(R.id.et_resume_name);
        et_comment= (EditText) findViewById(R.id.et_comment);
        but_save= (Button) findViewById(R.id.but_save);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_time1= (TextView) findViewById(R.id.tv_time1);
        tv_time2= (TextView) findViewById(R.id.tv_time2);

        // Prefills the phone only when the stored username passes the mobile-number check, so a
        // username that fails it leaves the field empty for the user.
        if (PhoneOrEmailUtils.isMobileNO(SharePrefUtil.getString("username"))){
            et_phone.setText(SharePrefUtil.getString("username"));
        }

        iv_back.setOnClickListener(this);
        tv_time1.setOnClickListener(this);
        tv_time2.setOnClickListener(this);
        but_save.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        but_save.setOnClickListener(this);
        // Together with the next listener this makes the gender boxes mutually exclusive: checking
        // one unchecks the other. Unchecking does nothing, so both can end up unchecked, which
        // save treats as incomplete.
        checkBox_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBox_girl.setChecked(false);
                }
            }
        });
        checkBox_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBox_man.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head:
                shopPhotoPop();
                break;
            case R.id.tv_time1:
                showMyDialog("选择出生年月");
                break;
            case R.id.tv_time2:
                showWorkTimeDialog("选择工作年份");
                break;
            case R.id.but_save:
                // Any empty text field, either date label still showing its placeholder text, or
                // no uploaded avatar path blocks the submit. Dates are judged only by the label
                // text, so these strings must match the labels' initial text exactly.
                if (et_name.getText().toString().equals("")||
                        et_comment.getText().toString().equals("")||
                        et_phone.getText().toString().equals("")||
                        et_resume_name.getText().toString().equals("")||
                        tv_time1.getText().toString().equals("请选择出生年月")||
                        tv_time2.getText().toString().equals("请选择工作年份")||
                        path.equals("")){
                    Toast.makeText(AddResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                }else {
                    // Maps choices to request codes: sex 1 for man and 2 for girl, isDefault 1
                    // when the toggle is on and 2 when off. For example girl with the toggle off
                    // sends ("2","2").
                    if (checkBox_man.isChecked()){
                        //性别为男
                        if (toggleButton.isChecked()){
                            commitData("1","1");
                        }else {
                            commitData("1","2");
                        }
                    }else if (checkBox_girl.isChecked()){
                        //性别为女
                        if (toggleButton.isChecked()){
                            commitData("2","1");
                        }else {
                            commitData("2","2");
                        }
                    }else {
                        // Reached when neither gender box is checked, even though every other
                        // field is filled.
                        Toast.makeText(AddResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    private void commitData(final String sex, String isDefault) {

        // Dates go out as the label text exactly as shown, for example a year followed by 年, not
        // as timestamps. The key parameter is the current time in milliseconds as a decimal
        // string.
        OkHttpUtils.post()
                .url(MyInterface.ADD_EDIT_RESUME)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis()+"")
                .addParams("phone",et_phone.getText().toString())
                .addParams("realName",et_name.getText().toString())
                .addParams("sex",sex)
                .addParams("workDate",tv_time2.getText().toString())
                .addParams("birthDate",tv_time1.getText().toString())
                .addParams("logoPath",path)
                .addParams("resumeTitle",et_resume_name.getText().toString())
                .addParams("content",et_comment.getText().toString())
                .addParams("isDefault",isDefault)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only transport failures land here; the form keeps its values, so
                        // pressing save again resends everything.
                        Toast.makeText(AddResumeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("新增简历",response);
                        // Status 10001 means success; any other status shows the server's message
                        // and keeps the screen open for correction.
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if (data.getStatus().equals("10001")){
                            //请求成功
                            Intent intent=new Intent(AddResumeActivity.this,ResumeDetailsActivity.class);
                            intent.putExtra("birthDate",tv_time1.getText().toString());
                            intent.putExtra("content",et_comment.getText().toString());
                            intent.putExtra("createTime",tv_time2.getText().toString());
                            intent.putExtra("logoPath",path);
                            intent.putExtra("phone",et_phone.getText().toString());
                            intent.putExtra("realName",et_name.getText().toString());
                            intent.putExtra("resumeTitle",et_resume_name.getText().toString());
                            intent.putExtra("item_name",et_resume_name.getText().toString());
                            intent.putExtra("sex",sex);
                            intent.putExtra("workDate",tv_time2.getText().toString());
                            startActivity(intent);
                            // Finishing removes this form from the back stack, so going back from
                            // the details screen does not reopen the filled form.
                            finish();
                            Toast.makeText(AddResumeActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(AddResumeActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 选择出生年月的弹窗
     * */
    private void showMyDialog(String title){
        // Builds a full-width bottom dialog around a PickTimeView of type 1. Each picker change
        // updates choose_birth and choose_brind_time, and confirm copies the result into tv_time1.
        View view=View.inflate(this,R.layout.dialog_birth_time,null);
        TextView tv_true= (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
        TextView text= (TextView) view.findViewById(R.id.tv_birth_time);
        text.setText(title);
        final PickTimeView pickerView = (PickTimeView) view
                .findViewById(R.id.pickerView_year);
        pickerView.setViewType(1);
        pickerView.setOnSelectedChangeListener(new PickTimeView.onSelectedChangeListener() {
            @Override
            public void onSelected(PickTimeView pickTimeView, long time) {
                choose_birth = sdfDate_birth.format(new Date(time));
                choose_brind_time=time;
            }
        });
        // A local Dialog shadows the field, so opening this picker leaves the photo dialog
        // reference untouched.
        final Dialog uploadImageWindow = new Dialog(this, R.style.MyDialogStyle);
        uploadImageWindow.setContentView(view);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        uploadImageWindow.show();
        Window dialogWindow = uploadImageWindow.getWindow();
        // Width is set to MATCH_PARENT after show so the dialog spans the screen width while
        // anchored to the bottom.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // Tapping outside cancels the dialog without touching tv_time1, just like the cancel
        // button.
        uploadImageWindow.setCanceledOnTouchOutside(true);
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects times later than now. Because choose_brind_time is a field, a rejected
                // future time persists into later openings of this dialog until the picker reports
                // a new value.
                if (choose_brind_time>System.currentTimeMillis()){
                    Toast.makeText(AddResumeActivity.this,"选择的时间不能超过当前时间",Toast.LENGTH_SHORT).show();
                }else {
                    // When the picker never reported a change, the label takes the current year
                    // and month. Calendar months are 0-based, hence the +1, and the value is not
                    // zero-padded, so month 3 shows 3月 where the picker format gives 03月.
                    if (choose_birth.equals("")){
                        //没有任何改动
                        Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);//获取当前年份
                        int mMonth = c.get(Calendar.MONTH)+1;//获取当前月
                        tv_time1.setText(mYear+"年"+mMonth+"月");
                        // Black text is applied once a value is set, here and in the branch below.
                        tv_time1.setTextColor(ContextCompat.getColor(AddResumeActivity.this,R.color.black));
                        uploadImageWindow.dismiss();
                    }else {
                        tv_time1.setText(choose_birth);
                        tv_time1.setTextColor(ContextCompat.getColor(AddResumeActivity.this,R.color.black));
                        uploadImageWindow.dismiss();
                    }

                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImageWindow.dismiss();
            }
        });
    }

    /**
     * 选择工作年份的弹窗
     * */
    private void showWorkTimeDialog(String title) {
        // Same bottom-dialog structure as the birth picker, but with PickTimeView3 and the
        // year-only format, writing into tv_time2.
        View view=View.inflate(this,R.layout.dialog_year_time,null);
        TextView tv_true= (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
        TextView text= (TextView) view.findViewById(R.id.tv_birth_time);
        text.setText(title);
        final PickTimeView3 pickerView = (PickTimeView3) view
                .findViewById(R.id.pickerView_year);
        pickerView.setViewType(1);
        pickerView.setOnSelectedChangeListener(new PickTimeView3.onSelectedChangeListener() {
            @Override
            public void onSelected(PickTimeView3 pickTimeView, long time) {
                choose_work = sdfDate_work.format(new Date(time));
                choose_work_time=time;
            }
        });
        final Dialog uploadImageWindow = new Dialog(this, R.style.MyDialogStyle);
        uploadImageWindow.setContentView(view);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        uploadImageWindow.show();
        Window dialogWindow = uploadImageWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        uploadImageWindow.setCanceledOnTouchOutside(true);
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same future-time guard as the birth dialog, checked against choose_work_time.
                if (choose_work_time>System.currentTimeMillis()){
                    Toast.makeText(AddResumeActivity.this,"选择的时间不能超过当前时间",Toast.LENGTH_SHORT).show();
                }else {
                    // Untouched picker: the label takes the current year, matching the year-only
                    // format of the picker path.
                    if (choose_work.equals("")){
                        //没有任何改动
                        Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);//获取当前年份
                        tv_time2.setText(mYear+"年");
                        tv_time2.setTextColor(ContextCompat.getColor(AddResumeActivity.this,R.color.black));
                        uploadImageWindow.dismiss();
                    }else {
                        tv_time2.setText(choose_work);
                        tv_time2.setTextColor(ContextCompat.getColor(AddResumeActivity.this,R.color.black));
                        uploadImageWindow.dismiss();
                    }

                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImageWindow.dismiss();
            }
        });
    }

    /**
     * 选择图片
     * */
    private void shopPhotoPop(){
        // Builds the bottom photo-source dialog offering the camera, the gallery and cancel.
        View view= View.inflate(this,R.layout.dialog_addimage,null);
        TextView tv_photograph= (TextView) view.findViewById(R.id.tv_photograph);
        TextView tv_photoalbum= (TextView) view.findViewById(R.id.tv_photoalbum);
        tv_photoalbum.setText("我的相册");
        // Assigned to the field so takePhoto, choosePhoto and the permission callback can dismiss
        // this dialog.
        uploadImageWindow = new Dialog(this, R.style.MyDialogStyle);
        uploadImageWindow.setContentView(view);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        uploadImageWindow.show();
        Window dialogWindow = uploadImageWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        uploadImageWindow.setCanceledOnTouchOutside(true);
        tv_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23, camera and storage permissions are granted at install, so the
                // camera opens directly. The photo is written under the external storage root, so
                // if either permission is missing, both are requested while the dialog stays open.
                // takePhoto closes it after a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cameraPermission = ContextCompat.checkSelfPermission(AddResumeActivity.this, Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(AddResumeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Camera comes first and storage second in this array;
                        // onRequestPermissionsResult reads their results at indices 0 and 1 in
                        // that order.
                        ActivityCompat.requestPermissions(AddResumeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_TACK_PIC);
                    } else {
                        uploadImageWindow.dismiss();
                        takePhoto();
                    }
                } else {
                    uploadImageWindow.dismiss();
                    takePhoto();
                }

            }
        });
        tv_photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery needs only storage permission; after a grant,
                // onRequestPermissionsResult calls choosePhoto, which dismisses this dialog.
                if (ContextCompat.checkSelfPermission(AddResumeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddResumeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_CHOOSE_PIC);
                } else {
                    choosePhoto();
                    uploadImageWindow.dismiss();
                }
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
     * 选择照片
     */
    private void choosePhoto() {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        startActivityForResult(intentToPickPic, 2);
        uploadImageWindow.dismiss();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // No output location is supplied, so camera apps commonly return only a small bitmap in
        // the data extra, which onActivityResult falls back on. The result arrives with request
        // code 1.
        Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intentTakePhoto, 1);
        uploadImageWindow.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the two codes declared below are handled; any other code just reaches the
        // superclass call at the end.
        if (requestCode == MY_PERMISSIONS_TACK_PIC) {
            // grantResults can be empty when the permission request is interrupted, so its length
            // is checked before the camera and storage results are read.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == MY_PERMISSIONS_CHOOSE_PIC) {
            // Gallery access needs a single grant, so a non-empty result with its first entry
            // granted is enough.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 权限请求码

    private static final int MY_PERMISSIONS_CHOOSE_PIC = 0x01;
    private static final int MY_PERMISSIONS_TACK_PIC = 0x02;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the previous avatar and the previous path
        // stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case 2:
                    // Gallery branch: recycle any earlier camera bitmap, scale, show and save the
                    // picked image, then upload it. Upload setup exceptions are only printed.
                    destoryBimap();
                    setImageToView(data);
                    try {
                        changePhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 如果是调用相机拍照时
                case 1:
                    destoryBimap();
                    // Camera branch: first decode a file at the returned URI's path; if that gives
                    // nothing, use the bitmap in the data extra; with no extras at all, show a
                    // toast and stop without uploading.
                    Uri uri = data.getData();
                    if (uri != null) {
                        photo = BitmapFactory.decodeFile(uri.getPath()); // 拿到图片
                    }
                    if (photo == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            photo = (Bitmap) bundle.get("data");
                        } else {
                            Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    FileOutputStream fileOutputStream = null;
                    try {
                        // 获取 SD 卡根目录 生成图片并检查是否存在
                        String imagePath = Environment.getExternalStorageDirectory()+"/zhilifang/";
                        File vFile = new File(imagePath);

                        if (!vFile.exists()) {
                            vFile.mkdir();
                        }

                        String fileName="logo.jpg";
                        File file = new File(imagePath, fileName);

                        fileOutputStream = new FileOutputStream(file);

                        photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        // saveFile rewrites the same bitmap to the same logo.jpg and returns the
                        // File that changePhoto then reads.
                        logo = saveFile(photo);
                        iv_head.setImageBitmap(photo);
                        changePhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally, so it is released even when compression
                        // or upload setup throws.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    // 上传 图片
    private void changePhoto() throws Exception {
        // Reads logo, encodes it as Base64 and posts it with file type 1, the token and a
        // millisecond key. Encoding exceptions propagate to onActivityResult, which prints them,
        // and no request is sent.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("fileData", ImageUtils.encodeBase64File(logo));//头像文件转成的 Base64
        params.put("fileType","1");//文件类型 1头像
        params.put("token", MyToken.getToken()); //令牌
        params.put("key",System.currentTimeMillis()+"");
        client.post(this, MyInterface.IMAGE_UPLOAD, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The response body arrives as raw bytes and is decoded as UTF-8 before JSON
                    // parsing.
                    String result = new String(responseBody, "utf-8");
                    Log.d("图片上传",result);
                    UpLoadImageEntity logoEntity = JsonUtil.getJsonData(result, UpLoadImageEntity.class);
                    // Only status 10001 updates path and so unlocks saving. Until this callback
                    // arrives, the save check still sees the previous value, which is empty on the
                    // first upload.
                    if (logoEntity.getStatus().equals("10001")) {
                        path=logoEntity.getData().getPath();
                    }else {
                        Toast.makeText(AddResumeActivity.this,logoEntity.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure path keeps its previous value, so a first failed upload leaves saving
                // blocked until another image is picked.
                Toast.makeText(AddResumeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 加载收到图片的路径显示
     */
    private void setImageToView(Intent data) {
        // Resolves the picked content URI to a file path through FilesUtils, scales the image with
        // the bounds 480 and 800, saves it as logo.jpg and shows it. This local path shadows the
        // field, so the server path is not changed here.
        Uri uri = data.getData();
        String path = FilesUtils.getPath(this, uri);
        Bitmap bitmap = FilesUtils.scaleBitmap(path, 480, 800);
        Log.d("path", path);
        logo = saveFile(bitmap);
        iv_head.setImageBitmap(bitmap);
    }

    /**
     * 销毁 Bimap
     */
    private void destoryBimap() {
        // Checks both null and recycled state so a bitmap is never recycled twice; nulling photo
        // lets the camera branch's null check reflect only the new result.
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
            photo = null;
        }
    }

    /**
     * 保存图片到SD卡
     *
     * @param bm
     */
    public File saveFile(Bitmap bm) {
        // The directory string ends with a separator, so appending logo.jpg lands inside it; every
        // call overwrites that same file.
        String path = Environment.getExternalStorageDirectory()
                + File.separator + "zhilifang" + File.separator;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path + "logo.jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            // JPEG quality 100 keeps full quality. Write errors are only printed, and the File is
            // returned either way.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myCaptureFile;
    }
}
