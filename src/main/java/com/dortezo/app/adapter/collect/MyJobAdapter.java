/*
 * Lists collected job-seeker entries through CollectAdapter's shared getRow, keeping the checked
 * flag on each JobListDataInfo.
 */
package com.dortezo.app.adapter.collect;

import android.view.View;
import android.view.ViewGroup;

import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.entity.JobListEntity;

import java.util.List;

/**
 * 我的收藏 求职适配器
 */
public class MyJobAdapter extends CollectAdapter<JobListEntity.JobListDataInfo> {

    public MyJobAdapter(MyCollectActivity context, List<JobListEntity.JobListDataInfo> listData) {
        super(context, listData);
    }

    @Override
    String getChecked(JobListEntity.JobListDataInfo item) {
        return item.getIs_checked();
    }

    @Override
    void setChecked(JobListEntity.JobListDataInfo item, String checked) {
        item.setIs_checked(checked);
    }

    /**
     * Passes logo path, post, a second line and create time to getRow; the second line joins real
     * name and salary with two spaces, e.g. "name" and "5000" give "name  5000", and a null part
     * shows as "null".
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        JobListEntity.JobListDataInfo item = list.get(position);
        return getRow(view, position, item.getLogoPath(),
                item.getPost(), item.getRealName() + "  " + item.getSalary(), item.getCreateTime());
    }
}
