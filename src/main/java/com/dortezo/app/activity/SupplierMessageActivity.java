/*
 * Detail screen for one supplier, chosen by the "id" extra. A header view added above the product
 * list holds the company info, two tabs for intro and qualifications that share one WebView, and
 * the product rows below it. onCreate loads the intro and the first product page. onResume fetches
 * the company info again each time, which sets the phone and isCollect fields. onClick reads those
 * fields to toggle the collection and to place a call, and the call goes through the run-time
 * CALL_PHONE permission. Product rows are paged the same way as in the headline list and open
 * BusinessMessageActivity.
 */
package com.dortezo.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.BusinessEntity;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 供应商详情：公司资料、简介 / 资质、收藏、产品列表、电话咨询
 */
public class SupplierMessageActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back, img_collect;
    private CircleImageView iv_logo;
    private TextView tv_company_name, tv_business, tv_contact, tv_jj, tv_zz;
    private WebView webView_supplier;
    private LinearLayout lay_collect, lay_call;
    private PullToRefreshListView listView;
    /**
     * Shared with the adapter; appended to page by page and cleared only on a pull-down.
     */
    private List<BusinessEntity.BusinessInfo> list = new ArrayList<>();
    private BusinessAdapter adapter;
    private int page = 1;
    /**
     * Supplier id from the "id" extra, sent with every request here as "id" or "companyId".
     */
    private String id = "";
    /**
     * "1" means collected. It is set from the company info and after a successful toggle, and it
     * chooses both the icon and the type the next toggle sends.
     */
    private String isCollect = "0";  //是否收藏
    /**
     * Filled in by initData, passed on to the product detail and dialed by callPhone. It stays
     * empty until the company info has loaded.
     */
    private String phone = "";       //电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suppliermessage);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        id = getIntent().getStringExtra("id");
        initView();
        // The intro content is requested first, before any tab is tapped.
        initWebData(MyInterface.SUPLIER_JJ);
        initBusinessData();
    }

    /**
     * initData runs here rather than in onCreate, so the info and the collect state for the
     * current uid are fetched again each time the screen returns, for example after logging in
     * from the collect button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
        lay_call = (LinearLayout) findViewById(R.id.lay_call);
        listView = (PullToRefreshListView) findViewById(R.id.listView_business);
        View headView = View.inflate(this, R.layout.head_suppliermessage, null);
        iv_logo = (CircleImageView) headView.findViewById(R.id.iv_logo);
        tv_company_name = (TextView) headView.findViewById(R.id.tv_company_name);
        tv_business = (TextView) headView.findViewById(R.id.tv_business);
        tv_contact = (TextView) headView.findViewById(R.id.tv_contact);
        tv_jj = (TextView) headView.findViewById(R.id.tv_jj);
        tv_zz = (TextView) headView.findViewById(R.id.tv_zz);
        webView_supplier = (WebView) headView.findViewById(R.id.webView_supplier);
        // The header sits inside the refreshable ListView and scrolls with the products. It is
        // added before setAdapter, which older Android versions require for header views.
        listView.getRefreshableView().addHeaderView(headView);
        adapter = new BusinessAdapter(this, list);
        listView.setAdapter(adapter);
        iv_back.setOnClickListener(this);
        lay_collect.setOnClickListener(this);
        lay_call.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
        tv_zz.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // position 0 is the pull-to-refresh header, 1 the company header
                if (position < 2) {
                    return;
                }
                Intent intent = new Intent(SupplierMessageActivity.this, BusinessMessageActivity.class);
                // Offset by the two header rows: position 2 opens list.get(0).
                intent.putExtra("id", list.get(position - 2).getId());
                // phone is still empty if the company info has not arrived yet.
                intent.putExtra("phone", phone);
                startActivity(intent);
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and resetting to page 1 makes the reply refill the list instead of
                // extending it.
                list.clear();
                page = 1;
                initBusinessData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initBusinessData();
            }
        });
    }

    /**
     * 公司资料
     */
    private void initData() {
        // Sends the stored uid, so the isCollect in the reply belongs to this user. On a status of
        // "10001" it fills the header and updates phone and isCollect.
        OkHttpUtils.post().url(MyInterface.SUPLIER_MESSAGE)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", id)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .build()
                .execute(new StringCallback() {
                    // Inside these callbacks the int parameter id hides the supplier id field, so
                    // there id is the request id.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("供应商详情", response);
                        SupplierMessage data = JsonUtil.getJsonData(response, SupplierMessage.class);
                        if (data.getStatus().equals("10001")) {
                            SupplierMessage.Info info = data.getData().getInfo();
                            tv_company_name.setText(info.getCompanyName());
                            tv_business.setText("主营：" + info.getMainBus());
                            tv_contact.setText("联系人：" + info.getContact());
                            phone = info.getPhone();
                            isCollect = info.getIsCollect();
                            // The icon follows isCollect: icon_collect_t for "1", icon_collect
                            // otherwise.
                            img_collect.setImageResource(isCollect.equals("1") ? R.mipmap.icon_collect_t : R.mipmap.icon_collect);
                            // logoPath is appended to MyInterface.POST, and the same image serves
                            // as the placeholder while loading and on error.
                            Picasso.with(SupplierMessageActivity.this).load(MyInterface.POST + info.getLogoPath())
                                    .placeholder(R.mipmap.image).error(R.mipmap.image).into(iv_logo);
                        } else {
                            Toast.makeText(SupplierMessageActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 公司简介（SUPLIER_JJ）或公司资质（SUPLIER_ZZ）
     */
    private void initWebData(String url) {
        // url selects intro or qualifications. The reply is rendered as HTML in the single header
        // WebView and replaces whatever it showed before.
        OkHttpUtils.post().url(url)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        webView_supplier.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);
                    }
                });
    }

    /**
     * 公司产品
     */
    private void initBusinessData() {
        // Requests one page of this supplier's products by companyId and appends the rows to list.
        OkHttpUtils.post().url(MyInterface.BUSINESS_LIST)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("companyId", id)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("供应商产品", response);
                        BusinessEntity data = JsonUtil.getJsonData(response, BusinessEntity.class);
                        if (data.getStatus().equals("10001")) {
                            list.addAll(data.getData().getInfo());
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SupplierMessageActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * onClick passes "1" when not collected and "2" when collected. On success isCollect becomes
     * "1" after type "1" and "0" after any other type, and the icon is updated. The server message
     * is shown either way.
     */
    private void collectOrCancel(final String type) {
        OkHttpUtils.post().url(MyInterface.COLLECT_SUPPLIER)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("companyId", id)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("收藏供应商", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if (data.getStatus().equals("10001")) {
                            isCollect = type.equals("1") ? "1" : "0";
                            img_collect.setImageResource(isCollect.equals("1") ? R.mipmap.icon_collect_t : R.mipmap.icon_collect);
                        }
                        Toast.makeText(SupplierMessageActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_jj:
            case R.id.tv_zz:
                // Both tabs share one branch: the tapped tab gets home_textt, the other gets
                // home_textf, and then the tapped tab's content loads.
                tv_jj.setTextColor(ContextCompat.getColor(this, v == tv_jj ? R.color.home_textt : R.color.home_textf));
                tv_zz.setTextColor(ContextCompat.getColor(this, v == tv_zz ? R.color.home_textt : R.color.home_textf));
                initWebData(v == tv_jj ? MyInterface.SUPLIER_JJ : MyInterface.SUPLIER_ZZ);
                break;
            case R.id.lay_collect:
                //未登录时跳转到登录界面
                if (SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Sends "2" when already collected and "1" otherwise, so each tap flips the
                    // state once the server confirms.
                    collectOrCancel(isCollect.equals("1") ? "2" : "1");
                }
                break;
            case R.id.lay_call:
                showCallPhoneDialog();
                break;
        }
    }

    /**
     * Builds the dialog directly without setting a size, so it keeps the size from MyDialogStyle.
     * Confirm dials and then closes; cancel only closes.
     */
    private void showCallPhoneDialog() {
        View view = View.inflate(this, R.layout.dialog_callphone, null);
        TextView tv_true = (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callPhone may only start a permission request. The dialog is closed right after,
                // and the call then continues from onRequestPermissionsResult.
                callPhone();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*
    拨打电话
     */
    public void callPhone() {
        // ACTION_CALL dials directly and needs CALL_PHONE at run time. Without it the permission
        // is requested with request code 1 and nothing is dialed yet.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else if (!phone.equals("")) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request in callPhone; any other code is passed to the superclass.
        if (requestCode == 1) {
            // An empty grantResults array counts as a denial. On a grant, callPhone runs again and
            // now reaches the dial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 产品条目（list_myindustry 的图文行：产品名、公司名、时间、图片）
     */
    private static class BusinessAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Same list object as the activity's field, so rows appended there appear after
         * notifyDataSetChanged.
         */
        private List<BusinessEntity.BusinessInfo> list;

        BusinessAdapter(Context context, List<BusinessEntity.BusinessInfo> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no recycled view, and its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.list_myindustry, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is bound again on each call, so a recycled row shows none of its
            // previous item. Loading into the same ImageView replaces that view's earlier Picasso
            // request.
            BusinessEntity.BusinessInfo info = list.get(position);
            holder.tv_title.setText(info.getBusinessName());
            holder.tv_name.setText(info.getCompanyName());
            holder.tv_time.setText(info.getCreateTime());
            Picasso.with(mContext).load(MyInterface.POST + info.getLogoPath())
                    .placeholder(R.mipmap.image).error(R.mipmap.image).into(holder.iv_image);
            return convertView;
        }

        private class ViewHolder {
            TextView tv_title, tv_name, tv_time;
            ImageView iv_image;
        }
    }

    /**
     * SUPLIER_MESSAGE：data.info 为公司详情对象
     */
    static class SupplierMessage {
        /**
         * These fields have no setters and are filled only when JsonUtil.getJsonData parses the
         * company-info reply.
         */
        private String status;
        private String msg;
        private Data data;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public Data getData() {
            return data;
        }

        static class Data {
            private Info info;

            public Info getInfo() {
                return info;
            }
        }

        static class Info {
            private String companyName;
            private String mainBus;
            private String logoPath;
            private String contact;
            private String phone;
            /**
             * Compared with "1" in initData to pick the collect icon.
             */
            private String isCollect;

            public String getCompanyName() {
                return companyName;
            }

            public String getMainBus() {
                return mainBus;
            }

            public String getLogoPath() {
                return logoPath;
            }

            public String getContact() {
                return contact;
            }

            public String getPhone() {
                return phone;
            }

            public String getIsCollect() {
                return isCollect;
            }
        }
    }
}
