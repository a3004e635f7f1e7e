/*
 * Binds a list of job seekers to rows of the list_job layout. Each row shows name, wanted post,
 * salary, industry, work address, creation time, and a round head image. Rows are recycled through
 * a ViewHolder kept in the view's tag, so the child views are looked up once per inflated row.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.entity.JobListEntity;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 求职列表：姓名、求职岗位、期望薪资、行业、工作地点、发布时间和头像
 */
public class JobAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument, which may be null.
     */
    private List<JobListEntity.JobListDataInfo> list = new ArrayList<>();

    public JobAdapter(Context context, List<JobListEntity.JobListDataInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so the list draws no rows and never calls
        // getView.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Assumes a position below getCount, as supplied by the list view.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. A recycled view already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_job, null);
            holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
            holder.tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
            holder.tv_industry = (TextView) convertView.findViewById(R.id.tv_industry);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row never shows the previous person's
        // text.
        JobListEntity.JobListDataInfo info = list.get(position);
        holder.tv_name.setText(info.getRealName());
        holder.tv_post.setText(info.getPost());
        holder.tv_salary.setText(info.getSalary());
        holder.tv_industry.setText(info.getIndustry());
        holder.tv_address.setText(info.getWorkAddress());
        holder.tv_time.setText(info.getCreateTime());
        // The image URL is MyInterface.POST followed by the entry's logo path. icon_logo is shown
        // while loading and if loading fails.
        Picasso.with(mContext).load(MyInterface.POST + info.getLogoPath()).placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo).into(holder.iv_head);
        return convertView;
    }

    private class ViewHolder {
        CircleImageView iv_head;
        TextView tv_name, tv_post, tv_salary, tv_industry, tv_address, tv_time;
    }
}
