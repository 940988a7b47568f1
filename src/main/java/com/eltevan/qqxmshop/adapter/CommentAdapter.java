/*
 * Adapts a list of CommentItem objects to rows of a ListView. getView inflates view_comment_item
 * once per recycled view, caches its children in a ViewHolder, and then fills one of two layouts.
 * A row with an empty view-content type becomes a full comment with author, text, date, up to
 * three thumbnails, and like, reply and delete controls. Any other row becomes a card with a
 * title, subtitle and cover. The delete and like handlers make network calls on background threads
 * and apply the results on the UI thread, so the context must be an Activity. Handlers share the
 * items list and the AppQqxmshop fields employeeno and bNew.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.ActLogin;
import com.eltevan.qqxmshop.ActSubComment;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.addFeedback;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.vo.CommentItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.product.ActAlbumView;
import com.eltevan.qqxmshop.utils.Utils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CommentAdapter extends android.widget.BaseAdapter {

	/**
	 * First layer of the fade-in transition, so a loaded bitmap fades in from nothing.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	private ArrayList<CommentItem> items;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsIcon;
	/**
	 * Universal Image Loader singleton; every image in a row is loaded through it.
	 */
	public ImageLoader loader;
	LayoutInflater li;
	Context context;
	EventClick eventClick;
	/**
	 * Passed to every displayImage call in getView.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public HashMap<Integer, Boolean> isSelected;
	
	/**
	 * Only stores the list; context, inflater, loader and options stay unset, so getView needs one
	 * of the other constructors.
	 */
	public CommentAdapter(Context ctx, int textViewResourceId,
			ArrayList<CommentItem> data, List<String> tag) {
		items = data;
	}

	/**
	 * Thumbnail clicks are forwarded to the given EventClick. The options use default_icon as
	 * placeholder, empty-URI and failure image for thumbnails; optionsIcon uses the launcher icon
	 * for avatars and covers.
	 */
	public CommentAdapter(Context ctx, ArrayList<CommentItem> data,
			EventClick event) {
		items = data;
		context = ctx;
		eventClick = event;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.default_icon)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.default_icon)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.default_icon)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		optionsIcon = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.mipmap.ic_launcher)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.mipmap.ic_launcher).cacheOnDisc(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Stores the flag in isZhuanti and leaves eventClick unset. In optionsIcon the later
	 * cacheInMemory(false) overrides the earlier true, so avatars and covers here are cached on
	 * disk only.
	 */
	public CommentAdapter(Context ctx, ArrayList<CommentItem> data, boolean flag) {
		items = data;
		context = ctx;
		isZhuanti = flag;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		optionsIcon = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.mipmap.ic_launcher)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * The context argument is ignored. The adapter does not refresh itself, so the caller must
	 * call notifyDataSetChanged after swapping the list.
	 */
	public void setList(Context context, ArrayList<CommentItem> data) {
		items = data;
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller show up on the next refresh.
	 */
	public ArrayList<CommentItem> getArray() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	/**
	 * Every row reports id 0, so row ids cannot tell items apart.
	 */
	@Override
	public long getItemId(int pos) {
		return 0;
	}

	/**
	 * xUtils load callback that shows a finished bitmap by cross-fading it in over 300 ms.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		private final ViewHolder holder;

		public CustomBitmapLoadCallBack(ViewHolder holder) {
			this.holder = holder;
		}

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
			final TransitionDrawable transitionDrawable = new TransitionDrawable(
					new Drawable[] {
							TRANSPARENT_DRAWABLE,
							new BitmapDrawable(imageView.getResources(), bitmap) });
			imageView.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(300);
		}
	}

	/**
	 * Binds row pos. Views are reused, so every branch resets visibility and listeners instead of
	 * trusting the recycled state.
	 */
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final CommentItem temp = items.get(pos);
		// A new row is inflated without a parent and its children are looked up once. The holder
		// is stored as the tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_comment_item, null);
			holder.ll_list = (LinearLayout) convertView
					.findViewById(R.id.ll_list);
			holder.ll_gener = (LinearLayout) convertView
					.findViewById(R.id.ll_gener);
			holder.llImages = (LinearLayout) convertView
					.findViewById(R.id.ll_images);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tv_delete);

			holder.tvContentTitle = (TextView) convertView
					.findViewById(R.id.tv_content_title);
			holder.tvSubTitle = (TextView) convertView
					.findViewById(R.id.tv_sub_title);

			holder.ivCover = (ImageView) convertView
					.findViewById(R.id.iv_cover);

			holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.ivOne = (ImageView) convertView
					.findViewById(R.id.iv_news_one);
			holder.ivTwo = (ImageView) convertView
					.findViewById(R.id.iv_news_two);
			holder.ivThree = (ImageView) convertView
					.findViewById(R.id.iv_news_three);
			holder.tvZan = (TextView) convertView.findViewById(R.id.tv_zhan);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// An empty view-content type selects the comment layout; any other value selects the
		// title/cover card.
		if (TextUtils.isEmpty(temp.getviewcontenttype())) {
			holder.ll_list.setVisibility(View.GONE);
			holder.ll_gener.setVisibility(View.VISIBLE);

			// The row position is stored as the view id, so the listener reads
			// items.get(v.getId()) at click time rather than holding a captured item.
			holder.ivIcon.setId(pos);
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppQqxmshop.getInstance().bNew = true;
					CommentItem item = items.get(v.getId());
					Bundle bundle = new Bundle();
					bundle.putString("url", item.geticonPath());
					// Type "100" together with the avatar URL is what ActAlbumView receives for
					// this full-size avatar view.
					bundle.putString("type", "100");
					Intent intent = new Intent(context,
							ActAlbumView.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			});
			// Clears thumbnails left over from the recycled row before this row's images are
			// bound. INVISIBLE keeps their space in the layout.
			holder.ivOne.setVisibility(View.INVISIBLE);
			holder.ivTwo.setVisibility(View.INVISIBLE);
			holder.ivThree.setVisibility(View.INVISIBLE);
			// Delete is offered only when the comment's customer id equals the logged-in
			// employeeno.
			if (temp.getCustomerid().equals(
					AppQqxmshop.getInstance().employeeno))
				holder.tvDel.setVisibility(View.VISIBLE);
			else
				holder.tvDel.setVisibility(View.GONE);

			holder.tvDel.setId(pos);
			holder.tvDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final CommentItem item = items.get(v.getId());
					// Records the clicked row in the shared index field.
					index = v.getId();

					String msg = context
							.getResources()
							.getString(R.string.msg_delete_commenmt_title);
					new DialogBasic.Builder(context)
							.setTitle(R.string.msg_dialog_title)
							.setMessage(msg)
							.setPositiveButton(R.string.filed_dialog_queren,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Request 56 with the comment id runs off the UI
											// thread. If it returns no object, nothing happens and
											// no message is shown.
											new Thread() {
												@Override
												public void run() {

													publicClass order = publicClass
															.getInstance(56,
																	item.getCommentid(),
																	false);
													if (order.getObject() != null) {
														final Map<String, Object> obj = order
																.getObject();

														// Success is compared as the string "true". Both
														// outcomes show the server's "msg" text.
														if (obj.get("success")
																.equals("true")) {
															((Activity) context)
																	.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			// Removes by object rather than position, so the
																			// right item goes even if rows shifted while the
																			// request ran.
																			items.remove(item);
																			Utils.ShowToast(
																					context.getApplicationContext(),
																					(String) obj.get("msg"));
																			notifyDataSetChanged();
																		}

																	});
														} else {
															((Activity) context)
																	.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			Utils.ShowToast(
																					context.getApplicationContext(),
																					(String) obj.get("msg"));
																			notifyDataSetChanged();
																		}

																	});
														}
													}

												}
											}.start();
										}
									})
							.setNegativeButton(R.string.filed_dialog_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				}
			});
			// Leading space separates the count from the icon beside it in the text.
			holder.tvZan.setText(" " + temp.getlikes());

			holder.tvZan.setId(pos);
			holder.tvZan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					index = v.getId();

					final CommentItem item = items.get(v.getId());
					// A user who is not logged in is sent to ActLogin with type "0" instead of
					// liking.
					if (!TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
						if (item.getCustomerid().equals(
								AppQqxmshop.getInstance().employeeno)) {
							// Liking one's own post is refused locally with a toast, and no
							// request is sent.
							Utils.ShowToast(context, "不能对自己发布的帖子点赞");

						} else {
							// Request 61 sends the comment id and the user's employeeno; the
							// server's success flag decides the outcome.
							new Thread() {
								@Override
								public void run() {
									addFeedback order = addFeedback.getInstance(
											61, item.getCommentid(),
											AppQqxmshop.getInstance().employeeno,true);
									if (order.getObject() != null) {
										Map<String, Object> obj = order
												.getObject();
										final boolean bTure = obj.get(
												"success").equals("true");
										if (bTure) {
											// Builds a copy of the item with likes one higher
											// instead of mutating it. For example, likes " 12"
											// trims to 12 and becomes "13". A like count that is
											// not a number throws NumberFormatException on this
											// thread.
											final CommentItem temp = new CommentItem();
											temp.setCommentid(item
													.getCommentid());
											temp.setCustomerid(item
													.getCustomerid());
											temp.setCommentdesc(item
													.getCommentdesc());
											temp.setCommentdate(item
													.getCommentdate());
											temp.seticonPath(item.geticonPath());
											temp.setlikes(""
													+ (Integer.parseInt(item
															.getlikes().trim()) + 1));
											temp.setsubcomments(item
													.getsubcomments());
											temp.settype(item.gettype());
											temp.setList(item.getList());
											temp.setcustomer(item.getcustomer());
											((Activity) context)
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															// Replaces the item at its current position on the
															// UI thread, then redraws so the new count shows.
															items.set(items.indexOf(item), temp);
															notifyDataSetChanged();

														}

													});
										} else {
											((Activity) context)
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															Utils.ShowToast(
																	context,
																	"不能重复点赞");
														}

													});
										}
									}
								}
							}.start();
						}
					} else {
						AppQqxmshop.getInstance().bNew = true;
						Bundle bundle1 = new Bundle();
						bundle1.putString("type", "0");
						Intent intent1 = new Intent(context,
								ActLogin.class);
						intent1.putExtras(bundle1);
						context.startActivity(intent1);
					}
				}
			});
			// Shows the reply count with the same leading-space spacing as the like count.
			holder.tvComment.setText(" " + temp.getsubcomments());

			holder.tvComment.setId(pos);
			holder.tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replying also requires login; otherwise the same ActLogin redirect as liking
					// is used.
					if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
						AppQqxmshop.getInstance().bNew = true;
						Bundle bundle1 = new Bundle();
						bundle1.putString("type", "0");
						Intent intent1 = new Intent(context,
								ActLogin.class);
						intent1.putExtras(bundle1);
						context.startActivity(intent1);
					} else {
						final CommentItem item = items.get(v.getId());
						AppQqxmshop.getInstance().bNew = true;
						Bundle bundle = new Bundle();
						// Passes the whole item to ActSubComment as a Serializable extra.
						bundle.putSerializable("item", item);
						Intent intent = new Intent(context,
								ActSubComment.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
			holder.tvName.setText(temp.getcustomer());
			holder.tvTitle.setText(temp.getCommentdesc());
			// The comment date is shown as year-month-day hours:minutes.
			holder.tvDate.setText(Utils.formatDisplayTime(temp.getCommentdate(),
					"yyyy-MM-dd HH:mm"));

			// Type "1" marks a comment with attached images; only then are the image paths read.
			if ("1".equals(temp.gettype())) {
				holder.llImages.setVisibility(View.VISIBLE);
				String[] list = temp.getList();
				if (list != null) {
					for (int i = 0; i < list.length; i++) {

						String url = list[i];
						// Each path is prefixed with the app's image base URL, and the query asks
						// for a 60×100 image. For example, path "a.jpg" becomes base +
						// "a.jpg?w=60&h=100".
						url = AppQqxmshop.getInstance().defaultImgUrl + url
								+ "?w=60&h=100";
						// Only the first three paths get a slot; later paths are skipped. The tag
						// holds the image index "0" to "2" and the id holds the row, so the
						// EventClick handler can tell which image of which row was tapped.
						switch (i) {
						case 0:
							holder.ivOne.setTag("" + 0);
							holder.ivOne.setId(pos);
							holder.ivOne.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									eventClick.eventClick(v);
								}
							});
							loader.displayImage(url, holder.ivOne, options,
									animateFirstListener);
							holder.ivOne.setVisibility(View.VISIBLE);
							break;
						case 1:
							holder.ivTwo.setTag("" + 1);
							holder.ivTwo.setId(pos);
							holder.ivTwo.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									eventClick.eventClick(v);
								}
							});
							loader.displayImage(url, holder.ivTwo, options,
									animateFirstListener);
							holder.ivTwo.setVisibility(View.VISIBLE);
							break;
						case 2:
							holder.ivThree.setTag("" + 2);
							holder.ivThree.setId(pos);
							holder.ivThree.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									eventClick.eventClick(v);
								}
							});
							loader.displayImage(url, holder.ivThree, options,
									animateFirstListener);
							holder.ivThree.setVisibility(View.VISIBLE);
							break;
						}
					}
				}

			} else
				holder.llImages.setVisibility(View.GONE);
			// Resets the avatar before loading so a recycled row never shows the previous author.
			// A comment with no icon path shows the launcher icon.
			holder.ivIcon.setImageResource(R.mipmap.comment_def);
			if (!TextUtils.isEmpty(temp.geticonPath())) {
				loader.displayImage(temp.geticonPath(), holder.ivIcon,
						optionsIcon, animateFirstListener);

			} else
				holder.ivIcon.setImageResource(R.mipmap.ic_launcher);

		} else {
			// Card layout: the comment widgets are hidden, and the cover loads with optionsIcon.
			holder.ll_list.setVisibility(View.VISIBLE);
			holder.ll_gener.setVisibility(View.GONE);
			holder.tvContentTitle.setText(temp.gettitle());
			holder.tvSubTitle.setText(temp.getsubtitle());
			loader.displayImage(temp.getimageurl(), holder.ivCover, optionsIcon,
					animateFirstListener);
		}
		return convertView;
	}

	/**
	 * Fades an image in only the first time its URI loads. displayedImages is static and
	 * synchronized, so it is shared by all instances and threads and grows by one entry per
	 * distinct URI.
	 */
	public static class ImageLoadingListenerImpl extends
			SimpleImageLoadingListener {

		public static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
					System.out.println("===> loading " + imageUri);
				}
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// On an out-of-memory failure, both the memory and disk caches of the loader are
			// emptied; other failure types are ignored.
			switch (failReason.getType()) {
			case OUT_OF_MEMORY:
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				break;
			}
		}
	}

	/**
	 * Child views of one inflated row, kept in the row's tag so getView finds them without
	 * searching again.
	 */
	class ViewHolder {
		LinearLayout ll_list;
		LinearLayout ll_gener;
		TextView tvContentTitle;
		TextView tvSubTitle;

		ImageView ivCover;
		TextView tvTitle;
		TextView tvName;
		TextView tvDate;
		TextView tvDel;

		LinearLayout llImages;

		ImageView ivOne;
		ImageView ivTwo;
		ImageView ivThree;
		ImageView ivIcon;
		ImageView ivDel;

		TextView tvZan;
		TextView tvComment;
	}

	/**
	 * Position of the last row whose delete or like control was tapped.
	 */
	int index = 0;
	/**
	 * Set only by the boolean constructor.
	 */
	boolean isZhuanti;
	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

}
