/*
 * Binds a list of resumes to list rows, each with edit and delete actions and, when setIs_send
 * enables it, a deliver action for the job whose id was passed to the constructor. getView
 * recycles rows through ViewHolder, and initData rebinds the labels and all three listeners on
 * every bind. Delete and deliver each open a confirmation dialog (showDeleteDialog, shoeDialog)
 * before posting to the server through OkHttpUtils with the stored token and a millisecond
 * timestamp key. The send flag is shared by every row: binding a delivered row or a successful
 * delivery sets it, and while it is true a deliver tap shows a toast instead of the dialog. After
 * an accepted request, control goes back to the owning MyResumeActivity through setListData or
 * refreshData.
 */
package com.dortezo.app.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.app.R;
import com.dortezo.app.activity.EditResumeActivity;
import com.dortezo.app.activity.MyResumeActivity;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.MyResumeEntity;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyResumeAdapter extends BaseAdapter {
    /**
     * Held as MyResumeActivity rather than a plain Context because the network callbacks call its
     * setListData and refreshData.
     */
    private MyResumeActivity mContext;
    /**
     * The constructor replaces this empty list with the caller's reference, so the setIs_resume
     * change made after a delivery also changes the list the caller holds.
     */
    private List<MyResumeEntity.MyResumeInfo> list=new ArrayList<>();
    /**
     * Only decides whether each row's deliver label is shown; setIs_send does not call
     * notifyDataSetChanged, so a change appears on rows as they are next bound.
     */
    private boolean is_send=false;
    /**
     * Sent as recruitId with every delivery and is the same for all rows.
     */
    private String id="";
    /**
     * Shared by all rows and never set back to false in this class: one bound row whose is_resume
     * is not "0", or one accepted delivery, makes every later deliver tap show the toast.
     */
    private boolean send=false;

    public MyResumeAdapter(MyResumeActivity mContext, List<MyResumeEntity.MyResumeInfo> list, String id) {
        this.mContext = mContext;
        this.list = list;
        this.id=id;
    }

    public void setIs_send(boolean is_send) {
        this.is_send = is_send;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return list!=null&&list.size()>0?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after a deletion and reload.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views cached in a ViewHolder tag; recycled rows
        // reuse that holder, so initData must reset every view state, which is why each visibility
        // check has both branches.
        if (view==null){
            viewHolder=new ViewHolder();
            view=View.inflate(mContext, R.layout.list_myresume,null);
            viewHolder.lay_edit= (LinearLayout) view.findViewById(R.id.lay_edit);
            viewHolder.lay_delete= (LinearLayout) view.findViewById(R.id.lay_delete);
            viewHolder.tv_name= (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_resume= (TextView) view.findViewById(R.id.tv_resume);
            viewHolder.tv_time= (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_default= (TextView) view.findViewById(R.id.tv_default);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        initData(viewHolder,i);
        return view;
    }

    private void initData(final ViewHolder viewHolder, final int i) {
        // Only the exact string "1" shows the default tag; any other value hides it, which also
        // clears a tag left over from a recycled row.
        if (list.get(i).getIsDefault().equals("1")){
            viewHolder.tv_default.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_default.setVisibility(View.GONE);
        }
        // once any resume has been delivered for this job, further deliveries are blocked
        if (list.get(i).getIs_resume().equals("0")){
            viewHolder.tv_resume.setText("投简历");
        }else {
            viewHolder.tv_resume.setText("已投递");
            // The flag is set during binding, so whether delivery is blocked depends on which rows
            // have been bound so far.
            send=true;
        }
        if (is_send) {
            viewHolder.tv_resume.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_resume.setVisibility(View.GONE);
        }
        viewHolder.tv_name.setText(list.get(i).getResumeTitle());
        viewHolder.tv_time.setText(list.get(i).getCreateTime());
        // Listeners are set again on every bind so a recycled row acts on its new position; the
        // item is read from list at position i when the click happens.
        viewHolder.lay_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each resume field is copied into a string extra keyed by its own field name,
                // with the id added last.
                Intent intent=new Intent(mContext,EditResumeActivity.class);
                intent.putExtra("birthDate",list.get(i).getBirthDate());
                intent.putExtra("content",list.get(i).getContent());
                intent.putExtra("createTime",list.get(i).getCreateTime());
                intent.putExtra("isDefault",list.get(i).getIsDefault());
                intent.putExtra("logoPath",list.get(i).getLogoPath());
                intent.putExtra("phone",list.get(i).getPhone());
                intent.putExtra("realName",list.get(i).getRealName());
                intent.putExtra("resumeTitle",list.get(i).getResumeTitle());
                intent.putExtra("sex",list.get(i).getSex());
                intent.putExtra("workDate",list.get(i).getWorkDate());
                intent.putExtra("id",list.get(i).getId());
                mContext.startActivity(intent);
            }
        });
        viewHolder.lay_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id goes to the confirmation dialog; nothing is removed locally here.
                showDeleteDialog(list.get(i).getId());
            }
        });
        viewHolder.tv_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shared flag at tap time, so a delivery made from another row after
                // this row was bound still blocks it.
                if (send){
                    Toast.makeText(mContext,"一个岗位只能投递一份简历",Toast.LENGTH_SHORT).show();
                }else {
                    shoeDialog(viewHolder, i);
                }
            }
        });
    }

    /**
     * Builds the confirmation dialog from the dialog_callphone layout with its message text
     * replaced; only the confirm button sends.
     */
    private void shoeDialog(final ViewHolder viewHolder, final int i) {
        View view=View.inflate(mContext,R.layout.dialog_callphone,null);
        TextView tv_true= (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
         TextView tv_message= (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("是否要投递简历");
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // Width and height are set to WRAP_CONTENT on the window's layout params after show(),
        // keeping the dialog sized to its content and centered.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // A tap outside dismisses without sending, the same as cancel.
        dialog.setCanceledOnTouchOutside(true);
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the adapter-wide job id with this row's resume id; the dialog closes at
                // once, before the server answers.
                sendResume(id,list.get(i).getId(),viewHolder,i);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    private void sendResume(String recruitId,String resumeId, final ViewHolder holder, final int position) {
        // Posts both ids with the stored token and the current time in milliseconds as key; a
        // connection failure only shows a toast and leaves the row and the flag unchanged.
        OkHttpUtils.post()
                .url(MyInterface.SEND_RESUME)
                .addParams("recruitId",recruitId)
                .addParams("resumeId",resumeId)
                .addParams("token", MyToken.getToken())
                .addParams("key",System.currentTimeMillis()+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("投递简历",response);
                        GetCode data=JsonUtil.getJsonData(response,GetCode.class);
                        // Only status "10001" updates the row; any other status shows the server's
                        // msg and changes nothing.
                        if (data.getStatus().equals("10001")){
                            Toast.makeText(mContext,"投递成功",Toast.LENGTH_SHORT).show();
                            holder.tv_resume.setText("已投递");
                            // Disables the label directly, but the next initData sets a new click
                            // listener, which in Android makes the view clickable again; from then
                            // on the send flag alone stops repeat taps.
                            holder.tv_resume.setClickable(false);
                            send=true;
                            // Marks the item itself so that a rebind shows the delivered label and
                            // sets send again, then hands the same list back to the activity.
                            list.get(position).setIs_resume("1");
                            mContext.setListData(list);
                        }else {
                            Toast.makeText(mContext,data.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts only the resume id with token and key; on status "10001" it asks the activity to
     * refresh rather than removing the row itself.
     */
    private void deleteResume(String id) {
        OkHttpUtils.post()
                .url(MyInterface.DELETE_RESUME)
                .addParams("id",id)
                .addParams("token", MyToken.getToken())
                .addParams("key",System.currentTimeMillis()+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("删除简历",response);
                        GetCode data=JsonUtil.getJsonData(response,GetCode.class);
                        if (data.getStatus().equals("10001")){
                            mContext.refreshData();
                        }else {
                            Toast.makeText(mContext,data.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Same dialog setup as shoeDialog but with the dialog_delete layout and no message text;
     * confirm deletes, while cancel or an outside tap only dismisses.
     */
    private void showDeleteDialog(final String id) {
        View view=View.inflate(mContext,R.layout.dialog_delete,null);
        TextView tv_true= (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteResume(id);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than once per
     * bind.
     */
    private class ViewHolder {
        private LinearLayout lay_edit,lay_delete;
        private TextView tv_default,tv_name,tv_resume,tv_time;
    }
}
