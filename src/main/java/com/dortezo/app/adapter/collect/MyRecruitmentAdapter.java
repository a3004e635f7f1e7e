/*
 * Lists collected job postings through CollectAdapter's shared getRow, keeping the checked flag on
 * each RecruitmentInfo.
 */
package com.dortezo.app.adapter.collect;

import android.view.View;
import android.view.ViewGroup;

import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.entity.RecruitmentEntity;

import java.util.List;

/**
 * 我的收藏 招聘适配器
 */
public class MyRecruitmentAdapter extends CollectAdapter<RecruitmentEntity.RecruitmentInfo> {

    public MyRecruitmentAdapter(MyCollectActivity context, List<RecruitmentEntity.RecruitmentInfo> listData) {
        super(context, listData);
    }

    @Override
    String getChecked(RecruitmentEntity.RecruitmentInfo item) {
        return item.getIs_checked();
    }

    @Override
    void setChecked(RecruitmentEntity.RecruitmentInfo item, String checked) {
        item.setIs_checked(checked);
    }

    /**
     * Passes logo path, item name, a second line and create time to getRow; the second line joins
     * company name and salary with two spaces, e.g. "Co" and "8000" give "Co  8000", and a null
     * part shows as "null".
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RecruitmentEntity.RecruitmentInfo item = list.get(position);
        return getRow(view, position, item.getLogoPath(),
                item.getItemName(), item.getCompanyName() + "  " + item.getSalary(), item.getCreateTime());
    }
}
