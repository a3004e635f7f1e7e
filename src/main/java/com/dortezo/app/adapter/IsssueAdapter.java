/*
 * Lists the user's published items in list_issue rows and tracks a checked state for each row in
 * an edit mode. Each row's state is held twice: as the item's is_checked string, where "1" means
 * checked, and as an entry in the static isSelected map keyed by position. The constructor seeds
 * the map from the strings, and select-all, clear-all and row taps write both. setIs_compile turns
 * edit mode on, which shows each row's choose area; a tap there toggles that row, and
 * updateAllCheck then tells the owning MyIssueActivity whether every row is now checked. Because
 * isSelected is static, it is shared by all instances, and each new adapter replaces it.
 */
package com.dortezo.app.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.activity.MyIssueActivity;
import com.dortezo.app.entity.MyIssueEntity;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的发布列表适配器
 */
public class IsssueAdapter extends BaseAdapter {
    private List<MyIssueEntity.MyIssueInfo> list = new ArrayList<>();
    private MyIssueActivity mContext;
    /**
     * When false, rows hide lay_choose and show tv_kong instead.
     */
    private boolean is_compile = false;
    /**
     * Set only by updateAllCheck after a row tap. setAllCheckTuue and setAllCheckFalse leave it
     * unchanged.
     */
    private boolean allCheck = false;
    /**
     * Maps position to checked state; every instance reads and writes this one map.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public boolean getStatus() {
        return allCheck;
    }


    public IsssueAdapter(MyIssueActivity context, List<MyIssueEntity.MyIssueInfo> listData) {
        this.mContext = context;
        this.list = listData;

        // The map must exist before initDate, which writes through getIsSelected.
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    private void initDate() {
        // Here list must be non-null, unlike in getCount, and each is_checked must be non-null;
        // for example, items marked "1", "0", "1" give the map {0: true, 1: false, 2: true}.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_checked().equals("1")) {
                getIsSelected().put(i, true);
            } else {
                getIsSelected().put(i, false);
            }
        }
    }


    public void setAllCheckTuue() {
        // Clearing first drops entries for positions past the current list end; a map of 5 entries
        // over a list of 3 keeps only positions 0 to 2.
        isSelected.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_checked("1");
                getIsSelected().put(i, true);

            }
            // The refresh makes getView run again, so setCheck re-reads the strings just written;
            // the activity's select-all control is not updated from here.
            notifyDataSetChanged();
        }
    }

    public void setAllCheckFalse() {
        isSelected.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_checked("0");
                getIsSelected().put(i, false);
            }
            notifyDataSetChanged();
        }
    }


    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replacing the map affects every instance, since the field is static.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        IsssueAdapter.isSelected = isSelected;
    }


    /**
     * The new mode shows only when rows are next bound by getView.
     */
    public void setIs_compile(boolean isCompile) {
        this.is_compile = isCompile;
    }

    @Override
    public int getCount() {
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_issue, null);
            holder.iv_image = (CircleImageView) view.findViewById(R.id.iv_image);
            holder.tv_position = (TextView) view.findViewById(R.id.tv_position);
            holder.tv_salary = (TextView) view.findViewById(R.id.tv_salary);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_industry = (TextView) view.findViewById(R.id.tv_industry);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox_issue);
            holder.lay_choose = (LinearLayout) view.findViewById(R.id.lay_choose);
            holder.tv_kong = (TextView) view.findViewById(R.id.tv_kong);
            view.setTag(holder);
        } else {
            holder = (IsssueAdapter.ViewHolder) view.getTag();
        }
        // initData runs before setCheck on every bind, so a recycled row gets both its text and
        // its checkbox state from the item now at this position.
        initData(holder, position);
        setCheck(holder, position);
        return view;
    }

    private void initData(IsssueAdapter.ViewHolder holder, int i) {
        if (is_compile) {
            holder.lay_choose.setVisibility(View.VISIBLE);
            holder.tv_kong.setVisibility(View.GONE);
        } else {
            holder.lay_choose.setVisibility(View.GONE);
            holder.tv_kong.setVisibility(View.VISIBLE);
        }
        holder.tv_name.setText(list.get(i).getRealName());
        holder.tv_time.setText(list.get(i).getCreateTime());
        holder.tv_salary.setText(list.get(i).getSalary());
        holder.tv_position.setText(list.get(i).getPost());
        holder.tv_industry.setText(list.get(i).getIndustry());
        Picasso.with(mContext)
                .load(MyInterface.POST + list.get(i).getLogoPath())
                .placeholder(R.mipmap.icon_logo)
                .error(R.mipmap.icon_logo)
                .into(holder.iv_image);
    }

    private void setCheck(final ViewHolder holder, final int position) {

        Log.d("isclick", list.get(position).getIs_checked());
        // The checkbox reflects the item's string, not the map; the two agree as long as every
        // change goes through this adapter's methods.
        if (list.get(position).getIs_checked().equals("1")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // A new listener is attached on each bind, capturing the current holder and position, so a
        // tap on a recycled row toggles the item that row now shows.
        holder.lay_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get returns a Boolean that is unboxed here, so the map needs an entry for this
                // position; initDate and the select-all methods put one for each item.
                if (isSelected.get(position)) {
                    isSelected.put(position, false);
                    holder.checkBox.setChecked(false);
                    // This passes the shared map back to its own static field, so the put above
                    // has already recorded the change.
                    IsssueAdapter.setIsSelected(isSelected);
                    list.get(position).setIs_checked("0");
                } else {
                    isSelected.put(position, true);
                    holder.checkBox.setChecked(true);
                    IsssueAdapter.setIsSelected(isSelected);
                    list.get(position).setIs_checked("1");
                }
                updateAllCheck();
            }
        });
    }

    /**
     * Counts the items marked "1" and compares that count with the list size; with 4 items and 3
     * checked, 3 differs from 4, so allCheck becomes false and the activity is told not all rows
     * are checked. An empty list counts 0 against 0 and counts as all checked.
     */
    private void updateAllCheck() {
        int checkedCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_checked().equals("1")) {
                checkedCount++;
            }
        }
        if (checkedCount == list.size()) {
            allCheck = true;
            mContext.setCheckAllTrue();
        } else {
            allCheck = false;
            mContext.setCheckAllFalse();
        }
    }


    /**
     * Caches one row's views, including the checkbox that setCheck drives and the choose area that
     * receives taps.
     */
    private class ViewHolder {
        CircleImageView iv_image;
        TextView tv_time;
        TextView tv_position;
        TextView tv_salary;
        TextView tv_name;
        TextView tv_industry;
        CheckBox checkBox;
        LinearLayout lay_choose;
        TextView tv_kong;
    }
}
