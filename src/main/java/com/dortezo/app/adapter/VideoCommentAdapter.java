/*
 * Shows comments from VedioDetailsEntuty.CommentList entries, each with avatar, nickname, time,
 * expandable content, up to three photo thumbnails and a delete link. getView binds a row through
 * setData while is_lind is false. setData wires the expand toggle, the thumbnails that open
 * PicShowDialog at their own index, and the delete link, which is shown only when the comment's
 * uid equals the stored one. deleteComment posts the comment id with the token, and on the success
 * status removes the entry and refreshes the list.
 */
package com.dortezo.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dortezo.app.R;
import com.dortezo.app.bean.ImageInfo;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.VedioDetailsEntuty;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.view.ExpandableTextView;
import com.dortezo.app.widget.MyInterface;
import com.dortezo.app.widget.PicShowDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoCommentAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<VedioDetailsEntuty.CommentList> list= new ArrayList<VedioDetailsEntuty.CommentList>();
	/**
	 * When true, getView returns rows without binding them, so a recycled row keeps the previous
	 * comment's content.
	 */
	private boolean is_lind = false;
	private String[] urls=new String[0];


	public VideoCommentAdapter(Context context, List<VedioDetailsEntuty.CommentList> list) {
		this.mContext = context;
		this.list=list;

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
			convertView=View.inflate(mContext, R.layout.list_comment,null);
			holder.iv_head=(CircleImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_pic1=(ImageView) convertView.findViewById(R.id.iv_pic1);
			holder.iv_pic2=(ImageView) convertView.findViewById(R.id.iv_pic2);
			holder.iv_pic3=(ImageView) convertView.findViewById(R.id.iv_pic3);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content=(ExpandableTextView) convertView.findViewById(R.id.tv_content);
			holder.tv_pic_nums=(TextView) convertView.findViewById(R.id.tv_pic_nums);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_delete=(TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_other_comment=(TextView) convertView.findViewById(R.id.tv_other_comment);
			holder.lay_pic=(RelativeLayout) convertView.findViewById(R.id.lay_pic);
			holder.lay_image=(LinearLayout) convertView.findViewById(R.id.lay_image);
			holder.gridView=(GridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(!is_lind){
			setData(holder,position);
		}
		return convertView;

	}

	private void setData(ViewHolder holder,int position) {


		// The avatar uses icon_logo as placeholder and on failure, so a reused row never shows the
		// last user's face while loading.
		Picasso.with(mContext).load(MyInterface.POST+list.get(position).getLogoPath()).placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo).into(holder.iv_head);
		holder.tv_name.setText(list.get(position).getNickName());
		if(list.get(position).getContent().length()>50){
			holder.tv_content.setText(list.get(position).getContent());
		}else{
			holder.tv_content.setText(list.get(position).getContent());
		}
		holder.tv_time.setText(list.get(position).getCreateTime());
		// The line count is only known after layout, so the check runs in a posted Runnable: more
		// than three lines shows the toggle with its collapsed label, and three or fewer hide it.
		holder.tv_content.post(new Runnable() {
			@Override
			public void run() {
				Log.d("content",""+holder.tv_content.getLineCount());
				if(holder.tv_content.getLineCount()>3){
					holder.tv_other_comment.setVisibility(View.VISIBLE);
					holder.tv_other_comment.setText("展开评论");
				}else{
					holder.tv_other_comment.setVisibility(View.GONE);
				}
			}
		});

		holder.tv_other_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the ExpandableTextView's expanded state and sets the label to match the
				// new state.
				boolean expandablestatus = holder.tv_content.getExpandablestatus();
				if (!expandablestatus) {
					expandablestatus = true;
				} else {
					expandablestatus = false;
				}
				holder.tv_content.setExpandable(expandablestatus);
				if (!expandablestatus) {
					holder.tv_other_comment.setText("展开评论");
				} else {
					holder.tv_other_comment.setText("收起评论");
				}

			}
		});

		// A new listener replaces the old one on each bind, capturing this bind's position, so a
		// recycled row deletes the comment it currently shows.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComment(position);
			}
		});

		// Only the author sees delete: the uid kept by SharePrefUtil is compared with the
		// comment's uid as strings.
		if(SharePrefUtil.getString("uid").equals(list.get(position).getUid())){
			holder.tv_delete.setVisibility(View.VISIBLE);
		}else{
			holder.tv_delete.setVisibility(View.GONE);
		}

		// This local array hides the urls field of the same name; it holds the comment's photo
		// paths for the branches and listeners below.
		final String[] urls=new String[list.get(position).getPhotos().size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = list.get(position).getPhotos().get(i);
		}
		// The thumbnail listeners below open the viewer with this image list.
		final List<ImageInfo> images = new ArrayList<>();
		for(int i=0;i<urls.length;i++){
			// Each viewer entry gets the POST prefix and a fixed 200 by 200 size.
			images.add(new ImageInfo(MyInterface.POST+urls[i],200,200));
		}

		// With no photos, none of the branches below runs, so the thumbnail views keep whatever a
		// recycled row last loaded, but they are hidden along with lay_image.
		if(urls.length==0){
			holder.lay_image.setVisibility(View.GONE);
			Log.d("000","000");
		}else{
			holder.lay_image.setVisibility(View.VISIBLE);
			Log.d("111","111");
		}

		// One photo: only iv_pic1 shows, and tapping it opens the viewer on index 0.
		if(urls.length==1){
			Picasso.with(mContext).load(MyInterface.POST+urls[0]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic1);
			holder.iv_pic2.setVisibility(View.GONE);
			holder.lay_pic.setVisibility(View.GONE);
			holder.tv_pic_nums.setVisibility(View.GONE);
			holder.iv_pic1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,0);
					dialog.show();
				}
			});
		}

		// Two photos: iv_pic2 is shown, while lay_pic and the count stay hidden.
		if(urls.length==2){
			Picasso.with(mContext).load(MyInterface.POST+urls[0]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic1);
			Picasso.with(mContext).load(MyInterface.POST+urls[1]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic2);
			holder.iv_pic2.setVisibility(View.VISIBLE);
			holder.lay_pic.setVisibility(View.GONE);
			holder.tv_pic_nums.setVisibility(View.GONE);
			holder.iv_pic1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,0);
					dialog.show();
				}
			});
			holder.iv_pic2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,1);
					dialog.show();
				}
			});
		}

		// Three photos: lay_pic is shown too, but the count stays hidden because every photo
		// already has a thumbnail.
		if(urls.length==3){
			Picasso.with(mContext).load(MyInterface.POST+urls[0]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic1);
			Picasso.with(mContext).load(MyInterface.POST+urls[1]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic2);
			Picasso.with(mContext).load(MyInterface.POST+urls[2]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic3);
			holder.iv_pic2.setVisibility(View.VISIBLE);
			holder.lay_pic.setVisibility(View.VISIBLE);
			holder.tv_pic_nums.setVisibility(View.GONE);
			holder.iv_pic1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,0);
					dialog.show();
				}
			});
			holder.iv_pic2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,1);
					dialog.show();
				}
			});
			holder.iv_pic3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,2);
					dialog.show();
				}
			});
		}

		// Example: with five photos, the first three are shown, tv_pic_nums reads "+2", and each
		// thumbnail opens the viewer on all five images at index 0, 1 or 2.
		if(urls.length>3){
			Picasso.with(mContext).load(MyInterface.POST+urls[0]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic1);
			Picasso.with(mContext).load(MyInterface.POST+urls[1]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic2);
			Picasso.with(mContext).load(MyInterface.POST+urls[2]).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(holder.iv_pic3);
			holder.iv_pic2.setVisibility(View.VISIBLE);
			holder.lay_pic.setVisibility(View.VISIBLE);
			holder.tv_pic_nums.setVisibility(View.VISIBLE);
			holder.tv_pic_nums.setText("+"+(urls.length-3));
			holder.iv_pic1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,0);
					dialog.show();
				}
			});
			holder.iv_pic2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,1);
					dialog.show();
				}
			});
			holder.iv_pic3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicShowDialog dialog = new PicShowDialog(mContext,images,2);
					dialog.show();
				}
			});
		}
	}


	/**
	 * Sends the comment id, the token and the current time in milliseconds as key; a status of
	 * "10001" in the reply counts as success, and any other status shows the reply's message.
	 */
	private void deleteComment(final int position) {
		// The entry is taken at call time so the reply removes this object, not whatever sits at
		// the index later.
		final VedioDetailsEntuty.CommentList comment=list.get(position);
		OkHttpUtils
				.post()
				.url(MyInterface.DELETE_NEWS_COMMENT)
				.addParams("token", MyToken.getToken())
				.addParams("key",System.currentTimeMillis()+"")
				.addParams("id",list.get(position).getId())
				.build()
				.execute(new StringCallback() {
					// A network failure leaves the row and shows a message.
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("删除评价",response);
						GetCode data=JsonUtil.getJsonData(response, GetCode.class);
						if(data.getStatus().equals("10001")){
							// Removing by object keeps the right entry if the list shifted while
							// the request was pending, for example after another deletion.
							list.remove(comment);
							notifyDataSetChanged();
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, data.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				});
	}


	private class ViewHolder{
		CircleImageView iv_head;
		ImageView iv_pic1,iv_pic2,iv_pic3;
		TextView tv_name,tv_pic_nums,tv_time,tv_delete,tv_other_comment;
		ExpandableTextView tv_content;
		RelativeLayout lay_pic;
		LinearLayout lay_image;
		GridView gridView;
	}
	
}
