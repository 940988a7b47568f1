/*
 * Lists replies to a comment, with each row showing the author's icon, name, formatted date and
 * text. A delete link appears only on rows whose customer id equals the app's employeeno. Tapping
 * it asks for confirmation in a DialogBasic; a background thread then sends the delete through
 * publicClass and, if the success flag is "true", removes the row. The server message is toasted
 * and the list refreshed on the UI thread, which requires the context to be an Activity.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.vo.CommentItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class SubCommentListtAdapter extends BaseAdapter{
	private ArrayList<CommentItem> items;
	public ImageLoader loader;
	private DisplayImageOptions options;
	Context context;
	LayoutInflater li;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	public HashMap<Integer, Boolean> isSelected;
	/**
	 * Position of the most recently tapped delete link; the delete removes the item it tapped, not
	 * this position.
	 */
	int index=0;
	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvDate;
		TextView tvTitle;
		TextView tvDelete;
	}
	
	public void setList(Context context,ArrayList<CommentItem> item){
			items=item;
	}
	
	public ArrayList<CommentItem> getArray(){
		return items;
	}
	
	/**
	 * Stores only the list; without the context and inflater, getView cannot build rows from an
	 * adapter made this way.
	 */
	public SubCommentListtAdapter(Context context, int textViewResourceId,ArrayList<CommentItem> item,List<String> tag) {
		items=item;
	}

	public SubCommentListtAdapter(Context context,ArrayList<CommentItem> item) {
		items=item;
		this.context=context;
		li=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		loader = ImageLoader.getInstance();
		// Avatars show default_icon while loading, for an empty URL and on failure, and are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.default_icon)
				.showImageForEmptyUri(R.mipmap.default_icon)
				.showImageOnFail(R.mipmap.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentItem item=items.get(position);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=li.inflate(R.layout.view_sub_comment_item, null);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_content);
			holder.tvName=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tvDate=(TextView)convertView.findViewById(R.id.tv_data);
			holder.ivIcon=(ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tvDelete=(TextView)convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// only the author of a comment may delete it
		if(item.getCustomerid().equals(AppQqxmshop.getInstance().employeeno)){
			holder.tvDelete.setVisibility(View.VISIBLE);
		}else{
			holder.tvDelete.setVisibility(View.GONE);
		}
		
		// The id carries the row position and the tag carries the item; the click handler uses
		// only the id to look the item up again.
		holder.tvDelete.setId(position);
		holder.tvDelete.setTag(item);
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reading the item by id at click time gives the row the view currently shows, not
				// the item captured when the listener was created.
				final CommentItem item=items.get(v.getId());
				index=v.getId();
				String msg=context.getResources().getString(R.string.msg_delete_commenmt_title);
				new DialogBasic.Builder(context)
				.setTitle(R.string.msg_dialog_title)
				.setMessage(msg)
				.setPositiveButton(R.string.filed_dialog_queren, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(){
							public void run(){
								// Runs off the UI thread because it makes the request; a null
								// result object ends the thread with no toast and no change to the
								// list.
								publicClass order=publicClass.getInstance(56,item.getCommentid(), false);
								if(order.getObject()!=null){
									final Map<String,Object> obj=order.getObject();
									// The success flag is compared as a string; any other value,
									// including "false", keeps the row and only shows the server's
									// message.
									if(((String)obj.get("success")).equals("true")){
										// The removal, the toast and notifyDataSetChanged are posted
										// to the Activity's UI thread.
										((Activity)context).runOnUiThread(new Runnable(){
											public void run(){
												items.remove(item);
												Utils.ShowToast(context.getApplicationContext(), (String)obj.get("msg"));
												notifyDataSetChanged();
											}
										});
									
									}else{
										((Activity)context).runOnUiThread(new Runnable(){
											public void run(){
												Utils.ShowToast(context.getApplicationContext(), (String)obj.get("msg"));
												notifyDataSetChanged();
											}
										});
									}
								}
							}
						}.start();
					}
				})
				.setNegativeButton(R.string.filed_dialog_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
		
		holder.tvTitle.setText(item.getCommentdesc());
		holder.tvName.setText(item.getcustomer());
		// The comment date is passed to Utils.formatDisplayTime with the pattern "yyyy-MM-dd
		// HH:mm".
		holder.tvDate.setText(Utils.formatDisplayTime(item.getCommentdate(),"yyyy-MM-dd HH:mm"));
		// The icon is requested only for a non-empty path.
		if(!TextUtils.isEmpty(item.geticonPath()))
			loader.displayImage(item.geticonPath(), holder.ivIcon, options, animateFirstListener);
		return convertView;
	}

}
