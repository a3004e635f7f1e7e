/*
 * Renders comment rows from list_comment for VedioDetailsEntuty.CommentList entries, each with
 * avatar, nickname, text, time, an expand/collapse toggle for text longer than three lines, a
 * delete action visible only on the viewer's own comments, and up to three photo thumbnails with a
 * "+N" count for the rest. getView inflates or recycles a row and keeps its child views in a
 * ViewHolder on the view's tag; setData then rewrites that row from list at the given position.
 * Tapping a thumbnail opens PicShowDialog with all of that comment's photos, starting at the
 * tapped one. deleteComment posts the comment id with the token and a time key, and only a reply
 * status of "10001" removes the entry from list and redraws.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.bean.ImageInfo;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.VedioDetailsEntuty;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.view.ExpandableTextView;
import com.dortezo.app.widget.MyInterface;
import com.dortezo.app.widget.PicShowDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Extends BaseAdapter, so the list view asks getCount first, then getView for each visible
 * position, and repeats after notifyDataSetChanged.
 */
public class CommentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced in the constructor by the caller's list object itself, so deleteComment's removal
     * changes the caller's list as well.
     */
    private List<VedioDetailsEntuty.CommentList> list = new ArrayList<>();
    private String[] urls = new String[0];

    public CommentAdapter(Context mContext, List<VedioDetailsEntuty.CommentList> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as 0 rows, so a null list is never indexed by getItem or
        // getView.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The index doubles as the id, so ids of later rows shift down by one after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Without a recycled row the layout is inflated and every child looked up once; a recycled
        // row brings back its holder from the tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_comment, null);
            viewHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
            viewHolder.iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
            viewHolder.iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_content = (ExpandableTextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_pic_nums = (TextView) convertView.findViewById(R.id.tv_pic_nums);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.tv_other_comment = (TextView) convertView.findViewById(R.id.tv_other_comment);
            viewHolder.lay_pic = (RelativeLayout) convertView.findViewById(R.id.lay_pic);
            viewHolder.lay_image = (LinearLayout) convertView.findViewById(R.id.lay_image);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Called for fresh and recycled rows alike, so every view setData touches must be set for
        // this comment and not left from an earlier one.
        setData(viewHolder, position);
        return convertView;
    }


    private void setData(final ViewHolder viewHolder, final int position) {
        // The avatar is loaded from MyInterface.POST plus the logo path, with icon_logo shown both
        // during loading and on failure.
        Picasso.with(mContext).load(MyInterface.POST + list.get(position).getLogoPath()).placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo).into(viewHolder.iv_head);
        viewHolder.tv_name.setText(list.get(position).getNickName());

        if (list.get(position).getContent().length() > 50) {
            viewHolder.tv_content.setText(list.get(position).getContent());
        } else {
            viewHolder.tv_content.setText(list.get(position).getContent());
        }

        // The time string is shown as the entry gives it, without parsing or formatting.
        viewHolder.tv_time.setText(list.get(position).getCreateTime());

        // Posted so the check runs after the text view has laid out the new content; before that
        // the line count may not match this comment. Example: content wrapping to 4 lines shows
        // the toggle as 展开评论, content of 2 lines hides it.
        viewHolder.tv_content.post(new Runnable() {
            @Override
            public void run() {
                Log.d("content", viewHolder.tv_content.getLineCount() + "");
                if (viewHolder.tv_content.getLineCount() > 3) {
                    viewHolder.tv_other_comment.setVisibility(View.VISIBLE);
                    viewHolder.tv_other_comment.setText("展开评论");
                } else {
                    viewHolder.tv_other_comment.setVisibility(View.GONE);
                }
            }
        });

        // Each tap inverts the ExpandableTextView's expandable status and sets the label from the
        // new value: true shows 收起评论, false shows 展开评论.
        viewHolder.tv_other_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean expandablestatus = viewHolder.tv_content.getExpandablestatus();
                if (!expandablestatus) {
                    expandablestatus = true;
                } else {
                    expandablestatus = false;
                }
                viewHolder.tv_content.setExpandable(expandablestatus);
                if (!expandablestatus) {
                    viewHolder.tv_other_comment.setText("展开评论");
                } else {
                    viewHolder.tv_other_comment.setText("收起评论");
                }

            }
        });

        // The tap hands over the position bound here; deleteComment reads the comment at that
        // index when the tap happens.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(position);
            }
        });

        // Only a comment whose uid equals the uid stored in preferences shows the delete action;
        // other rows hide it.
        String uid = SharePrefUtil.getString("uid");
        if (uid.equals(list.get(position).getUid())) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_delete.setVisibility(View.GONE);
        }

        // The photo paths are copied in order, and their count decides which thumbnail branch
        // below runs.
        final String[] urls = new String[list.get(position).getPhotos().size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = list.get(position).getPhotos().get(i);
        }

        // images is the list the viewer gets: one entry per photo, in the order of urls.
        final List<ImageInfo> images = new ArrayList<ImageInfo>();
        // One viewer entry per photo with the full URL (MyInterface.POST plus the path) and a 200
        // by 200 size, so entry i lines up with urls[i] and with the start indexes the taps pass.
        for (int i = 0; i < urls.length; i++) {
            images.add(new ImageInfo(MyInterface.POST + urls[i], 200, 200));
        }

        // No photos hides the whole image area; since no branch below matches a length of 0,
        // nothing else in that area is set.
        if (urls.length == 0) {
            viewHolder.lay_image.setVisibility(View.GONE);
            Log.d("000", "000");
        } else {
            viewHolder.lay_image.setVisibility(View.VISIBLE);
            Log.d("111", "111");

        }


        // A single photo fills iv_pic1 only; iv_pic2, lay_pic and the count label are hidden, and
        // a tap opens the viewer at entry 0.
        if (urls.length == 1) {
            Picasso.with(mContext).load(MyInterface.POST + urls[0]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic1);
            viewHolder.iv_pic2.setVisibility(View.GONE);
            viewHolder.lay_pic.setVisibility(View.GONE);
            viewHolder.tv_pic_nums.setVisibility(View.GONE);
            viewHolder.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 0);
                    dialog.show();
                }
            });
        }

        // Two photos fill iv_pic1 and iv_pic2 from urls[0] and urls[1]; lay_pic and the count
        // label stay hidden.
        if (urls.length == 2) {
            Picasso.with(mContext).load(MyInterface.POST + urls[0]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic1);
            Picasso.with(mContext).load(MyInterface.POST + urls[1]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic2);
            viewHolder.iv_pic2.setVisibility(View.VISIBLE);
            viewHolder.lay_pic.setVisibility(View.GONE);
            viewHolder.tv_pic_nums.setVisibility(View.GONE);

            viewHolder.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 0);
                    dialog.show();
                }
            });
            viewHolder.iv_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 1);
                    dialog.show();
                }
            });
        }

        // Three photos fill all three thumbnails and show lay_pic, with the count label hidden as
        // nothing is left uncounted.
        if (urls.length == 3) {
            Picasso.with(mContext).load(MyInterface.POST + urls[0]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic1);
            Picasso.with(mContext).load(MyInterface.POST + urls[1]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic2);
            Picasso.with(mContext).load(MyInterface.POST + urls[2]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic3);
            viewHolder.iv_pic2.setVisibility(View.VISIBLE);
            viewHolder.lay_pic.setVisibility(View.VISIBLE);
            viewHolder.tv_pic_nums.setVisibility(View.GONE);
            viewHolder.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 0);
                    dialog.show();
                }
            });
            viewHolder.iv_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 1);
                    dialog.show();
                }
            });
            viewHolder.iv_pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 2);
                    dialog.show();
                }
            });
        }


        // Beyond three, only the first three are drawn and the label counts the remainder: 7
        // photos gives "+4". The dialog still receives all seven entries, opened at 0, 1 or 2
        // depending on the thumbnail tapped.
        if (urls.length > 3) {
            Picasso.with(mContext).load(MyInterface.POST + urls[0]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic1);
            Picasso.with(mContext).load(MyInterface.POST + urls[1]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic2);
            Picasso.with(mContext).load(MyInterface.POST + urls[2]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(viewHolder.iv_pic3);
            viewHolder.iv_pic2.setVisibility(View.VISIBLE);
            viewHolder.lay_pic.setVisibility(View.VISIBLE);
            viewHolder.tv_pic_nums.setVisibility(View.VISIBLE);
            viewHolder.tv_pic_nums.setText("+" + (urls.length - 3));

            viewHolder.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 0);
                    dialog.show();
                }
            });
            viewHolder.iv_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 1);
                    dialog.show();
                }
            });
            viewHolder.iv_pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicShowDialog dialog = new PicShowDialog(mContext, images, 2);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Caches the child views of one row so recycling avoids repeated findViewById lookups.
     */
    private class ViewHolder {
        private CircleImageView iv_head;
        private ImageView iv_pic1, iv_pic2, iv_pic3;
        private TextView tv_name, tv_pic_nums, tv_time, tv_delete, tv_other_comment;
        private ExpandableTextView tv_content;
        private RelativeLayout lay_pic;
        private GridView gridView;
        private LinearLayout lay_image;
    }

    /**
     * Keeps the comment object from tap time, then posts its id, the current token and a key of
     * the current time in milliseconds to MyInterface.DELETE_NEWS_COMMENT; the outcome comes back
     * through the StringCallback below.
     */
    private void deleteComment(final int position) {
        final VedioDetailsEntuty.CommentList comment = list.get(position);
        OkHttpUtils.post()
                .url(MyInterface.DELETE_NEWS_COMMENT)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", list.get(position).getId())
                .build()
                .execute(new StringCallback() {
                    // On a network failure nothing is removed and a message says so.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("删除评价", response);
                        // The reply is parsed into GetCode, and success means a status string
                        // exactly equal to "10001".
                        GetCode getCode = JsonUtil.getJsonData(response, GetCode.class);
                        if (getCode.getStatus().equals("10001")) {
                            // Removes the comment captured at the tap (not its index, which an
                            // earlier delete may have shifted) and redraws, which shifts later
                            // rows up and refreshes their positions.
                            list.remove(comment);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // For any other status the list stays unchanged and the reply's own
                            // message is shown.
                            Toast.makeText(mContext, getCode.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
