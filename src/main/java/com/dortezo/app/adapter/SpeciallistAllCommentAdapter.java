/*
 * Shows a list of comments, each with nickname, text, time, an avatar loaded by Picasso and a row
 * of five icons chosen from the comment's state. getView recycles rows through ViewHolder, and
 * setData rebinds every field and the delete listener on each bind. The delete label is shown only
 * on comments whose uid equals the uid kept in SharePrefUtil. Tapping it posts the comment id with
 * the token and a millisecond key right away, with no confirmation. When the server answers with
 * status "10001", the comment is removed from the shared list and the adapter redraws itself.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.SpeciaComment;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SpeciallistAllCommentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor assigns the caller's list reference, so removals after a delete also change
     * the caller's list.
     */
    private List<SpeciaComment.SpeciaCommentInfo> list=new ArrayList<>();

    public SpeciallistAllCommentAdapter(Context mContext, List<SpeciaComment.SpeciaCommentInfo> list) {
        this.mContext = mContext;
        this.list = list;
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
        // Position serves as the id, so ids shift when a comment is removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its views cached in the tag; recycled rows reuse the holder,
        // so setData must reset every view it touches.
        if (view==null){
            viewHolder=new ViewHolder();
            view=View.inflate(mContext, R.layout.list_specialistcomment,null);
            viewHolder.iv_image= (CircleImageView) view.findViewById(R.id.iv_image);
            viewHolder.iv_xing1= (ImageView) view.findViewById(R.id.iv_xing1);
            viewHolder.iv_xing2= (ImageView) view.findViewById(R.id.iv_xing2);
            viewHolder.iv_xing3= (ImageView) view.findViewById(R.id.iv_xing3);
            viewHolder.iv_xing4= (ImageView) view.findViewById(R.id.iv_xing4);
            viewHolder.iv_xing5= (ImageView) view.findViewById(R.id.iv_xing5);
            viewHolder.tv_name= (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_time= (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_delete= (TextView) view.findViewById(R.id.tv_delete);
            viewHolder.tv_message= (TextView) view.findViewById(R.id.tv_message);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        setData(viewHolder, i);
        return view;
    }

    private void setData(ViewHolder viewHolder, final int i) {
        viewHolder.tv_name.setText(list.get(i).getNickName());
        viewHolder.tv_message.setText(list.get(i).getContent());
        viewHolder.tv_time.setText(list.get(i).getCreateTime());
        // Calls equals on the stored uid, so only comments whose uid matches get a delete label;
        // the else branch hides the label again on recycled rows.
        if (SharePrefUtil.getString("uid").equals(list.get(i).getUid())){
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_delete.setVisibility(View.GONE);
        }
        // The image URL is MyInterface.POST followed by the comment's logoPath; icon_logo shows
        // while loading and after any load error.
        Picasso.with(mContext)
                .load(MyInterface.POST+list.get(i).getLogoPath())
                .placeholder(R.mipmap.icon_logo)
                .error(R.mipmap.icon_logo)
                .into(viewHolder.iv_image);
        // Maps state to icons, counting from the left: "1" gives five icon_xing1, "2" gives three
        // icon_xing1 then two icon_xing2, and "3" gives one icon_xing1 then four icon_xing2. Any
        // other state sets no icon, so a recycled row keeps the icons of the comment it showed
        // before.
        if (list.get(i).getState().equals("1")){
            viewHolder.iv_xing1.setImageResource(R.mipmap.icon_xing1);
            viewHolder.iv_xing2.setImageResource(R.mipmap.icon_xing1);
            viewHolder.iv_xing3.setImageResource(R.mipmap.icon_xing1);
            viewHolder.iv_xing4.setImageResource(R.mipmap.icon_xing1);
            viewHolder.iv_xing5.setImageResource(R.mipmap.icon_xing1);
        }else if (list.get(i).getState().equals("2")){
            viewHolder.iv_xing1.setImageResource(R.mipmap.icon_xing1);
            viewHolder.iv_xing2.setImageResource(R.mipmap.icon_xing1);
            viewHolder.iv_xing3.setImageResource(R.mipmap.icon_xing1);
            viewHolder.iv_xing4.setImageResource(R.mipmap.icon_xing2);
            viewHolder.iv_xing5.setImageResource(R.mipmap.icon_xing2);
        }else if (list.get(i).getState().equals("3")){
            viewHolder.iv_xing1.setImageResource(R.mipmap.icon_xing1);
            viewHolder.iv_xing2.setImageResource(R.mipmap.icon_xing2);
            viewHolder.iv_xing3.setImageResource(R.mipmap.icon_xing2);
            viewHolder.iv_xing4.setImageResource(R.mipmap.icon_xing2);
            viewHolder.iv_xing5.setImageResource(R.mipmap.icon_xing2);
        }
        // The listener captures the position i this row was bound to, and the comment there at the
        // tap is the one removed when the server answers.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SpeciaComment.SpeciaCommentInfo comment=list.get(i);
                // Posts the comment id with the stored token and the current time in milliseconds
                // as key; a network failure only shows a toast.
                OkHttpUtils.post()
                        .url(MyInterface.DELETE_COMMENT)
                        .addParams("token", MyToken.getToken())
                        .addParams("key",System.currentTimeMillis()+"")
                        .addParams("id",list.get(i).getId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("删除评论",response);
                                GetCode data= JsonUtil.getJsonData(response,GetCode.class);
                                // Only status "10001" removes the comment; any other status shows
                                // the server's msg and leaves the list as it is.
                                if (data.getStatus().equals("10001")){
                                    // remove(Object) drops the first element equal to the captured
                                    // comment; if the list no longer holds it, the list is left
                                    // unchanged.
                                    list.remove(comment);
                                    // Redraws at once, since every comment after the removed one
                                    // now sits one position earlier.
                                    notifyDataSetChanged();
                                    Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mContext,data.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than once per
     * bind.
     */
    private class ViewHolder {


        private CircleImageView iv_image;
        private ImageView iv_xing1,iv_xing2,iv_xing3,iv_xing4,iv_xing5;
        private TextView tv_name,tv_time,tv_message,tv_delete;
    }
}
