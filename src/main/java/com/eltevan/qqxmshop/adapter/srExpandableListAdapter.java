/*
 * Adapts a list of SendOrderBySrArr groups to an ExpandableListView. Each group row shows the
 * order summary from getMyOrderItem. Each group has exactly one child row, which holds an action
 * button, a warehouse name and a nested list of that group's orders. The nType argument picks the
 * mode: 77 makes the group status a clickable label and gives the button one action, 66 gives the
 * button one of two actions by order status, and any other value hides the button. A button press
 * runs shippingOrder on a background thread, then on the UI thread removes or edits the group in
 * the shared items list and calls notifyDataSetChanged so every row rebinds.
 */
package com.eltevan.qqxmshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.shippingOrder;
import com.eltevan.qqxmshop.api.vo.SendOrderBySrArr;
import com.eltevan.qqxmshop.api.vo.SendOrderBySrItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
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

public class srExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * The caller's list itself, not a copy. The button handler removes from it and edits it in
	 * place, so the caller sees those changes.
	 */
	private ArrayList<SendOrderBySrArr> items;
	LayoutInflater inflater;
	Context context;
	public ImageLoader loader;
	private DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	/**
	 * Scratch fields that each getGroupView call overwrites; they hold the last group bound, not
	 * any particular one.
	 */
	SendOrderBySrArr item;
	SendOrderBySrItem myOrder;
	/**
	 * Written by each getChildView call. A mode other than 77 or 66 leaves the value from the
	 * previous call.
	 */
	int code;
	public HashMap<Integer, Boolean> isSelected;
	int type;
	private EventClick callback;

	/**
	 * The context must be an Activity, because results are posted through a cast to Activity and
	 * runOnUiThread. Images show the launcher icon as stub, empty-URI and failure placeholder, and
	 * are cached in memory and on disc.
	 */
	public srExpandableListAdapter(Context context,
			ArrayList<SendOrderBySrArr> items, String type, int nType,
			EventClick listener) {
		this.items = items;
		this.context = context;
		this.type = nType;
		this.callback = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE).build();
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group: the detail panel built in getChildView, which lists all of the
		// group's orders itself.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With one child per group, childPosition is 0, so this returns the group's first order.
		return items.get(groupPosition).getMyOrders().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	class ViewHolder {
		TextView tvStatus, tvOrderId, tvName, tvPhone, tvAddress;
		ImageView ivUp, ivCover;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		item = items.get(groupPosition);
		myOrder = item.getMyOrderItem();
		ViewHolder holder = new ViewHolder();
		// Views are inflated and looked up only when no recycled view is given; a recycled view
		// carries its holder in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.view_sr_order_item, null);

			holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
			holder.tvOrderId = (TextView) view.findViewById(R.id.tv_orderid);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
			holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			holder.ivUp = (ImageView) view.findViewById(R.id.iv_up);
			holder.ivCover = (ImageView) view.findViewById(R.id.iv_cover);

			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		if (isExpanded)
			holder.ivUp.setBackgroundResource(R.mipmap.down);
		else
			holder.ivUp.setBackgroundResource(R.mipmap.up);

		// In mode 77 the order is put in the status view's tag, so the EventClick callback can
		// tell from the view which order was tapped.
		if (type == 77) {
			holder.tvStatus.setText("导航");
			holder.tvStatus.setTag(myOrder);
			holder.tvStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.eventClick(v);
				}
			});
		} else {
			holder.tvStatus.setText(myOrder.getco_orderstatus());
		}
		holder.tvOrderId.setText(myOrder.getorderid());
		holder.tvOrderId.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.tvName.setText(myOrder.getsaleno());
		holder.tvPhone.setText(myOrder.gethomephone());
		holder.tvAddress.setText(myOrder.getdeliveryaddressnm());
		// getimageurl must not be null, since trim is called on it; the trimmed URL is what the
		// loader fetches and caches by.
		loader.displayImage(myOrder.getimageurl().trim(), holder.ivCover,
				options, animateFirstListener);

		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new child view is inflated on every call and convertView is ignored, so the button's
		// id, tag and listener are rebuilt from the current items on every bind.
		View view = inflater.inflate(R.layout.view_sr_order_sub_item, null);

		final Button btn = (Button) view.findViewById(R.id.btn_pay);
		if (type == 77) {
			code = 78;
			btn.setText("确认送达");
		} else if (type == 66) {
			// Mode 66 decides by the first order's status: the literal 出货指示 gives code 83, and any
			// other status gives 76. For example, after a successful 83 action the status becomes
			// 出货进行中, so the next bind gives 76.
			if ("出货指示".equals(items.get(groupPosition).getMyOrders().get(0).getco_orderstatus())) {
				code = 83;
				btn.setText("提货");
			} else {
				code = 76;
				btn.setText("送货");
			}
		} else {
			btn.setVisibility(View.GONE);
		}
		// action code of this group's button, kept apart from later groups
		final int btnCode = code;

		// The tag carries the first order's id sent to shippingOrder, and the id carries the group
		// index read back in onClick.
		btn.setTag(items.get(groupPosition).getMyOrders().get(0).getorderid());
		btn.setId(groupPosition);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final int index = v.getId();
				// The network call runs off the UI thread. List changes are posted back with
				// runOnUiThread because an adapter's data may only change on the UI thread.
				new Thread() {

					public void run() {
						final shippingOrder order = shippingOrder
								.getInstance(btnCode, v.getTag().toString(),
										AppQqxmshop.getInstance().srid);

						// A null result object shows nothing and leaves the list unchanged.
						if (order.getObject() != null) {
							final Map<String, Object> obj = order.getObject();
							// The success value is compared as the string "true". The msg value is
							// toasted in both outcomes.
							if (((String) obj.get("success")).equals("true")) {
								((Activity) context).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Codes 76 and 78 drop the whole group. Code 83 keeps the
										// group and rewrites the first order's status, which
										// changes the button offered on the next bind.
										if (btnCode == 76 || btnCode == 78) {
											items.remove(index);
										} else {
											SendOrderBySrItem item = items.get(index).getMyOrders().get(0);
											item.setco_orderstatus("出货进行中");
											items.get(index).getMyOrders().remove(0);
											items.get(index).getMyOrders().add(0, item);
										}
										Utils.ShowToast(
												context.getApplicationContext(),
												(String) obj.get("msg"));
										// Makes the list rebind every visible group and child, so
										// the changed items and fresh button ids take effect.
										notifyDataSetChanged();
									}
								});
							}else {
								((Activity) context).runOnUiThread(new Runnable() {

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
		});

		// The warehouse shown is the first order's, even when the group holds several orders.
		TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvAddress
				.setText(items.get(groupPosition).getMyOrders()
						.get(0).getwarehousename());

		ListView lvList = (ListView) view.findViewById(R.id.lv_list);
		// The nested list gets the group's own order list, so it shows every order in the group.
		SrOrderDetailListAdapter adapter = new SrOrderDetailListAdapter(
				context, items.get(groupPosition).getMyOrders(), 0);
		lvList.setAdapter(adapter);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
