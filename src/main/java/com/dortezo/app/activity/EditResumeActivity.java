/*
 * Lets the user edit an existing resume whose values arrive as string extras on the launching
 * intent: onCreate copies them into fields, initView binds the widgets and listeners, and initData
 * fills the form from those fields. Birth month and work year come from bottom-sheet picker
 * dialogs. The avatar comes from the camera or the gallery, is written to a JPEG on external
 * storage, and is uploaded as Base64; a successful upload replaces the shared path field with the
 * server-side image path. Saving checks every input, posts the form, and on a "10001" status opens
 * ResumeDetailsActivity with the edited values and finishes. The path field links upload and save:
 * save refuses to run while it is empty and sends whatever value it holds at that moment.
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
import android.view.ViewGroup;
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
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.UpLoadImageEntity;
import com.dortezo.app.utils.FilesUtils;
import com.dortezo.app.utils.ImageUtils;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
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

import okhttp3.Call;

/**
 * 编辑简历
 */
public class EditResumeActivity extends Activity implements View.OnClickListener{

    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_title;
    private EditText et_name,et_phone,et_resume_name,et_comment;
    private ImageView iv_back;
    private CheckBox checkBox_man,checkBox_girl;
    private Button but_save;
    private CircleImageView iv_head;
    /**
     * Last value formatted by each picker. They stay "" until the picker reports a selection, and
     * they keep their value when a dialog is closed and reopened, so confirming without scrolling
     * reuses the earlier pick.
     */
    private String choose_work="", choose_birth ="";
    private SimpleDateFormat sdfDate_birth;
    private SimpleDateFormat sdfDate_work;
    /**
     * Millisecond times of the last picker selections, compared against the current time on
     * confirm; both are 0 until a picker fires, and 0 always passes that not-in-the-future check.
     */
    private long choose_work_time,choose_brind_time=0;
    /**
     * Holds only the photo-source dialog built by shopPhotoPop; takePhoto and choosePhoto dismiss
     * it through this field. The two time dialogs use local variables of the same name, so they
     * never replace it.
     */
    private Dialog uploadImageWindow;
    /**
     * Keeps the camera bitmap so destoryBimap can recycle it before the next capture replaces it.
     */
    private Bitmap photo = null;

    /**
     * JPEG most recently written by saveFile; changePhoto encodes this file, so it must be
     * assigned before each upload starts.
     */
    private File logo;
    /**
     * Server image path sent as logoPath on save. initData seeds it from the intent's logoPath,
     * and it changes only when an upload response reports success.
     */
    private String path = "";
    /**
     * Permission request codes, matched in onRequestPermissionsResult. They are a separate channel
     * from the literal activity request codes 1 (camera) and 2 (gallery) used with
     * startActivityForResult.
     */
    private static final int MY_PERMISSIONS_CHOOSE_PIC = 1;
    private static final int MY_PERMISSIONS_TACK_PIC = 2;
    private ToggleButton toggleButton;
    /**
     * Resume values copied from intent extras in onCreate. getStringExtra returns null for an
     * absent key, and initData calls equals on sex, isDefault and logoPath, so those three extras
     * must always be supplied.
     */
    private String birthDate="";
    private String content="";
    private String createTime="";
    private String id="";
    private String isDefault="";
    private String logoPath="";
    private String phone="";
    private String realName="";
    private String resumeTitle="";
    private String sex="";
    private String workDate="";

    /**
     * Reads every extra before initView and initData run, because initData writes those values
     * into the widgets that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 设置为无标题栏
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The no-title feature is requested above this call because the platform only accepts
        // window features before the content view is set; requesting one afterward throws.
        setContentView(R.layout.activity_addresume);

        BaseApplication.getInstance().addActivity(this);
        /**
         * 顶部状态栏，字体及状态栏颜色改变
         */
        StatusBarUtils.setStartBarWhite(this);
        birthDate=getIntent().getStringExtra("birthDate");
        content=getIntent().getStringExtra("content");
        createTime=getIntent().getStringExtra("createTime");
        isDefault=getIntent().getStringExtra("isDefault");
        logoPath=getIntent().getStringExtra("logoPath");
        phone=getIntent().getStringExtra("phone");
        realName=getIntent().getStringExtra("realName");
        resumeTitle=getIntent().getStringExtra("resumeTitle");
        sex=getIntent().getStringExtra("sex");
        workDate=getIntent().getStringExtra("workDate");
        id=getIntent().getStringExtra("id");
        // initView must come first: initData dereferences the widget fields it assigns.
        initView();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library can time the visits to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Pre-fills the form. A sex of "1" checks the man box and "2" the woman box; any other value
     * leaves both unchecked, and save then keeps showing the incomplete-form toast until one is
     * picked. Dates are shown in the normal text colour because they are real values, not
     * placeholders.
     */
    private void initData() {
        et_name.setText(realName);
        if (sex.equals("1")){
            checkBox_man.setChecked(true);
        }else  if (sex.equals("2")){
            checkBox_girl.setChecked(true);
        }
        tv_time1.setText(birthDate);
        tv_time2.setText(workDate);
        tv_time1.setTextColor(ContextCompat.getColor(EditResumeActivity.this, R.color.text_color));
        tv_time2.setTextColor(ContextCompat.getColor(EditResumeActivity.this, R.color.text_color));
        et_phone.setText(phone);
        et_resume_name.setText(resumeTitle);
        et_comment.setText(content);
        // Seeding path from the existing logo lets the user save without choosing a new photo,
        // since save requires a non-empty path.
        path = logoPath;
        if (isDefault.equals("1")){
            toggleButton.setChecked(true);
        }
        // The stored logo path is relative; it is joined to the MyInterface.POST prefix to form
        // the URL Picasso loads. An empty path skips loading and leaves the layout's default
        // image.
        if (!logoPath.equals("")) {
            Picasso.with(EditResumeActivity.this)
                    .load(MyInterface.POST +
                            logoPath).into(iv_head);
        }

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("编辑简历");
        // The birth pattern zero-pads the month, so a selection in March prints as year followed
        // by "年03月"; the work pattern prints only the four-digit year and "年".
        sdfDate_birth = new SimpleDateFormat("yyyy年MM月");
        sdfDate_work = new SimpleDateFormat("yyyy年");
        iv_back= (ImageView) findViewById(R.id.iv_back);
        toggleButton= (ToggleButton) findViewById(R.id.toggleButton);
        checkBox_man= (CheckBox) findViewById(R.id.checkBox_man);
        checkBox_girl= (CheckBox) findViewById(R.id.checkBox_girl);
        et_name= (EditText) findViewById(R.id.et_name);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_resume_name= (EditText) findViewById(R.id.et_resume_name);
        et_comment= (EditText) findViewById(R.id.et_comment);
        but_save= (Button) findViewById(R.id.but_save);
        iv_head= (CircleImageView) findViewById(R.id.iv_head);
        tv_time1= (TextView) findViewById(R.id.tv_time1);
        tv_time2= (TextView) findViewById(R.id.tv_time2);

        iv_back.setOnClickListener(this);
        tv_time1.setOnClickListener(this);
        tv_time2.setOnClickListener(this);
        but_save.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        but_save.setOnClickListener(this);
        //男
        checkBox_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBox_girl.setChecked(false);
                }
            }
        });
        //女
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
    public void onClick(View v) {
        // Dispatches by view id for every view registered with this listener in initView.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head:
                //相机/相册
                shopPhotoPop();
                break;
            case R.id.tv_time1:
                //选择出生年月
                showMyDialog("选择出生年月");
                break;
            case R.id.tv_time2:
                //选择工作年份
                showWorkTimeDialog("选择工作年份");
                break;
            case R.id.but_save:
                //点击保存
                if (!et_name.getText().toString().equals("")){
                    if (!et_comment.getText().toString().equals("")){
                        if (!et_phone.getText().toString().equals("")){
                            if ((!et_resume_name.getText().toString().equals(""))){
                                if (!tv_time1.getText().toString().equals("请选择出生年月")){
                                    if (!tv_time2.getText().toString().equals("请选择工作年份")){
                                        if (!path.equals("")){
                                            //性别
                                            if (checkBox_man.isChecked()){
                                                //是否默认
                                                if (toggleButton.isChecked()){
                                                    commitData("1","1");
                                                }else {
                                                    commitData("1","2");
                                                }
                                            }else if (checkBox_girl.isChecked()){
                                                //是否默认
                                                if (toggleButton.isChecked()){
                                                    commitData("2","1");
                                                }else {
                                                    commitData("2","2");
                                                }
                                            }else {
                                                Toast.makeText(EditResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                                            }
                                        }else {
                                            Toast.makeText(EditResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    else {
                                        Toast.makeText(EditResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                                    }

                                }else {
                                    Toast.makeText(EditResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(EditResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(EditResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(EditResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(EditResumeActivity.this,"请填写完信息再提交",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Posts the edited resume with OkHttpUtils. id is the resume id taken from the intent, uid
     * comes from shared preferences, and key is the current time in milliseconds as a decimal
     * string. Text fields are read from the widgets at submit time, and logoPath is whatever path
     * holds now. sex is final because the response callback reuses it.
     */
    private void commitData(final String sex, String isDefault) {
        OkHttpUtils
                .post()
                .url(MyInterface.ADD_EDIT_RESUME)
                .addParams("id",id)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis()+"")
                .addParams("phone", et_phone.getText().toString())
                .addParams("realName", et_name.getText().toString())
                .addParams("sex", sex)
                .addParams("workDate", tv_time2.getText().toString())
                .addParams("birthDate", tv_time1.getText().toString())
                .addParams("logoPath", path)
                .addParams("resumeTitle", et_resume_name.getText().toString())
                .addParams("content", et_comment.getText().toString())
                .addParams("isDefault", isDefault)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only shows a toast; the form stays filled, so the
                        // user can tap save again.
                        Toast.makeText(EditResumeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    Log.d("编辑简历",response);
                    // The body is parsed into GetCode; only a status of "10001" leads to the
                    // details screen.
                    GetCode data=JsonUtil.getJsonData(response,GetCode.class);
                    if (data.getStatus().equals("10001")){
                        // The extras are read from the widgets again when the response arrives,
                        // not copied from what was submitted.
                        Intent intent=new Intent(EditResumeActivity.this,
                                ResumeDetailsActivity.class);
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

                        // Finishing removes the editor from the back stack, so back from the
                        // details screen does not return to the form that was just saved.
                        finish(); }else{
                        // Any other status shows the server's message and keeps the user on the
                        // form.
                        Toast.makeText(EditResumeActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
                    }


                    }
                });
    }

    //选择年份
    private void showWorkTimeDialog(String title) {
        //在自己的activity中弹出dialog窗体
        final View worktime = View.inflate(EditResumeActivity.this, R.layout.dialog_year_time, null);
        // Builds a fresh bottom-sheet year picker each time it is called. The picker listener only
        // records the choice; tv_time2 changes only when the confirm text is tapped.
        final TextView tv_true= (TextView) worktime.findViewById(R.id.tv_true);
        final TextView tv_cancel= (TextView) worktime.findViewById(R.id.tv_cancel);
        TextView text = (TextView)  worktime.findViewById(R.id.tv_birth_time);
        text.setText(title);
        PickTimeView3 pickerView = (PickTimeView3) worktime.findViewById(R.id.pickerView_year);//年份
        pickerView. setViewType(1);//设置PickTimeView显示格式（年月日、年月、年）
        pickerView. setOnSelectedChangeListener(new PickTimeView3.onSelectedChangeListener() {
            @Override
            public void onSelected(PickTimeView3 pickTimeview, long timeMillis) {
                // Formats the picked instant as year plus "年", so every month within a year gives
                // the same label.
                choose_work=sdfDate_work.format(timeMillis);
                choose_work_time = timeMillis;

            }
        });


        // This local dialog hides the field of the same name, so the photo dialog's reference is
        // left untouched.
        final Dialog uploadImageWindow = new Dialog(EditResumeActivity.this, R.style.MyDialogStyle);
        uploadImageWindow.setContentView(worktime);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        uploadImageWindow.show();
        Window dialogWindow = uploadImageWindow.getWindow();
        // Width and height are applied to the window attributes after show(), which makes the
        // sheet span the screen width and sit at the bottom edge.
        ViewGroup.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置显示位置
        dialogWindow.setAttributes((WindowManager.LayoutParams) lp);// 设置显示宽度
        uploadImageWindow.setCanceledOnTouchOutside(true);

        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a pick later than now and keeps the dialog open. With nothing picked,
                // choose_work_time is 0 and the check passes.
                if (choose_work_time > System.currentTimeMillis()) {
                    Toast.makeText(EditResumeActivity.this, "选择的时间不能超过当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing picked yet, so the current year is used in the same shape the
                    // formatter produces.
                    if (choose_work.equals("")) {
                        Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        tv_time2.setText(mYear + "年" );
                        tv_time2.setTextColor(ContextCompat.getColor(EditResumeActivity.this, R.color.black));
                        uploadImageWindow.dismiss();
                    } else {
                        tv_time2.setText(choose_work);
                        tv_time2.setTextColor(ContextCompat.getColor(EditResumeActivity.this, R.color.black));
                        uploadImageWindow.dismiss();
                    }
                }
            }
        });

        // Cancel closes the sheet without touching tv_time2, although choose_work keeps any value
        // the picker already reported.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImageWindow.dismiss();
            }
        });

    }

    //选择日期
    private void showMyDialog(String title) {
        //在自己的activity中弹出dialog窗体
        final View view = View.inflate(EditResumeActivity.this, R.layout.dialog_birth_time, null);
        // Same bottom-sheet flow as the year dialog, but with a year-and-month picker that writes
        // tv_time1.
        final TextView tv_true= (TextView) view.findViewById(R.id.tv_true);
        final TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
        TextView text = (TextView)  view.findViewById(R.id.tv_birth_time);
        text.setText(title);
        PickTimeView pickerView = (PickTimeView) view.findViewById(R.id.pickerView_year);//年份
        pickerView. setViewType(1);//设置PickTimeView显示格式（年月日、年月、年）
        pickerView. setOnSelectedChangeListener(new PickTimeView.onSelectedChangeListener() {
            @Override
            public void onSelected(PickTimeView pickTimeview, long timeMillis) {
                // The birth formatter gives year, "年", a two-digit month and "月".
                choose_birth=sdfDate_birth.format(timeMillis);
                choose_brind_time = timeMillis;
            }
        });


        // Local dialog that hides the photo dialog field, as in the year picker.
        final Dialog uploadImageWindow = new Dialog(EditResumeActivity.this, R.style.MyDialogStyle);
        uploadImageWindow.setContentView(view);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        uploadImageWindow.show();
        Window dialogWindow = uploadImageWindow.getWindow();
        ViewGroup.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置显示位置
        dialogWindow.setAttributes((WindowManager.LayoutParams) lp);// 设置显示宽度
        uploadImageWindow.setCanceledOnTouchOutside(true);

        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A future month is refused; the default 0 time passes when nothing was picked.
                if (choose_brind_time > System.currentTimeMillis()) {
                    Toast.makeText(EditResumeActivity.this, "选择的时间不能超过当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    if (choose_birth.equals("")) {
                        Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        // Calendar months start at 0, so 1 is added: index 2 becomes "3月". This
                        // fallback is not zero-padded, whereas a picked month gives "03月".
                        int mMonth = c.get(Calendar.MONTH) + 1;
                        tv_time1.setText(mYear + "年" + mMonth + "月");
                        tv_time1.setTextColor(ContextCompat.getColor(EditResumeActivity.this, R.color.black));
                        uploadImageWindow.dismiss();
                    } else {
                        tv_time1.setText(choose_birth);
                        tv_time1.setTextColor(ContextCompat.getColor(EditResumeActivity.this, R.color.black));
                        uploadImageWindow.dismiss();
                    }
                }
            }
        });

        // Cancelling leaves tv_time1 unchanged.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImageWindow.dismiss();
            }
        });


    }

    //调用相机跟相册
    private void shopPhotoPop() {
        // Builds the camera-or-gallery sheet and stores it in the field that takePhoto and
        // choosePhoto dismiss. It must be shown before either of them runs, including the runs
        // started from onRequestPermissionsResult.
        View view = View.inflate(EditResumeActivity.this, R.layout.dialog_addimage, null);
        TextView tv_photograph = (TextView) view.findViewById(R.id.tv_photograph);//拍照
        TextView tv_photoalbum= (TextView) view.findViewById(R.id.tv_photoalbum);//相册
        tv_photoalbum.setText("我的相册");
        uploadImageWindow = new Dialog(EditResumeActivity.this, R.style.MyDialogStyle);
        uploadImageWindow.setContentView(view);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        uploadImageWindow.show();
        Window dialogWindow = uploadImageWindow.getWindow();
        ViewGroup.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置显示位置
        dialogWindow.setAttributes((WindowManager.LayoutParams) lp);// 设置显示宽度
        uploadImageWindow.setCanceledOnTouchOutside(true);

        tv_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission requests exist only from API 23. Below that the camera and
                // storage permissions are granted at install time. The photo is written to
                // external storage, so both are requested if either is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cameraPermission = ContextCompat.checkSelfPermission(EditResumeActivity.this, Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(EditResumeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(EditResumeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_TACK_PIC);
                    } else {
                        takePhoto();
                    }
                } else {
                    takePhoto();
                }
            }
        });
        tv_photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path checks only storage access. If that is missing, the request
                // goes out with MY_PERMISSIONS_CHOOSE_PIC and choosePhoto runs later from
                // onRequestPermissionsResult once it is granted.
                int permissionCheck = ContextCompat.checkSelfPermission(EditResumeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    //申请WRITE_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(EditResumeActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_CHOOSE_PIC);
                }else {
                    choosePhoto();
                }

            }
        });

        // Closes the sheet without starting any picker.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImageWindow.dismiss();
            }
        });

    }

    private void choosePhoto() {
        // Opens an image picker over external media; request code 2 routes the result to the
        // gallery branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent, 2);
        uploadImageWindow.dismiss();
    }

    private void takePhoto() {
        // No output file is supplied to the camera app, so the result returns in the Intent;
        // onActivityResult tries its data URI first and then the thumbnail in the "data" extra.
        // Request code 1 selects the camera branch.
        Intent intentTakePhoto = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intentTakePhoto, 1);
        uploadImageWindow.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_TACK_PIC) {
            // Both permissions were requested together, so the grants sit at indices 0 and 1 in
            // that order. An empty result array, which an interrupted request can produce, falls
            // through to the denial toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                // Permission Denied
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == MY_PERMISSIONS_CHOOSE_PIC) {
            // Only one permission was requested here, so a single granted entry is enough.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                // Permission Denied
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

        // The base implementation is still called after both request codes are handled.
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, which leaves the previous avatar, logo file and
        // path in place.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                /**
                 * 照相
                 */
                case 1:
                    // Frees the previous camera bitmap before photo is replaced.
                    destoryBimap();
                    Uri uri = data.getData();
                    if (uri != null) {
                        // decodeFile works only when the URI path is a readable file path;
                        // otherwise it yields null and the thumbnail fallback below is used.
                        photo = BitmapFactory.decodeFile(uri.getPath());
                    }
                    if (photo == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Camera apps that return no URI can put a small thumbnail bitmap in
                            // the "data" extra; without extras the capture is treated as failed.
                            photo = (Bitmap) bundle.get("data");
                        } else {
                            Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    FileOutputStream fos = null;
                    try {
                        // Creates only the last directory level under external storage; mkdir does
                        // not create missing parents.
                        String filePath = Environment.getExternalStorageDirectory() + "/zhilifang/";
                        File dir = new File(filePath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        String filename = "logo.jpg";
                        File file = new File(filePath, filename);
                        fos = new FileOutputStream(file);
                        // Quality 100 is the highest JPEG setting, so the file size is at its
                        // largest.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
                        // saveFile writes the same logo.jpg name again and returns the File that
                        // changePhoto uploads.
                        logo = saveFile(photo);
                        iv_head.setImageBitmap(photo);
                        // The upload starts only after logo points at the new file and the preview
                        // is updated.
                        changePhoto();
                    } catch (Exception e) {
                        // Any failure while writing or uploading is only printed; the preview may
                        // already show the new image while path keeps its old value.
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                /**
                 * 相册
                 */
                case 2:
                    // Unlike the camera branch, the gallery bitmap is held in a local variable
                    // inside setImageToView, so photo is not reassigned here.
                    destoryBimap();
                    setImageToView(data);
                    try {
                        // changePhoto is declared to throw, so the call is wrapped; a failure is
                        // only printed.
                        changePhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * Uploads logo as a Base64 string with fileType "1", the token and a millisecond key. The
     * response arrives asynchronously, so a save tapped before it returns still sends the previous
     * path.
     */
    private void changePhoto()throws Exception {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("fileData", ImageUtils.encodeBase64File(logo));
        requestParams.put("fileType", "1");
        requestParams.put("token", MyToken.getToken());
        requestParams.put("key", System.currentTimeMillis()+"");

        client.post(EditResumeActivity.this, MyInterface.IMAGE_UPLOAD, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String entity = null;
                try {
                    // The response bytes are decoded as UTF-8 before JSON parsing; the encoding
                    // exception only covers an unknown charset name.
                    entity = new String(responseBody, "utf-8");
                    Log.d("图片上传", entity);
                    UpLoadImageEntity data = JsonUtil.getJsonData(entity,UpLoadImageEntity.class);

                    if (data.getStatus().equals("10001")){
                        // Only a successful upload changes path, and the next save sends this
                        // server path as logoPath.
                        path = data.getData().getPath();

                    }else{
                        // A rejected upload leaves path unchanged, so save still sends the
                        // previous image path.
                        Toast.makeText(EditResumeActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure keeps the old path as well, even though the preview already
                // shows the new image.
                Toast.makeText(EditResumeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * The local path variable hides the field, so the form's logoPath value is not touched here;
     * only the upload response changes it. The picked image is scaled against a 480 by 800 bound
     * before it is saved and shown.
     */
    private void setImageToView(Intent data) {
        Uri uri = data.getData();
        String path = FilesUtils.getPath(this, uri);
        /**
         * 调用自定义的压缩方法，避免内存溢出
         */
        Bitmap bmp = FilesUtils.scaleBitmap(path, 480, 800);
        Log.d("path", path);
        logo=saveFile(bmp);
        iv_head.setImageBitmap(bmp);

    }

    /**
     * Recycles only the camera bitmap held in photo and clears the field, so a recycled bitmap is
     * never reused.
     */
    private void destoryBimap() {
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
            photo = null;
        }
    }

    /**
     * Writes the bitmap to logo.jpg in a folder on external storage and returns that File. The
     * file name is fixed, so each new photo replaces the previous one. The File is returned even
     * when writing failed, because the exceptions are only printed.
     */
    public File saveFile(Bitmap bm) {
        String path = Environment.getExternalStorageDirectory() + File.separator + "zhilifang" + File.separator;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        // 在SD卡上创建文件
        File myCaptureFile = new File(path + "logo.jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // 压缩图片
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
