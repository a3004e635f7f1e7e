/*
 * Binds recruitment entries to rows of the list_recruitment layout. Each row shows position name,
 * salary, company, nature, creation time, and a round company image. Recycled rows reuse the
 * ViewHolder stored in their tag.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.entity.RecruitmentEntity;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘列表：岗位、薪资、公司、性质、发布时间和公司图标
 */
public class RecruitmentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The initial empty list is overwritten by the constructor argument, so it may end up null.
     */
    private List<RecruitmentEntity.RecruitmentInfo> list = new ArrayList<>();

    public RecruitmentAdapter(Context context, List<RecruitmentEntity.RecruitmentInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reports 0 rows for a null or empty list, so getView then runs for no position.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for 0 ≤ position < getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for fresh rows. Recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_recruitment, null);
            holder.iv_image = (CircleImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecruitmentEntity.RecruitmentInfo info = list.get(position);
        // The position text comes from getItemName, and the type text from getNature.
        holder.tv_position.setText(info.getItemName());
        holder.tv_salary.setText(info.getSalary());
        holder.tv_company.setText(info.getCompanyName());
        holder.tv_type.setText(info.getNature());
        holder.tv_time.setText(info.getCreateTime());
        // MyInterface.POST is prefixed to the logo path. The image resource is drawn during
        // loading and on failure.
        Picasso.with(mContext).load(MyInterface.POST + info.getLogoPath()).placeholder(R.mipmap.image).error(R.mipmap.image).into(holder.iv_image);
        return convertView;
    }

    private class ViewHolder {
        CircleImageView iv_image;
        TextView tv_position, tv_salary, tv_company, tv_type, tv_time;
    }
}
