/*
 * Shows industry items in list_industry rows, each laid out either as an image entry or as a video
 * entry. setData picks the layout from the item's video path: an empty path shows the image block
 * and the first divider, and any other path shows the video block and the second divider. In both
 * cases the same title, abbreviated name, creation time and logo fill the views of the visible
 * block. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.entity.IndustryEntity;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.List;

public class IndustruAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so getCount sees a null list if null
     * was passed.
     */
    private List<IndustryEntity.IndustryInfo> list = new ArrayList<>();
    private Context mContext;

    public IndustruAdapter(Context context, List<IndustryEntity.IndustryInfo> listData) {
        this.mContext = context;
        this.list = listData;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not record keys.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its views are cached only when no recycled row is offered;
        // otherwise the holder comes from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_industry, null);
            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            holder.iv_play = (ImageView) view.findViewById(R.id.iv_play);
            // The field iv_voide_image is bound to the view id iv_voide_imgs.
            holder.iv_voide_image = (ImageView) view.findViewById(R.id.iv_voide_imgs);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
            holder.tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);
            holder.tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
            holder.tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
            holder.tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
            holder.lay_image = (LinearLayout) view.findViewById(R.id.lay_image);
            holder.lay_video = (LinearLayout) view.findViewById(R.id.lay_video);
            view.setTag(holder);
        } else {
            holder = (IndustruAdapter.ViewHolder) view.getTag();
        }
        // setData runs on every bind, so a recycled row switches to the layout of the item now at
        // position i.
        setData(holder, i);


        return view;
    }

    private void setData(ViewHolder holder, int i) {
        // getVideoPath must not return null, because equals is called on it.
        if (list.get(i).getVideoPath().equals("")) {
            // All four visibilities are set in both branches because a recycled row may last have
            // shown the other layout; for example, a row that held a video item and is reused for
            // an image item would keep its video block visible if this line were dropped.
            holder.lay_video.setVisibility(View.GONE);
            holder.tv_line2.setVisibility(View.GONE);
            holder.lay_image.setVisibility(View.VISIBLE);
            holder.tv_line1.setVisibility(View.VISIBLE);
            // The image branch loads its logo into iv_image and, unlike DeliverAdapter, sets no
            // placeholder or error image.
            holder.tv_title.setText(list.get(i).getItemTitle());
            holder.tv_name.setText(list.get(i).getAbbName());
            holder.tv_time.setText(list.get(i).getCreateTime());
            //加载图片
            Picasso.with(mContext)
                    .load(MyInterface.POST + list.get(i).getLogoPath())
                    .into(holder.iv_image);
        } else {
            // This branch mirrors the one above, swapping which block and which divider are
            // visible.
            holder.lay_video.setVisibility(View.VISIBLE);
            holder.tv_line2.setVisibility(View.VISIBLE);
            holder.lay_image.setVisibility(View.GONE);
            holder.tv_line1.setVisibility(View.GONE);
            // The video branch shows the same three fields in the tv_video_* views and loads the
            // same logo path into iv_voide_image.
            holder.tv_video_title.setText(list.get(i).getItemTitle());
            holder.tv_video_name.setText(list.get(i).getAbbName());
            holder.tv_video_time.setText(list.get(i).getCreateTime());
            //加载图片
            Picasso.with(mContext)
                    .load(MyInterface.POST + list.get(i).getLogoPath())
                    .into(holder.iv_voide_image);
        }
    }

    private class ViewHolder {
        ImageView iv_image;
        ImageView iv_play;
        TextView tv_time;
        TextView tv_name;
        TextView tv_title;
        //视频
        TextView tv_video_title;
        ImageView iv_voide_image;
        TextView tv_video_name;
        TextView tv_video_time;
        /**
         * tv_line1 is shown with the image block and tv_line2 with the video block; each is hidden
         * whenever the other block is shown.
         */
        TextView tv_line1;
        TextView tv_line2;
        LinearLayout lay_image;
        LinearLayout lay_video;
    }

}
