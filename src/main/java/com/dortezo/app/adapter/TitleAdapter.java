/*
 * Shows IndustryEntity.IndustryInfo entries, each row built from one layout with an image block
 * and a video block. setData picks the block by whether the entry's video path is empty. The image
 * block gets the title, abbreviated name, time and logo, and the video block gets the title,
 * nickname, time and logo. Each block's separator line is shown or hidden with it. getView reuses
 * recycled rows through a tagged ViewHolder and hides both check boxes before binding.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.entity.IndustryEntity;
import com.dortezo.app.widget.MyInterface;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<IndustryEntity.IndustryInfo> list= new ArrayList<IndustryEntity.IndustryInfo>();
	private boolean isEdit=false;
	
	
	public TitleAdapter(Context context,List<IndustryEntity.IndustryInfo> list) {
		this.mContext = context;
		// The list is held by reference, so later changes to the caller's list show up once the
		// view is refreshed.
		this.list=list;
	}
	
	public void setEdit(Boolean edit){
		this.isEdit=edit;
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
		// A new row is inflated without a parent and all its views are looked up once; recycled
		// rows take the holder from their tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.list_myindustry,null);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.iv_play=(ImageView) convertView.findViewById(R.id.iv_play);
			holder.iv_voide_image=(ImageView) convertView.findViewById(R.id.iv_voide_image);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_video_name=(TextView) convertView.findViewById(R.id.tv_video_name);
			holder.tv_video_time=(TextView) convertView.findViewById(R.id.tv_video_time);
			holder.tv_video_title=(TextView) convertView.findViewById(R.id.tv_video_title);
			
			holder.tv_line1=(TextView) convertView.findViewById(R.id.tv_line1);
			holder.tv_line2=(TextView) convertView.findViewById(R.id.tv_line2);
			holder.lay_image=(LinearLayout) convertView.findViewById(R.id.lay_image);
			holder.lay_video=(LinearLayout) convertView.findViewById(R.id.lay_video);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
			holder.checkBox_video=(CheckBox) convertView.findViewById(R.id.checkBox_video);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Done on every bind, so a reused row never shows a check box, whatever state it had
		// before.
		holder.checkBox.setVisibility(View.GONE);
		holder.checkBox_video.setVisibility(View.GONE);
		setData(holder,position);
		return convertView;
	}

	private void setData(ViewHolder holder,int position) {
		// Needs a non-null video path: an empty one selects the image block, and any other text,
		// even a single space, selects the video block.
		if(list.get(position).getVideoPath().equals("")){
			// Every view gets a visibility in both branches because a recycled row may come from
			// an entry of the other kind.
			holder.lay_video.setVisibility(View.GONE);
			holder.tv_line2.setVisibility(View.GONE);
			holder.lay_image.setVisibility(View.VISIBLE);
			holder.tv_line1.setVisibility(View.VISIBLE);
			holder.tv_title.setText(list.get(position).getItemTitle());
			// Image rows show the abbreviated name, while video rows below show the nickname.
			holder.tv_name.setText(list.get(position).getAbbName());
			holder.tv_time.setText(list.get(position).getCreateTime());
			Picasso.with(mContext).load(MyInterface.POST+list.get(position).getLogoPath()).into(holder.iv_image);
		}else{
			holder.lay_video.setVisibility(View.VISIBLE);
			holder.tv_line2.setVisibility(View.VISIBLE);
			holder.lay_image.setVisibility(View.GONE);
			holder.tv_line1.setVisibility(View.GONE);
			
			holder.tv_video_title.setText(list.get(position).getItemTitle());
			holder.tv_video_name.setText(list.get(position).getNickName());
			holder.tv_video_time.setText(list.get(position).getCreateTime());
			// The video block also loads the entry's logo path, into its own image view, with no
			// placeholder or error image.
			Picasso.with(mContext).load(MyInterface.POST+list.get(position).getLogoPath()).into(holder.iv_voide_image);
		}
		
	}
	
	
	private class ViewHolder{
		ImageView iv_image,iv_play,iv_voide_image;
		TextView tv_name,tv_time,tv_title,tv_video_title,tv_video_name,tv_video_time,tv_line1,tv_line2;
		LinearLayout lay_image,lay_video;
		CheckBox checkBox,checkBox_video;
	}
}
