/*
 * Fills supplier rows from a list of SupplierEntity.SupplieInfo entries, each row inflated from
 * one layout that holds two alternative blocks. The isEquipment flag, fixed at construction, picks
 * which block every row shows and which circular image gets the logo. getView reuses a recycled
 * row through its tagged ViewHolder, then setData fills the texts and starts a Picasso load of
 * MyInterface.POST plus the logo path.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.entity.SupplierEntity;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * The constructor replaces this empty list, possibly with null; getCount reports null or empty
	 * as zero rows.
	 */
	private List<SupplierEntity.SupplieInfo> list= new ArrayList<SupplierEntity.SupplieInfo>();
	private boolean isEquipment=false;
	
	
	public SupplierAdapter(Context context,List<SupplierEntity.SupplieInfo> list,boolean isEquipment) {
		this.mContext = context;
		this.list=list;
		this.isEquipment=isEquipment;
	}

	@Override
	public int getCount() {
		if(list!=null && list.size()>0){
			return list.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row; a recycled row brings its holder in the tag,
		// so setData must set every field again.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.list_supplier,null);
			holder.lay_supplier=(LinearLayout) convertView.findViewById(R.id.lay_supplier);
			holder.lay_equipment=(LinearLayout) convertView.findViewById(R.id.lay_equipment);
			holder.iv_supplier=(CircleImageView) convertView.findViewById(R.id.iv_supplier);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_equipment=(CircleImageView) convertView.findViewById(R.id.iv_equipment);
			holder.tv_title2=(TextView) convertView.findViewById(R.id.tv_title2);
			holder.tv_business=(TextView) convertView.findViewById(R.id.tv_business);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		setData(holder,position);
		return convertView;
	}

	private void setData(ViewHolder holder,int position) {
		// tv_title2 is filled only in equipment mode, while tv_title and tv_business below are set
		// in both modes.
		if(isEquipment){
			holder.lay_equipment.setVisibility(View.VISIBLE);
			holder.lay_supplier.setVisibility(View.GONE);
			holder.tv_title2.setText(list.get(position).getCompanyName());
		}else{
			holder.lay_equipment.setVisibility(View.GONE);
			holder.lay_supplier.setVisibility(View.VISIBLE);
		}
		holder.tv_title.setText(list.get(position).getCompanyName());
		// The concatenation turns the value into a String whatever its type; a null becomes the
		// text "null".
		holder.tv_business.setText(""+list.get(position).getMainBus());
		// The logo goes into the picture of the shown block, with the same image used as
		// placeholder and on failure.
		Picasso.with(mContext).load(MyInterface.POST+list.get(position).getLogoPath()).placeholder(R.mipmap.image).error(R.mipmap.image).into(isEquipment?holder.iv_equipment:holder.iv_supplier);
	}
	
	
	private class ViewHolder{
		CircleImageView iv_supplier,iv_equipment;
		TextView tv_title,tv_title2,tv_business;
		LinearLayout lay_supplier,lay_equipment;
	}
}
