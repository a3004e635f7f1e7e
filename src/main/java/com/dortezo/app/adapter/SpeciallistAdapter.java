/*
 * Binds a list of specialists to rows of the list_specialist layout, each showing a nickname, a
 * special field, and a round image. Views are recycled with a ViewHolder kept in the row's tag.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.entity.SpecialEntity;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表：头像、姓名和专业领域
 */
public class SpeciallistAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor swaps in the caller's list, which may be null.
     */
    private List<SpecialEntity.SpecialInfo> list = new ArrayList<>();

    public SpeciallistAdapter(Context context, List<SpecialEntity.SpecialInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Yields 0 for a null or empty list.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh rows are inflated and searched. Reused rows already hold their ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_specialist, null);
            holder.iv_image = (CircleImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_field = (TextView) convertView.findViewById(R.id.tv_field);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // list.get(position) is looked up for each field rather than once, so all three reads go
        // to the same entry.
        holder.tv_name.setText(list.get(position).getNickName());
        holder.tv_field.setText(list.get(position).getSpecialField());
        // The URL is MyInterface.POST plus the logo path. img_test6 fills the view while loading
        // and on error.
        Picasso.with(mContext).load(MyInterface.POST + list.get(position).getLogoPath()).placeholder(R.mipmap.img_test6).error(R.mipmap.img_test6).into(holder.iv_image);
        return convertView;
    }

    private class ViewHolder {
        CircleImageView iv_image;
        TextView tv_name, tv_field;
    }
}
