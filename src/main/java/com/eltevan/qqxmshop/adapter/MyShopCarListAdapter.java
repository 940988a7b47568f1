/*
 * Backs the shopping-cart list: each row shows an entry's title, computed unit price, quantity and
 * image, and lets the user delete the entry or step its quantity up or down. Deletes and quantity
 * steps go to the server through addOrder on new threads. When the server accepts, those threads
 * also adjust AppQqxmshop's iMyCarCount and post MAIN_MY_CAR_COUNT to its cart handler. Unlike a per-call
 * holder, mItem and holder are fields shared by every row and listener. getView overwrites them on each bind, each click
 * handler first resets mItem from the position stored in the clicked view's id, and the worker
 * threads keep the mItem of their click. Cover taps and post-delete refreshes are passed to the
 * ShopClick and EventClick callbacks.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.Interface.ShopClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.main.ShopCarFragment;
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

/**
 * 购物车
 * 
 */

@SuppressLint("InflateParams")
public class MyShopCarListAdapter extends BaseAdapter {
	Context context;
	private ArrayList<CustomerCardItem> items;
	LayoutInflater li;
	/**
	 * Holds the item last bound by getView or last picked by a click handler; the delete and
	 * quantity threads take it when they are created.
	 */
	CustomerCardItem mItem;
	public HashMap<Integer, Boolean> isSelected;
	public ImageLoader loader;
	private DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	TextView tvCount;
	/**
	 * Refers to the holder of whichever row getView bound last. The quantity handlers write
	 * through it before notifyDataSetChanged rebinds the visible rows.
	 */
	ViewHolder holder = null;
	View emptyView;
	/**
	 * Both callbacks are set only by the four-argument constructor and are called from the
	 * cover-tap and delete listeners.
	 */
	ShopClick callBack;
	EventClick eventClick;
    /**
     * 构造器,只保存数据
     * @param context 上下文
     * @param textViewResourceId 视图
     * @param objects 数据
     * @param goodsName 未使用
     */
	public MyShopCarListAdapter(Context context, int textViewResourceId,ArrayList<CustomerCardItem> objects,List<String> goodsName) {
		// Only items is set, so getView's inflater, loader and options are unavailable after this
		// constructor.
		items = objects;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param ctx
	 *            上下文
	 * @param items
	 *            列表数据
	 */
	public MyShopCarListAdapter(Context ctx, ArrayList<CustomerCardItem> items,TextView tv, View emptyView) {
		// This constructor keeps the count view and empty view but leaves callBack and eventClick
		// unset; only the callback constructor supplies those.
		this.items = items;
		this.context = ctx;
		this.emptyView = emptyView;
		tvCount = tv;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = ImageLoader.getInstance();
		// Unlike the order adapter, images here are stretched to exactly fill the target view.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	public MyShopCarListAdapter(Context cot,ArrayList<CustomerCardItem> data,ShopClick shopClickCallBack,EventClick eventClickCallBack) {
		this.items = data;
		context = cot;
		this.callBack = shopClickCallBack;
		this.eventClick = eventClickCallBack;
		// The inflater, loader and options are created only when a context is given; with a null
		// context only the list is held.
		if(context!=null){
			li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.mipmap.ic_launcher)
					.showImageForEmptyUri(R.mipmap.ic_launcher)
					.showImageOnFail(R.mipmap.ic_launcher)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		}
	}

	/**
	 * Swaps the list reference without notifying; the context argument is ignored.
	 */
	public void setList(Context context, ArrayList<CustomerCardItem> items) {
		this.items = items;
	}

	public ArrayList<CustomerCardItem> getArray() {
		return items;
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
		// All rows report id 0, so positions, not ids, identify cart entries.
		return 0;
	}
	
	class ViewHolder {
		ImageView ivDelete;
		ImageView ivCover;
		TextView tvTitle;
		TextView tvUnitPrice;
		TextView TvEmployeeprice;
		TextView tvCount;
		ImageView ivPls; //加号
		ImageView ivMinis; //减号
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		mItem = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_shopcar_product_item, null);
			holder.ivDelete = (ImageView)convertView.findViewById(R.id.iv_unit_delete); //购物车删除按钮
			holder.ivCover = (ImageView)convertView.findViewById(R.id.iv_cover); //商品图片
			holder.tvTitle =  (TextView)convertView.findViewById(R.id.tv_title);
			holder.tvUnitPrice =  (TextView)convertView.findViewById(R.id.tv_unit_price);
			holder.tvCount =  (TextView)convertView.findViewById(R.id.tv_count);
			holder.ivPls =  (ImageView)convertView.findViewById(R.id.iv_pls);
			holder.ivMinis =  (ImageView)convertView.findViewById(R.id.iv_minis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cover view carries its row position in its id, so the ShopClick receiver can recover
		// the entry from v.getId().
		holder.ivCover.setId(position);
		holder.ivCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.ShopCarClick(v);
			}
		});
		
		holder.ivDelete.setId(position);
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The entry is captured once because the worker thread later deletes and removes
				// this same entry.
				final int tempPositon = v.getId();
				mItem=items.get(tempPositon);
				final CustomerCardItem tempItem = mItem;
				// The dialog message is built by formatting the entry's sale name into the
				// msg_by_car_dialog_title string resource.
				String tempTitle = String.format(context.getResources().getString(R.string.msg_by_car_dialog_title), mItem.getSalename());
				new DialogBasic.Builder(context)
				.setTitle(R.string.msg_dialog_title)
				.setMessage(tempTitle)
				.setPositiveButton(R.string.filed_dialog_ok,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// The delete request runs on a new thread after the user
										// confirms; cancel does nothing.
										new Thread(){
			        	    				public void run() {
			        	    					// Sends request 29 with the entry's order id; if the
			        	    					// result object is null, nothing in the list, count
			        	    					// or UI changes.
			        	    					addOrder mOrders = addOrder.getInstance(29,tempItem.getOrderid());
			        	    					if(mOrders.getObject() != null){
			    	    				        final Map<String,Object> obj = mOrders.getObject();
				    	    				    // Success is the string "true" under the key
				    	    				    // "success"; any other value takes the else branch,
				    	    				    // which only shows the server's msg and fires the
				    	    				    // event callback.
				    	    				    if(((String)obj.get("success")).equals("true")){
				    	    				    	// The global count drops by the entry's whole
				    	    				    	// quantity, e.g. a count of 7 minus an orderqty of
				    	    				    	// "3" leaves 4.
				    	    				    	int temp = AppQqxmshop.getInstance().iMyCarCount - Integer.parseInt(tempItem.getOrderqty());
				    								AppQqxmshop.getInstance().iMyCarCount = temp;
				    								AppQqxmshop.getInstance().getMyCarHandler().sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
				    								// The entry is removed on the UI thread and this
				    								// adapter does not call notifyDataSetChanged; the
				    								// UI-thread block calls
				    								// eventClick.eventViewASView(null, 0) instead.
				    	    				    	((Activity)context).runOnUiThread(new Runnable() {
														public void run() {
															items.remove(tempItem);
			    	    				    	    				// When the last entry is gone, a broadcast with
			    	    				    	    				// action UPDADE_CHECK and extra update=update is
			    	    				    	    				// sent.
			    	    				    	    				if(items.size()<=0){
														              Intent intTemp = new Intent();
        	    				                      				  intTemp.putExtra("update", "update");
        	    				                      				  intTemp.setAction(ShopCarFragment.UPDADE_CHECK);
        	    				                      				  context.sendBroadcast(intTemp);
			    	    				    	    				}
				    	    				    		    	Utils.ShowToast(context.getApplicationContext(), (String) obj.get("msg"));
				    	    				    				eventClick.eventViewASView(null,0);
				    	    				    			}
				    							    });
				    	    				    }else{
			    	    				    	((Activity)context).runOnUiThread(new Runnable() {
													public void run() {
			    	    				    		    	Utils.ShowToast(context.getApplicationContext(), (String) obj.get("msg"));
			    	    				    				eventClick.eventViewASView(null,0);
			    	    				    			}
			    							    });
			    	    				    }
			        	    					}
			        	    				}
			        	    			}.start(); 
									}
								})
				.setNegativeButton(R.string.filed_dialog_cancel,new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
											}
										}).show();
				
			}
		});
		
		holder.ivMinis.setId(position);
		holder.ivMinis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mItem = items.get(v.getId());
				// The new quantity is one less than the current one and is applied only if it
				// stays at least 1: "2" becomes "1", while "1" is refused with the msg_my_count
				// toast.
				int count = Integer.parseInt(mItem.getOrderqty()) - 1;
				if(count>=1){
					mItem.setOrderqty(""+count);
				    new ThreadGetMinisData().start();
				    holder.tvCount.setText(mItem.getOrderqty());
				    // Removing and re-adding at the same index puts the same object back, so the
				    // list order is unchanged before the refresh.
				    items.remove(v.getId());
				    items.add(v.getId(), mItem);
				    MyShopCarListAdapter.this.notifyDataSetChanged();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.msg_my_count), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		holder.ivPls.setId(position);
		holder.ivPls.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mItem = items.get(v.getId());
				String tempCount = mItem.getOrderqty();
				// There is no upper bound here: "4" becomes "5", then a thread sends a +1 request.
				mItem.setOrderqty(""+(Integer.parseInt(tempCount) + 1));
				new ThreadGetData().start();
				holder.tvCount.setText(mItem.getOrderqty());
				items.remove(v.getId());
				items.add(v.getId(), mItem);
				MyShopCarListAdapter.this.notifyDataSetChanged();
			}
		});
		holder.tvCount.setText(mItem.getOrderqty());
		// The title reads as sale name, the sale number in parentheses, then style name and color
		// name separated by two spaces.
		holder.tvTitle.setText(mItem.getSalename()
				               +"("+mItem.getSaleno()+")" 
				               + "  "
				               + mItem.getstyleName()+"  "+mItem.getcolorName());
		// The unit price is the wholesale price multiplied by the result of Utils.floatAdd on the
		// app-wide shopmarkup and "1", prefixed with a yuan sign.
		holder.tvUnitPrice.setText("￥"+Utils.mul(Float.parseFloat(mItem.getwholesale()),Utils.floatAdd(AppQqxmshop.getInstance().shopmarkup, "1")));
		loader.displayImage(mItem.getImageurl().trim(), holder.ivCover,options, animateFirstListener);
		return convertView;
	}
	
	/**
	 * Sends request 27 with the employee number, phone number, the sale number, order amount, color
	 * and style ids of the mItem taken when the thread is made, and a quantity delta of "1". If the
	 * server accepts it, it raises the global cart count by one and posts MAIN_MY_CAR_COUNT; else it takes
	 * the row's quantity back down.
	 */
	public class ThreadGetData extends Thread {
		CustomerCardItem mItem = MyShopCarListAdapter.this.mItem;

		@Override
		public void run() {
			// 数量+1
			addOrder Order = addOrder.getInstance(27,AppQqxmshop.getInstance().employeeno, // 员工号
					AppQqxmshop.getInstance().PhoneNumber, // 手机号
					mItem.getSaleno(), // 货号
					"1", // 订购数量
					mItem.getOrderamount(),
					mItem.getcolorid(),// 颜色
					mItem.getstyleid());
			if(Order.getObject() != null && "true".equals(Order.getObject().get("success"))){
				int temp = AppQqxmshop.getInstance().iMyCarCount + 1;
				AppQqxmshop.getInstance().iMyCarCount = temp;
				AppQqxmshop.getInstance().getMyCarHandler().sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
			}else{
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						mItem.setOrderqty(""+(Integer.parseInt(mItem.getOrderqty()) - 1));
						notifyDataSetChanged();
					}
				});
			}
		}
	}
	
	/**
	 * Same as ThreadGetData, except the quantity delta is "-1", the global cart count is lowered
	 * by one and a refused step takes the row's quantity back up.
	 */
	public class ThreadGetMinisData extends Thread {
		CustomerCardItem mItem = MyShopCarListAdapter.this.mItem;

		@Override
		public void run() {
			// 数量-1
			addOrder Order = addOrder.getInstance(27,AppQqxmshop.getInstance().employeeno, // 员工号
					AppQqxmshop.getInstance().PhoneNumber, // 手机号
					mItem.getSaleno(), // 货号
					"-1", // 订购数量
					mItem.getOrderamount(),
					mItem.getcolorid(),// 颜色
					mItem.getstyleid());
			if(Order.getObject() != null && "true".equals(Order.getObject().get("success"))){
				int temp = AppQqxmshop.getInstance().iMyCarCount - 1;
				AppQqxmshop.getInstance().iMyCarCount = temp;
				AppQqxmshop.getInstance().getMyCarHandler().sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
			}else{
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						mItem.setOrderqty(""+(Integer.parseInt(mItem.getOrderqty()) + 1));
						notifyDataSetChanged();
					}
				});
			}
		}
	}
}
