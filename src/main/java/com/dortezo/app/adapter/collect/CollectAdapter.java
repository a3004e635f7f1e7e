/*
 * Shared base for the collection tab adapters that shows rows of the list_mycollect layout with an
 * optional checkbox. Subclasses read and write each item's checked flag through getChecked and
 * setChecked, as "1" or "0", and supply getView, usually by calling getRow. A checkbox click
 * stores the flag on the item and then tells MyCollectActivity whether every row is now checked,
 * so the activity's select-all box stays in step.
 */
package com.dortezo.app.adapter.collect;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

import java.util.List;

/**
 * 我的收藏 各标签适配器的共同部分：编辑模式下每行显示勾选框，勾选写入该行的 is_checked（"1"/"0"），
 * 并告诉 MyCollectActivity 是否已全选
 */
abstract class CollectAdapter<T> extends BaseAdapter {
    protected MyCollectActivity mContext;
    protected List<T> list;
    /**
     * Read only while a row is bound. After setEdit the list must be rebound before checkboxes
     * appear or disappear.
     */
    protected boolean is_edit = false;

    CollectAdapter(MyCollectActivity context, List<T> listData) {
        this.mContext = context;
        this.list = listData;
    }

    abstract String getChecked(T item);

    abstract void setChecked(T item, String checked);

    public void setEdit(boolean isEdit) {
        this.is_edit = isEdit;
    }

    /**
     * Only the items' flags change, and notifyDataSetChanged is not called. Visible checkboxes
     * update when their rows are bound again.
     */
    public void setAllCheckTuue() {
        for (int i = 0; i < list.size(); i++) {
            setChecked(list.get(i), "1");
        }
    }

    public void setAllCheckFalse() {
        for (int i = 0; i < list.size(); i++) {
            setChecked(list.get(i), "0");
        }
    }

    /**
     * 每一行都已勾选时为 true
     */
    public boolean getStatus() {
        // An empty list counts as not all checked, so select-all is never reported for an empty
        // tab.
        if (list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            // "1".equals also treats a null flag as unchecked. For example, flags "1", "1", null
            // give false.
            if (!"1".equals(getChecked(list.get(i)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 编辑模式下显示勾选框；点击后写入该行的 is_checked，并同步全选框
     */
    protected void setCheck(final CheckBox checkBox, final int position) {
        checkBox.setVisibility(is_edit ? View.VISIBLE : View.GONE);
        // The checkbox state is rebuilt from the item on each bind, because a recycled checkbox
        // may still show another row's state.
        checkBox.setChecked("1".equals(getChecked(list.get(position))));
        // A fresh listener is set on each bind so the captured position matches the row now shown.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the click. For example, with three rows of which two
                // are "1", checking the third stores "1", getStatus becomes true, and
                // setCheckAllTrue is called.
                setChecked(list.get(position), checkBox.isChecked() ? "1" : "0");
                if (getStatus()) {
                    mContext.setCheckAllTrue();
                } else {
                    mContext.setCheckAllFalse();
                }
            }
        });
    }

    /**
     * list_mycollect 的一行：图片、标题、副标题、时间
     */
    protected View getRow(View view, int position, String logoPath, String title, String name, String time) {
        // Fresh rows are inflated and their child views stored in a ViewHolder tag. Recycled rows
        // reuse that holder.
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_mycollect, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.iv_image = (CircleImageView) view.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        setCheck(holder.checkBox, position);
        holder.tv_title.setText(title);
        holder.tv_name.setText(name);
        holder.tv_time.setText(time);
        // The image URL is MyInterface.POST plus logoPath, with the image resource shown while
        // loading and on failure.
        Picasso.with(mContext)
                .load(MyInterface.POST + logoPath)
                .placeholder(R.mipmap.image)
                .error(R.mipmap.image)
                .into(holder.iv_image);
        return view;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        CircleImageView iv_image;
        TextView tv_title;
        TextView tv_name;
        TextView tv_time;
    }
}
