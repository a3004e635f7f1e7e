/*
 * Builds the comment rows of list_comment for VedioDetailsEntuty.CommentList entries: avatar,
 * nickname, text, time, a toggle that expands or collapses long text, a delete action on the
 * viewer's own comments, and up to three photo thumbnails. getView creates or recycles a row,
 * keeping its child views in a ViewHolder stored on the view's tag, and setData then writes that
 * row from list at the position. Tapping a thumbnail opens PicShowDialog with every photo of that
 * comment, starting at the tapped one. deleteComment sends the comment id with the token and a
 * time key, and only a reply status of "10001" removes the comment from list and triggers a
 * redraw.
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
import com.dortezo.app.entity.AllComment;
import com.dortezo.app.entity.GetCode;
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
 * As a BaseAdapter it is asked for getCount and then getView for each visible position, and asked
 * again after notifyDataSetChanged.
 */
public class AllCommentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's own list object, so removals in
     * deleteComment change the caller's list too.
     */
    private List<AllComment.AllCommentInfo> list = new ArrayList<AllComment.AllCommentInfo>();

    public AllCommentAdapter(Context mContext, List<AllComment.AllCommentInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty one both give 0, so with a null list getItem and getView are
        // never asked to index into it.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index itself, so after a delete every row below it takes a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // No convertView means nothing to recycle, so the layout is inflated and each child looked
        // up once; otherwise the holder saved on the tag is reused.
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
            viewHolder.lay_pic = (RelativeLayout) convertView.findViewById(R.id.lay_pic);
            viewHolder.lay_image = (LinearLayout) convertView.findViewById(R.id.lay_image);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
            viewHolder.tv_other_comment = (TextView) convertView.findViewById(R.id.tv_other_comment);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so setData has to overwrite whatever the previous
        // comment left on a reused row.
        setData(viewHolder, position);
        return convertView;
    }

    private void setData(final ViewHolder viewHolder, final int position) {
        // The avatar URL is MyInterface.POST followed by the comment's logo path; icon_logo shows
        // while loading and when the load fails.
        Picasso.with(mContext).load(MyInterface.POST + list.get(position).getLogoPath()).placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo).into(viewHolder.iv_head);
        viewHolder.tv_name.setText(list.get(position).getNickName());
        viewHolder.tv_content.setText(list.get(position).getContent());
        viewHolder.tv_time.setText(list.get(position).getCreateTime());

        // Deferred with post so the line count is read once the new text has been laid out; read
        // straight after setText it may not yet reflect this comment. Example: text that wraps to
        // 5 lines shows the toggle labelled 展开评论, text that fits in 3 lines hides it.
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

        // Each tap flips the ExpandableTextView's expandable status and relabels the toggle to
        // match: 收起评论 when the new status is true, 展开评论 when it is false.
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

        // The listener keeps the position from this bind; deleteComment looks up the comment at
        // that index only when the tap happens.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(position);
            }
        });

        // The delete action shows only when the uid stored in preferences equals the comment's
        // uid; every other row hides it.
        String uid = SharePrefUtil.getString("uid");
        if (uid.equals(list.get(position).getUid())) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_delete.setVisibility(View.GONE);
        }

        // Copies the photo paths in order; the array length is the photo count that picks one of
        // the layout branches below.
        final String[] urls = new String[list.get(position).getPhotos().size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = list.get(position).getPhotos().get(i);
        }

        // images is the list the viewer gets: one entry per photo, in the order of urls.
        final List<ImageInfo> images = new ArrayList<ImageInfo>();
        for (int i = 0; i < urls.length; i++) {
            // Each entry gets the full URL (MyInterface.POST plus the path) and a 200 by 200 size,
            // so images index i matches urls[i] and the start indexes 0, 1 and 2 passed to the
            // dialog.
            images.add(new ImageInfo(MyInterface.POST + urls[i], 200, 200));
        }

        Log.d("urls", urls.length + "");
        // With no photos the whole image area is hidden and none of the branches below match, so
        // only lay_image's visibility changes for this row.
        if (urls.length == 0) {
            viewHolder.lay_image.setVisibility(View.GONE);
        } else {
            viewHolder.lay_image.setVisibility(View.VISIBLE);
        }


        // One photo: only iv_pic1 is loaded; iv_pic2, lay_pic and the count label are hidden, and
        // a tap opens the viewer at index 0.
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

        // Two photos: iv_pic1 and iv_pic2 show urls[0] and urls[1], while lay_pic and the count
        // label are hidden.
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

        // Three photos: all three thumbnails are loaded and lay_pic is shown, but the count label
        // stays hidden since no photo is left over.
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


        // More than three: the first three are shown and the label counts the rest, e.g. 5 photos
        // gives "+2". Taps still hand the viewer all five entries, starting at index 0, 1 or 2.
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
     * Holds a row's child views so a recycled row skips the findViewById lookups.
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
     * Captures the comment object at tap time, then posts its id with the current token and a key
     * of the current time in milliseconds to MyInterface.DELETE_NEWS_COMMENT; the reply arrives in
     * the StringCallback below.
     */
    private void deleteComment(final int position) {
        final AllComment.AllCommentInfo comment = list.get(position);
        OkHttpUtils.post()
                .url(MyInterface.DELETE_NEWS_COMMENT)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", list.get(position).getId())
                .build()
                .execute(new StringCallback() {
                    // A network failure leaves the list as it is and shows a message.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("删除评价", response);
                        // The reply is parsed into GetCode, and only a status string equal to
                        // "10001" counts as success.
                        GetCode getCode = JsonUtil.getJsonData(response, GetCode.class);
                        if (getCode.getStatus().equals("10001")) {
                            // Removes the comment captured at the tap (not its index, which an
                            // earlier delete or a refresh may have shifted), then
                            // notifyDataSetChanged redraws the rows so later rows take the shifted
                            // positions.
                            list.remove(comment);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other status leaves the list as it is and shows the message
                            // carried in the reply.
                            Toast.makeText(mContext, getCode.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
