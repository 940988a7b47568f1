/*
 * Renders product reviews as list rows showing reviewer, formatted date, score, text and avatar,
 * plus up to three photo thumbnails when the review is marked as having images. Row views are
 * recycled through a ViewHolder kept in the row's tag, so every bind must reset any state a
 * previous review left behind. Tapping a thumbnail opens the album screen with the whole review
 * and the tapped index.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.OrderCommentItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.product.ActAlbumView;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 商品评价列表，评论内容已由接口解码
 */
@SuppressLint("InflateParams")
public class OrderCommentListAdapter extends BaseAdapter {
	private ArrayList<OrderCommentItem> items;
	private DisplayImageOptions options;
	public ImageLoader loader;
	Context context;
	LayoutInflater li;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvDate;
		TextView tvPoint;
		TextView tvContent;
		LinearLayout llImages;
		/**
		 * The three thumbnail slots, in display order; their count caps how many review photos are
		 * shown.
		 */
		ImageView[] ivImages;
	}

	public OrderCommentListAdapter(Context context, ArrayList<OrderCommentItem> items) {
		this.items = items;
		this.context = context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the thumbnail click handlers can capture the review shown in this row.
		final OrderCommentItem item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_order_comment_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tvPoint = (TextView) convertView.findViewById(R.id.tv_point);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.llImages = (LinearLayout) convertView.findViewById(R.id.ll_images);
			holder.ivImages = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.iv_news_one),
					(ImageView) convertView.findViewById(R.id.iv_news_two),
					(ImageView) convertView.findViewById(R.id.iv_news_three) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(item.getcustomer());
		// Formats the review date to the minute using the pattern given.
		holder.tvDate.setText(Utils.formatDisplayTime(item.getcommentdate(), "yyyy-MM-dd HH:mm"));
		holder.tvPoint.setText(item.getpoint() + "分");
		holder.tvContent.setText(item.getcommentdesc());
		loader.displayImage(item.geticonPath(), holder.ivIcon, options, animateFirstListener);

		// A recycled row may still show thumbnails from a review with more photos, so all three
		// are hidden first. INVISIBLE keeps their space, while GONE on the container below removes
		// the whole strip.
		for (ImageView iv : holder.ivImages) {
			iv.setVisibility(View.INVISIBLE);
		}
		// 有图片的评价显示前三张缩略图，点击进入大图浏览
		if ("1".equals(item.gettype())) {
			// Type "1" marks a review with photos; any other value, including null, hides the
			// strip.
			holder.llImages.setVisibility(View.VISIBLE);
			String[] list = item.getList();
			// Stops at whichever is shorter: with five photos only three slots fill, and with one
			// photo the other two stay invisible.
			for (int i = 0; i < list.length && i < holder.ivImages.length; i++) {
				// The loop index is copied to a final string so that each click handler keeps its
				// own slot number.
				final String index = Integer.toString(i);
				ImageView iv = holder.ivImages[i];
				iv.setVisibility(View.VISIBLE);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("comment", item);
						bundle.putString("type", "0");
						bundle.putString("index", index);
						Intent intent = new Intent(context, ActAlbumView.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				// The thumbnail URL is the app's base image URL plus the photo name, with w=60 and
				// h=100 appended as query parameters.
				loader.displayImage(AppQqxmshop.getInstance().defaultImgUrl + list[i] + "?w=60&h=100",
						iv, options, animateFirstListener);
			}
		} else {
			holder.llImages.setVisibility(View.GONE);
		}
		return convertView;
	}
}
