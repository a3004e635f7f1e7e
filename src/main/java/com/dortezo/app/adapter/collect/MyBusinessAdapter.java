/*
 * Shows collected products in the shared collection layout. The checked flag is read and written
 * through the item's is_checked field, and each row displays the logo, business name, company
 * name, and creation time.
 */
package com.dortezo.app.adapter.collect;

import android.view.View;
import android.view.ViewGroup;

import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.entity.BusinessEntity;

import java.util.List;

/**
 * 我的收藏 产品适配器
 */
public class MyBusinessAdapter extends CollectAdapter<BusinessEntity.BusinessInfo> {

    public MyBusinessAdapter(MyCollectActivity context, List<BusinessEntity.BusinessInfo> listData) {
        super(context, listData);
    }

    @Override
    String getChecked(BusinessEntity.BusinessInfo item) {
        // Returns the flag exactly as stored. getStatus counts only "1" as checked.
        return item.getIs_checked();
    }

    @Override
    void setChecked(BusinessEntity.BusinessInfo item, String checked) {
        item.setIs_checked(checked);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BusinessEntity.BusinessInfo item = list.get(position);
        // Passes the item's fields to getRow in order: logo path, business name as title, company
        // name as subtitle, and creation time.
        return getRow(view, position, item.getLogoPath(),
                item.getBusinessName(), item.getCompanyName(), item.getCreateTime());
    }
}
