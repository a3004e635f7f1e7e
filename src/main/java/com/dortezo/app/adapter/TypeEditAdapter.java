/*
 * Shows one check box per SysType.MyTypeInfo in list and keeps the chosen type texts in textList,
 * which callers read through getChooseType. A row whose text appears in userlist is checked, and
 * its text is added to textList when that row is bound, so the choice grows as rows come on
 * screen. Checking a box adds its text. Unchecking removes the text unless it is the recommended
 * tag or six or fewer texts are chosen; in those cases the box is checked again and a toast is
 * shown.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dortezo.app.R;
import com.dortezo.app.entity.SysType;

import java.util.ArrayList;
import java.util.List;

public class TypeEditAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<SysType.MyTypeInfo> list= new ArrayList<SysType.MyTypeInfo>();
	private List<SysType.MyTypeInfo> userlist= new ArrayList<SysType.MyTypeInfo>();
	/**
	 * Holds each chosen text once; rows are matched to it by text, so two types with equal text
	 * share one choice.
	 */
	private List<String> textList = new ArrayList<String>();
	
	
	public TypeEditAdapter(Context context, List<SysType.MyTypeInfo> list,List<SysType.MyTypeInfo> userlist) {
		this.mContext = context;
		this.list=list;
		this.userlist=userlist;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.list_type_edit,null);
			holder.checkBox_type=(CheckBox) convertView.findViewById(R.id.checkBox_type);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		initData(holder,position);
		return convertView;
	}

	private void initData(final ViewHolder holder,int position) {
		holder.checkBox_type.setText(list.get(position).getText());
		// A recycled row keeps the last row's listener, check and colour: the listener is dropped
		// before the row is set to this text's choice.
		holder.checkBox_type.setOnCheckedChangeListener(null);
		holder.checkBox_type.setChecked(textList.contains(list.get(position).getText()));
		// The colour follows the restored check state: home_textt when chosen, type_false
		// otherwise.
		holder.checkBox_type.setTextColor(mContext.getResources().getColor(holder.checkBox_type.isChecked() ? R.color.home_textt : R.color.type_false));

		// Items are matched by display text, not by identity; a match adds the text to textList once.
		for(int i=0;i<userlist.size();i++){
			if(userlist.get(i).getText().equals(list.get(position).getText())){
				holder.checkBox_type.setTextColor(mContext.getResources().getColor(R.color.home_textt));
				// No listener is attached at this point, so nothing fires; that is why the text is
				// added to textList by hand.
				holder.checkBox_type.setChecked(true);
				if(!textList.contains(list.get(position).getText())){
					textList.add(list.get(position).getText());
				}
			}
		}

		// Attached only after the row's state is set, so the setChecked calls above never reach
		// it.
		holder.checkBox_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					holder.checkBox_type.setTextColor(mContext.getResources().getColor(R.color.home_textt));
					if(!textList.contains(holder.checkBox_type.getText().toString())){
						textList.add(holder.checkBox_type.getText().toString());
					}
				}else{
					// the "recommended" tag can never be unchecked
					if(holder.checkBox_type.getText().toString().equals("推荐")){
						// Re-checking inside the listener calls it again with isChecked true,
						// which recolours the box and finds the text already listed.
						holder.checkBox_type.setChecked(true);
						Toast.makeText(mContext,"推荐标签不可取消",Toast.LENGTH_SHORT).show();
					}else
					if(textList.size()<=6){
						holder.checkBox_type.setChecked(true);
						Toast.makeText(mContext,"请至少选择5个以上分类",Toast.LENGTH_SHORT).show();
					}else{
						holder.checkBox_type.setTextColor(mContext.getResources().getColor(R.color.type_false));
						textList.remove(holder.checkBox_type.getText().toString());
					}

				}
				Log.d("textList",textList.toString());
			}
		});
	}


	private class ViewHolder{
		CheckBox checkBox_type;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getChooseType(){
		return textList;
	}
	
}
