/*
 * Renders home-page rows of HotSaleNoInfo into one shared item layout, showing at most one section
 * per row, chosen by the item's type string. Types "1" and "2" show a single image whose click
 * opens a product, list, detail or web screen chosen by viewcontenttype. Types "4" and "5" show
 * three tiles from blockContents and hand their clicks to the HomeClickInterface given at
 * construction. All images load through the universal image loader singleton with the options
 * built in the constructor and one shared first-display listener.
 */
package com.eltevan.qqxmshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.ActHomeDetail;
import com.eltevan.qqxmshop.ActHomeList;
import com.eltevan.qqxmshop.ActWeb;
import com.eltevan.qqxmshop.Interface.HomeClickInterface;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.api.vo.ScrollContentItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeRecyclerAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, HotSaleNoInfo> {
	/**
	 * Shows default_icon while loading, for an empty URI and on failure, caches on disc, and
	 * decodes ARGB_8888 scaled EXACTLY; every displayImage call in this adapter passes these
	 * options.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions optionsNone;
	/**
	 * One listener instance is shared by every row and image.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	Context context;
	/**
	 * Receives clicks from the three tiles of type "4" and "5" rows; this adapter does no
	 * navigation for those rows itself.
	 */
	HomeClickInterface clickInteface;
	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * The context is kept to build Intents and call startActivity from the type "1" and "2" click
	 * handlers.
	 */
	public HomeRecyclerAdapter(List<HotSaleNoInfo> dataList, Context context,
			HomeClickInterface clickInteface) {
		super(dataList);
		this.context = context;
		this.clickInteface = clickInteface;

		options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_icon). // 设置图片下载期间显示的图片
				showImageForEmptyUri(R.mipmap.default_icon).// 设置图片Uri为空或是错误的时候显示的图片
				showImageOnFail(R.mipmap.default_icon). // 设置图片加载或解码过程中发生错误显示的图片
				cacheOnDisc(true). // 设置下载的图片是否缓存在SD卡中
				bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build(); // 创建配置过得DisplayImageOption对象

		optionsNone = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.default_icon). // 设置图片下载期间显示的图片
				showImageForEmptyUri(R.mipmap.default_icon).// 设置图片Uri为空或是错误的时候显示的图片
				showImageOnFail(R.mipmap.default_icon). // 设置图片加载或解码过程中发生错误显示的图片
				cacheOnDisc(true). // 设置下载的图片是否缓存在SD卡中
				bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * 用于创建ViewHolder
	 */
	@Override
	public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater,
			ViewGroup parent, int viewType) {
		// ViewHolder用于缓存控件
		
		View view = inflater.inflate(R.layout.view_home_list_item, parent, false);
		// Every viewType inflates the same layout into the same holder, so the type returned by
		// getItemViewType does not change what is built.
		return new ViewHolder(view);
	}

	/**
	 * 用于绑定ViewHolder
	 */
	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder1, int position,
			final HotSaleNoInfo item) {
		// This cast holds because createViewHolder always returns a ViewHolder.
		ViewHolder holder = (ViewHolder) holder1;
		// Holders are recycled, so every section is hidden before one is shown again; otherwise a
		// row that last showed, say, the block section would keep it visible. llDesc is never made
		// visible in this method.
		holder.llHot.setVisibility(View.GONE);
		holder.llDesc.setVisibility(View.GONE);
		holder.llBlock.setVisibility(View.GONE);
		holder.llSuper.setVisibility(View.GONE);
		holder.llPannel.setVisibility(View.GONE);
		
		// getType() must be non-null here. A type other than "1", "2", "4" or "5" leaves every
		// section hidden, so the row shows nothing.
		if (item.getType().equals("1")) {
			holder.llPannel.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					item.getImageurl(),
					holder.ivPannelHot, options,
					animateFirstListener);
			// The item is stored as the view's tag, and the listener reads it back from the view
			// at click time.
			holder.ivPannelHot.setTag(item);
			holder.ivPannelHot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final HotSaleNoInfo item = (HotSaleNoInfo) v.getTag();
					// Inside this branch the type is "1", so the three type checks always pass,
					// and only viewcontenttype "1004" blocks navigation.
					if (!item.getType().equals("3")
							&& !item.getType().equals("4")
							&& !item.getType().equals("5")
							&& !"1004".equals(item.getViewcontenttype())) {
						Bundle bundle = new Bundle();
						Intent intent = null;
						// TextUtils.isEmpty also accepts null, so a missing viewcontenttype opens
						// product detail. Because this test runs first, the equals calls below
						// only ever run on a non-empty string.
						if ("1001".equals(item.getViewcontenttype()) || TextUtils.isEmpty(item.getViewcontenttype())) {
							bundle.putString("saleno", item.getSaleno());
							intent = new Intent(context, ActProductDetail.class);
						}else if (item.getViewcontenttype().equals("1003")) {
							bundle.putString("title", item.getSalename());
							bundle.putString("contenttype", item.getcontenttype());
							bundle.putString("orderid", item.getorderid());
							intent = new Intent(context, ActHomeList.class);
						} else if (item.getViewcontenttype().equals("1002")) {
							bundle.putString("contenttype",
									item.getcontenttype());
							bundle.putString("orderid", item.getorderid());
							intent = new Intent(context, ActHomeDetail.class);
						} else if (item.getViewcontenttype().equals("1005")) {
							bundle.putString("url", item.getDetailimageurl());
							intent = new Intent(context, ActWeb.class);
							intent.putExtras(bundle);
						}
						// Any other viewcontenttype leaves intent null, so the click does nothing.
						if (intent != null) {
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}

				}
			});

		} else if (item.getType().equals("2")) {
			holder.llHot.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					item.getImageurl(),
					holder.ivHot, options,
					animateFirstListener);
			holder.llHot.setTag(item);
			holder.llHot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final HotSaleNoInfo item = (HotSaleNoInfo) v.getTag();
					if (!item.getType().equals("3")
							&& !item.getType().equals("4")
							&& !item.getType().equals("5")
							&& !"1004".equals(item.getViewcontenttype())) {
						Bundle bundle = new Bundle();
						Intent intent = null;
						if ("1001".equals(item.getViewcontenttype()) || TextUtils.isEmpty(item.getViewcontenttype())) {
							bundle.putString("saleno", item.getSaleno());
							intent = new Intent(context, ActProductDetail.class);
						}else if (item.getViewcontenttype().equals("1003")) {
							bundle.putString("title", item.getSalename());
							bundle.putString("contenttype", "1003");
							bundle.putString("orderid", item.getorderid());
							intent = new Intent(context, ActHomeList.class);
						} else if (item.getViewcontenttype().equals("1002")) {
							bundle.putString("contenttype", "1002");
							bundle.putString("orderid", item.getorderid());
							intent = new Intent(context, ActHomeDetail.class);
						} else if (item.getViewcontenttype().equals("1005")) {
						}
						if (intent != null) {
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}

				}
			});
		} else if (item.getType().equals("4")) {
			holder.llBlock.setVisibility(View.VISIBLE);
			// blockContents must hold at least three entries, because get(0), get(1) and get(2)
			// throw IndexOutOfBoundsException on a shorter list.
			ArrayList<ScrollContentItem> block = item.getblockContents();
			ScrollContentItem temp = block.get(0);
			
			
			// Each tile keeps its own ScrollContentItem as its tag.
			holder.ivOne.setTag(temp);
			holder.ivOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ScrollContentItem temp =(ScrollContentItem)v.getTag();
					 // Passes the view, viewcontenttype, saleno, detail image URL and getOrdered()
					 // to pannelClick, leaving the target screen to the caller.
					 clickInteface.pannelClick(v,temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
			});
			ImageLoader.getInstance().displayImage(temp.getImageurl(),
					holder.ivOne, options, animateFirstListener);

			ScrollContentItem temp1 = block.get(1);
			holder.ivTwo.setTag(temp1);
			holder.ivTwo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ScrollContentItem temp =(ScrollContentItem)v.getTag();
					 clickInteface.pannelClick(v,temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
			});
			ImageLoader.getInstance().displayImage(temp1.getImageurl(),
					holder.ivTwo, options, animateFirstListener);

			ScrollContentItem temp2 = block.get(2);
			holder.ivThree.setTag(temp2);
			holder.ivThree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ScrollContentItem temp =(ScrollContentItem)v.getTag();
					 clickInteface.pannelClick(v,temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
			});
			ImageLoader.getInstance().displayImage(temp2.getImageurl(),
					holder.ivThree, options, animateFirstListener);
		} else if (item.getType().equals("5")) {
			// Same three-tile pattern as type "4", but it fills the ivS* views inside llSuper.
			holder.llSuper.setVisibility(View.VISIBLE);
			ArrayList<ScrollContentItem> block = item.getblockContents();
			ScrollContentItem temp = block.get(0);
			holder.ivSOne.setTag(temp);
			holder.ivSOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ScrollContentItem temp =(ScrollContentItem)v.getTag();
					 clickInteface.pannelClick(v,temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
			});
			ImageLoader.getInstance().displayImage(temp.getImageurl(),
					holder.ivSOne, options, animateFirstListener);

			ScrollContentItem temp1 = block.get(1);
			holder.ivSTwo.setTag(temp1);
			holder.ivSTwo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ScrollContentItem temp =(ScrollContentItem)v.getTag();
					 clickInteface.pannelClick(v,temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
			});
			ImageLoader.getInstance().displayImage(temp1.getImageurl(),
					holder.ivSTwo, options, animateFirstListener);

			ScrollContentItem temp2 = block.get(2);
			holder.ivSThree.setTag(temp2);
			holder.ivSThree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ScrollContentItem temp =(ScrollContentItem)v.getTag();
					 clickInteface.pannelClick(v,temp.getViewcontenttype(),temp.getSaleno(),temp.getDetailimageurl(),temp.getOrdered());
				}
			});
			ImageLoader.getInstance().displayImage(temp2.getImageurl(),
					holder.ivSThree, options, animateFirstListener);
		}

	}

	/**
	 * 获取Item视图的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Position 0 gets type 0 and every other position gets type 1. For example, position 3
		// gives 1.
		return position == 0 ? 0 : 1;
	}

	/**
	 * ViewHolder类，用于缓存待显示的数据
	 */
	public class ViewHolder extends BaseRecyclerViewHolder {
		AnimationSet set;
		ImageView ivHot = (ImageView) findView(R.id.iv_hot);
		LinearLayout llHot = (LinearLayout) findView(R.id.ll_hot);
		LinearLayout llDesc = (LinearLayout) findView(R.id.ll_hot_desc);
		LinearLayout llBlock = (LinearLayout) findView(R.id.ll_block);
		LinearLayout llSuper = (LinearLayout) findView(R.id.ll_super);
		LinearLayout llPannel = (LinearLayout) findView(R.id.ll_pannel);

		ImageView ivPannelHot = (ImageView) findView(R.id.iv_pannel_hot);
		ImageView ivOne = (ImageView) findView(R.id.iv_one);
		ImageView ivTwo = (ImageView) findView(R.id.iv_two);
		ImageView ivThree = (ImageView) findView(R.id.iv_three);
		ImageView ivSOne = (ImageView) findView(R.id.iv_sone);
		ImageView ivSTwo = (ImageView) findView(R.id.iv_stwo);
		ImageView ivSThree = (ImageView) findView(R.id.iv_sthree);
		protected ViewHolder(View mView) {
			super(mView);
		}
	}

	public class ViewHolder2 extends BaseRecyclerViewHolder {
		public TextView mTitle = (TextView) findView(R.id.id_title);
		public TextView mTitle1 = (TextView) findView(R.id.id_title1);

		protected ViewHolder2(View mView) {
			super(mView);
		}
	}

	/**
	 * An xUtils bitmap callback that swaps a loaded bitmap in with a cross-fade instead of setting
	 * it directly.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		private final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
				android.R.color.transparent);

		/**
		 * The holder is stored here, but fadeInDisplay works only on the container it is given.
		 */
		private final ViewHolder holder;

		public CustomBitmapLoadCallBack(ViewHolder holder) {
			this.holder = holder;
		}

		/**
		 * Left empty, so no progress is shown while the image downloads.
		 */
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
			// Layer 0 is the transparent starting drawable and layer 1 is the decoded bitmap,
			// wrapped with the view's resources so it scales for the screen density.
			final TransitionDrawable transitionDrawable = new TransitionDrawable(
					new Drawable[] {
							TRANSPARENT_DRAWABLE,
							new BitmapDrawable(imageView.getResources(), bitmap) });
			imageView.setImageDrawable(transitionDrawable);
			// Fades from layer 0 to layer 1 over 300 ms.
			transitionDrawable.startTransition(300);
		}
	}

}
