/*
 * Binds a list of SysType.MyTypeInfo items to list rows in one of two modes fixed at construction.
 * getView inflates list_supplier only when no recycled row is offered. It caches the row's child
 * views in a ViewHolder stored as the view tag, then passes the holder to setData. setData picks
 * the equipment or supplier sub-layout by isEquipment and, in equipment mode, fills the title and
 * logo.
 */
package com.dortezo.app.adapter.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.entity.SysType;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 我的收藏 备件或设备适配
 */
public class SupplierSBAdapter extends BaseAdapter {

	private Context mContext;

	private List<SysType.MyTypeInfo> list = new ArrayList<>();
	private boolean isEquipment = false;

	public SupplierSBAdapter(Context context, List<SysType.MyTypeInfo> list, boolean isEquipment) {
		mContext = context;
		// Replaces the empty default list with the caller's list; a null list still works because
		// getCount then reports zero rows.
		this.list = list;
		// Fixed for the adapter's lifetime; setData reads it again for every row.
		this.isEquipment = isEquipment;
	}

	@Override
	public int getCount() {
		// Null and empty lists both give 0, so no rows are requested and getItem or getView are
		// not reached with a null list.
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// A recycled row skips inflation and the findViewById lookups, reusing the holder from
			// its tag instead.
			view = View.inflate(mContext, R.layout.list_supplier, null);
			holder.lay_supplier = (LinearLayout) view.findViewById(R.id.lay_supplier);
			holder.lay_equipment = (LinearLayout) view.findViewById(R.id.lay_equipment);
			holder.iv_supplier = (CircleImageView) view.findViewById(R.id.iv_supplier);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.iv_equipment = (CircleImageView) view.findViewById(R.id.iv_equipment);
			holder.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
			holder.tv_business = (TextView) view.findViewById(R.id.tv_business);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		setData(holder, i);

		return view;
	}

	private class ViewHolder {

		LinearLayout lay_supplier;
		LinearLayout lay_equipment;

		CircleImageView iv_supplier;
		TextView tv_title;

		CircleImageView iv_equipment;
		TextView tv_title2;
		TextView tv_business;
	}

	private void setData(ViewHolder holder, int i) {
		if (isEquipment) {
			holder.lay_equipment.setVisibility(View.VISIBLE);
			holder.lay_supplier.setVisibility(View.GONE);
			holder.tv_title2.setText(list.get(i).getText());
			// The image URL is MyInterface.POST followed by the item's logo path; R.mipmap.image
			// shows while loading and again if the load fails.
			Picasso.with(mContext)
					.load(MyInterface.POST + list.get(i).getLogoPath())
					.placeholder(R.mipmap.image)
					.error(R.mipmap.image)
					.into(holder.iv_equipment);
		} else {
			// Both visibilities are set in each branch, so a reused row does not keep the other
			// mode's layout.
			holder.lay_equipment.setVisibility(View.GONE);
			holder.lay_supplier.setVisibility(View.VISIBLE);

		}

	}
}
