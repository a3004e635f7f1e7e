/*
 * Lists collected suppliers through CollectAdapter's shared getRow, keeping the checked flag on
 * each SupplieInfo.
 */
package com.dortezo.app.adapter.collect;

import android.view.View;
import android.view.ViewGroup;

import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.entity.SupplierEntity;

import java.util.List;

/**
 * 我的收藏 供应商适配器
 */
public class MySupplierAdapter extends CollectAdapter<SupplierEntity.SupplieInfo> {

    public MySupplierAdapter(MyCollectActivity context, List<SupplierEntity.SupplieInfo> listData) {
        super(context, listData);
    }

    @Override
    String getChecked(SupplierEntity.SupplieInfo item) {
        return item.getIs_checked();
    }

    @Override
    void setChecked(SupplierEntity.SupplieInfo item, String checked) {
        item.setIs_checked(checked);
    }

    /**
     * Passes logo path, company name and main business to getRow, with an empty string where the
     * job and recruitment adapters pass createTime.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SupplierEntity.SupplieInfo item = list.get(position);
        return getRow(view, position, item.getLogoPath(),
                item.getCompanyName(), item.getMainBus(), "");
    }
}
