/*
 * Shows collected news items in a list where every row holds both a picture-text layout and a
 * video layout, and only the one matching the item is visible. getView picks the variant from
 * videoPath, sets the visibility of four views, then fills the visible half's check box, three
 * texts and Picasso image. The checked flag is a string kept on each entity and read or written
 * through the two overrides, so it stays with the item and not with a recycled view.
 */
package com.dortezo.app.adapter.collect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.entity.IndustryEntity;
import com.dortezo.app.widget.MyInterface;

import java.util.List;

/**
 * 我的收藏 资讯适配器（资讯、行业、供应商头条三个标签）：videoPath 为 "" 的是图文，其余是视频
 */
public class MyIndustruAdapter extends CollectAdapter<IndustryEntity.IndustryInfo> {

    /**
     * Hands the activity and list to CollectAdapter; getView reads them back as mContext and list.
     */
    public MyIndustruAdapter(MyCollectActivity context, List<IndustryEntity.IndustryInfo> listData) {
        super(context, listData);
    }

    /**
     * Returns the entity's own is_checked string unchanged, so selection state is held by the data
     * item.
     */
    @Override
    String getChecked(IndustryEntity.IndustryInfo item) {
        return item.getIs_checked();
    }

    /**
     * Writes the flag onto the entity, the one field IndustryInfo lets callers change.
     */
    @Override
    void setChecked(IndustryEntity.IndustryInfo item, String checked) {
        item.setIs_checked(checked);
    }

    /**
     * Inflates list_myindustry only when no recycled view is passed, and caches its fourteen child
     * views in a ViewHolder stored as the tag; a reused view gets the same holder back from its
     * tag.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_myindustry, null);
            holder.lay_image = (LinearLayout) view.findViewById(R.id.lay_image);
            holder.lay_video = (LinearLayout) view.findViewById(R.id.lay_video);
            holder.tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
            holder.tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.checkBox_video = (CheckBox) view.findViewById(R.id.checkBox_video);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            holder.tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
            holder.tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
            holder.tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);
            holder.iv_voide_image = (ImageView) view.findViewById(R.id.iv_voide_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        IndustryEntity.IndustryInfo item = list.get(position);
        // Only an exact empty string selects picture-text; any other value, even a single space,
        // selects video, and a null videoPath throws NullPointerException here.
        boolean picture = item.getVideoPath().equals("");
        // All four visibilities are set on every call because a recycled row may last have shown
        // the other variant.
        holder.lay_image.setVisibility(picture ? View.VISIBLE : View.GONE);
        holder.tv_line1.setVisibility(picture ? View.VISIBLE : View.GONE);
        holder.lay_video.setVisibility(picture ? View.GONE : View.VISIBLE);
        holder.tv_line2.setVisibility(picture ? View.GONE : View.VISIBLE);
        // Each branch writes only its own half, so the hidden half keeps texts and images from an
        // earlier position while it stays GONE.
        if (picture) {
            setCheck(holder.checkBox, position);
            holder.tv_title.setText(item.getItemTitle());
            holder.tv_name.setText(item.getAbbName());
            holder.tv_time.setText(item.getCreateTime());
            // The URL is MyInterface.POST with logoPath appended, e.g. logoPath "a.png" gives POST
            // + "a.png"; Picasso loads it into the image view asynchronously.
            Picasso.with(mContext).load(MyInterface.POST + item.getLogoPath()).into(holder.iv_image);
        } else {
            setCheck(holder.checkBox_video, position);
            holder.tv_video_title.setText(item.getItemTitle());
            holder.tv_video_name.setText(item.getAbbName());
            holder.tv_video_time.setText(item.getCreateTime());
            Picasso.with(mContext).load(MyInterface.POST + item.getLogoPath()).into(holder.iv_voide_image);
        }
        return view;
    }

    /**
     * Holds the child views found once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolder {
        LinearLayout lay_image;
        LinearLayout lay_video;
        TextView tv_line1;
        TextView tv_line2;
        CheckBox checkBox;
        CheckBox checkBox_video;
        TextView tv_title;
        TextView tv_name;
        TextView tv_time;
        ImageView iv_image;
        TextView tv_video_title;
        TextView tv_video_name;
        TextView tv_video_time;
        ImageView iv_voide_image;
    }
}
