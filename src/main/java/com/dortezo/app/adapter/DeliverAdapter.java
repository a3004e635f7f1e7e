/*
 * Binds a list of delivered-resume records to list_deliver rows, each showing a company logo,
 * company name, nature, salary, job name, resume title and creation time. The constructor keeps
 * the caller's list itself, so getCount and getView always read whatever that list holds at the
 * time they run. getView reuses recycled rows through a ViewHolder stored in the view tag and
 * fills them via initData. It then attaches two click listeners that read the record at the row's
 * position when tapped and start the resume or job detail screen.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.activity.RecruitmentDetailsActivity;
import com.dortezo.app.activity.ResumeDetailsActivity;
import com.dortezo.app.entity.MyDeliverEntity;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.List;

public class DeliverAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with its argument, so the field is null if the
     * caller passes null.
     */
    private List<MyDeliverEntity.MyDeliverInfo> list = new ArrayList<>();
    private Context mContext;

    public DeliverAdapter(Context context, List<MyDeliverEntity.MyDeliverInfo> listData) {
        this.mContext = context;
        this.list = listData;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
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
        // The position is used as the id, so an id belongs to a slot rather than to a record and
        // changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // With no recycled row, a new one is inflated and its child views are cached in a holder,
        // so later binds skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_deliver, null);
            holder.iv_image = (CircleImageView) view.findViewById(R.id.iv_image);
            holder.tv_company = (TextView) view.findViewById(R.id.tv_company);
            holder.tv_salary = (TextView) view.findViewById(R.id.tv_salary);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_industry = (TextView) view.findViewById(R.id.tv_industry);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            holder.tv_job = (TextView) view.findViewById(R.id.tv_job);
            holder.lay_job = (LinearLayout) view.findViewById(R.id.lay_job);
            holder.lay_resume = (RelativeLayout) view.findViewById(R.id.lay_resume);
            // The else branch casts this tag back, so every row it receives must have been tagged
            // here.
            view.setTag(holder);
        } else {
            holder = (DeliverAdapter.ViewHolder) view.getTag();
        }
        // Text and the logo are rebound on every call because a recycled row still shows the
        // record it held before.
        initData(holder, i);
        // New listeners replace the old ones on each bind, and they capture the final i, so a
        // recycled row opens the record at its current position; the record is read from list at
        // tap time.
        holder.lay_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resumeTitle comes from the delivery record itself, while the other extras come
                // from its nested resume info.
                Intent intent = new Intent(mContext, ResumeDetailsActivity.class);
                intent.putExtra("birthDate", list.get(i).getResumeInfo().getBirthDate());
                intent.putExtra("content", list.get(i).getResumeInfo().getContent());
                intent.putExtra("createTime", list.get(i).getResumeInfo().getCreateTime());
                intent.putExtra("logoPath", list.get(i).getResumeInfo().getLogoPath());
                intent.putExtra("phone", list.get(i).getResumeInfo().getPhone());
                intent.putExtra("realName", list.get(i).getResumeInfo().getRealName());
                intent.putExtra("resumeTitle", list.get(i).getResumeTitle());
                intent.putExtra("item_name", list.get(i).getItem_name());
                intent.putExtra("sex", list.get(i).getResumeInfo().getSex());
                intent.putExtra("workDate", list.get(i).getResumeInfo().getWorkDate());
                mContext.startActivity(intent);
            }
        });
        holder.lay_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RecruitmentDetailsActivity.class);
                // The job screen gets only the record id and the company logo path, not the full
                // URL.
                intent.putExtra("id", list.get(i).getId());
                intent.putExtra("logo", list.get(i).getCompanyLogoPath());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Both tv_time and tv_end_time receive the record's createTime.
     */
    private void initData(DeliverAdapter.ViewHolder holder, int i) {
        holder.tv_job.setText(list.get(i).getItem_name());
        holder.tv_company.setText(list.get(i).getCompanyName());
        holder.tv_industry.setText(list.get(i).getNature());
        holder.tv_salary.setText(list.get(i).getSalary());
        holder.tv_time.setText(list.get(i).getCreateTime());
        // The logo URL is MyInterface.POST followed by the record's relative path, and the same
        // image resource is shown while it loads and if it fails; Picasso ties the request to the
        // ImageView, so it replaces any earlier pending load for this recycled row.
        Picasso.with(mContext)
                .load(MyInterface.POST + list.get(i).getCompanyLogoPath())
                .placeholder(R.mipmap.image)
                .error(R.mipmap.image)
                .into(holder.iv_image);
        // This title comes from the nested resume info, not from the delivery-level getResumeTitle
        // that the resume intent sends.
        holder.tv_name.setText(list.get(i).getResumeInfo().getResumeTitle());
        holder.tv_end_time.setText(list.get(i).getCreateTime());
    }


    /**
     * One holder is created per inflated row and then travels with that row through recycling.
     */
    private class ViewHolder {
        CircleImageView iv_image;
        TextView tv_time;
        TextView tv_company;
        TextView tv_job;
        TextView tv_name;
        TextView tv_industry;
        TextView tv_salary;
        TextView tv_end_time;
        LinearLayout lay_job;
        RelativeLayout lay_resume;
    }

}
