/*
 * Shows coupon rows for the "my discounts" list and lets the user pick at most one coupon when
 * Type is not 0. getView fills each row from a DiscountItem, reusing cached ViewHolders, and wires
 * a checkbox and an expand toggle. The chosen row is not kept in the adapter but in
 * AppQqxmshop.getInstance().nSel, which getView reads to check a box and the checkbox listener
 * writes before calling notifyDataSetChanged. The listener checks the coupon type against
 * couponeType and the coupon's thresholds against the order total in the same singleton.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.DiscountItem;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠
 */
@SuppressLint("InflateParams")
public class DiscountListAdapter_news extends BaseAdapter {
	/**
	 * Backing list shared with the caller; getCount, getItem, getView and the click listener all
	 * index into it, so it must be set before the list is shown.
	 */
	private ArrayList<DiscountItem> items;

	/**
	 * Set only by the four-argument constructor; getView inflates every new row with it.
	 */
	LayoutInflater li;
	public HashMap<Integer, Boolean> isSelected;
	Context context;
	int Type;//0:列表 1:选择
	int couponeType;//1:消费券区（仅可用消费券）；其他:仅可用优惠券

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must do
	 * that to redraw; ctx is not used.
	 */
	public void setList(Context ctx,ArrayList<DiscountItem> data){
		items = data;
	}
	
	public DiscountListAdapter_news(Context ctx, ArrayList<DiscountItem> data,int Type,int couponeType) {
		items = data;
		this.context=ctx;
		this.Type=Type;
		this.couponeType=couponeType;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DiscountListAdapter_news(Context context, int textViewResourceId, ArrayList<DiscountItem> data, List<String> tag) {
		items = data;
	}

	/**
	 * Returns the backing list itself, so changes made through it change what the adapter shows.
	 */
	public ArrayList<DiscountItem> getArray(){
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		final DiscountItem item = items.get(position);
		ViewHolder holder;
		// A null convertView means a new row: inflate it and cache its child views in a ViewHolder
		// stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_discount_item_new, null);
			holder.ll_discount = (LinearLayout) convertView.findViewById(R.id.ll_discount);
			holder.ll_updown = (LinearLayout) convertView.findViewById(R.id.ll_updown);
			holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.tv_end_data = (TextView) convertView.findViewById(R.id.tv_end_data);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvMenoy = (TextView) convertView.findViewById(R.id.tv_menoy);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tvMin = (TextView) convertView.findViewById(R.id.tv_min);
			holder.tvEndCount = (TextView) convertView.findViewById(R.id.tv_end_count);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvUsingDesc = (TextView) convertView.findViewById(R.id.tv_discount_using_desc);
			holder.tv_discount_desc = (TextView) convertView.findViewById(R.id.tv_discount_desc);
			holder.cbSel = (CheckBox) convertView.findViewById(R.id.cb_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (Type==0) {
			holder.cbSel.setVisibility(View.GONE);
		}else{
			holder.cbSel.setVisibility(View.VISIBLE);
		}
		// Single selection: only the row whose position equals the global nSel is checked, so
		// after notifyDataSetChanged a previously checked row is unchecked.
		if (AppQqxmshop.getInstance().nSel == position) {
			holder.cbSel.setChecked(true);
		} else {
			holder.cbSel.setChecked(false);
		}
		// The checkbox's id is overwritten with the row position so the listener can find its item
		// through v.getId(); because this runs on every bind, a recycled checkbox always carries
		// its current row.
		holder.cbSel.setId(position);
		holder.cbSel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays "0" if reading the minimum amount throws, which makes the threshold check
				// pass.
				String allowamount = "0";

				final DiscountItem temp = items.get(v.getId());
				try {
					allowamount = temp.getminuseamt();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// In the consumption-coupon zone (couponeType 1) only type "1001" coupons are
				// allowed; anywhere else "1001" coupons are refused, and the box is unchecked
				// again.
				if(couponeType==1) {
					if (!"1001".equals(temp.getcouponltype())) {
						String str = String.format("此券需支付满%s才能使用", temp.getminuseamt());
						Utils.ShowToast(context,"不能使用此优惠券。");
						((CheckBox)v).setChecked(false);
						return;
					}
				}else {
					if("1001".equals(temp.getcouponltype())) {
						Utils.ShowToast(context,"此消费券只能用于购买消费券区商品使用。");
						((CheckBox)v).setChecked(false);
						return;
					}
				}
				// The base total comes from a different singleton field depending on couponeType,
				// then is passed through Utils.floattract with Bonusbalance.
				float total = 0;
				if(couponeType!=1) {
					total=AppQqxmshop.getInstance().orignalotal;
				}else {
					total=AppQqxmshop.getInstance().orignalGenerTotal;
				}

				total=Utils.floattract(total+"",AppQqxmshop.getInstance().Bonusbalance);
				// Two checks: total at least the minimum amount, and at least the face value. With
				// total 120, minimum "100" and value "20" the selection is kept; with minimum
				// "150" the "需支付满150" toast appears.
				if (total >= Float.parseFloat( allowamount)) {
					if(total>=Float.parseFloat(temp.getdiscountvalue())) {
						// CompoundButton toggles before calling the click listener, so isChecked
						// is the new state; unchecking clears the selection to -1.
						if (((CheckBox)v).isChecked()) {
							AppQqxmshop.getInstance().nSel=v.getId();
						} else {
							AppQqxmshop.getInstance().nSel=-1;
						}
					}else {
						((CheckBox)v).setChecked(false);
						String str = String.format("超出您所需支付的金额");
						Utils.ShowToast(context,str);
					}
				} else {
					((CheckBox)v).setChecked(false);
					String str = String.format("此券需支付满%s才能使用", temp.getminuseamt());
					Utils.ShowToast(context,str);
				}
				// Redraws all rows so every checkbox is re-derived from nSel.
				notifyDataSetChanged();
			}
		});

		if ("1001".equals(item.getcouponltype())){
			holder.tvType.setText("消费券");
		}else{
			holder.tvType.setText("优惠券");
		}
		// Collapsed on every bind so a recycled row does not keep the previous row's expanded
		// details; ll_updown carries the details panel in its tag for the toggle.
		holder.ll_discount.setVisibility(View.GONE);
		holder.ll_updown.setTag(holder.ll_discount);
		holder.ll_updown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout ll = (LinearLayout) v.getTag();
				if (ll.getVisibility() == View.VISIBLE) {
					ll.setVisibility(View.GONE);
				}else if (ll.getVisibility() == View.GONE) {
					ll.setVisibility(View.VISIBLE);
				}
			}
		});

		// Days left: empty hides the warning, a value of 5 or less shows it, e.g. "3" gives
		// "(仅剩3天)"; larger values hide it.
		String count = item.getvalidday();
		if(TextUtils.isEmpty(count)){
			holder.tvEndCount.setVisibility(View.GONE);
			holder.ivIcon.setVisibility(View.GONE);
		}else if(Integer.parseInt(count)<=5){
			holder.tvEndCount.setText("(仅剩" + count + "天)");
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.tvEndCount.setVisibility(View.VISIBLE);
		}else{
			holder.tvEndCount.setVisibility(View.GONE);
			holder.ivIcon.setVisibility(View.GONE);
		}

		holder.tv_end_data.setText(item.getenddate() + "到期");
		//优惠券描述
		holder.tv_discount_desc.setText(item.getcoupondesc());

		//时间和备注
		String desc = String.format(context.getResources().getString(R.string.msg_discount_desc),
				item.getstartdate(),item.getenddate());
		holder.tvUsingDesc.setText(desc);

		//面值
		holder.tvMenoy.setText(item.getdiscountvalue());

		//面值备注
		holder.tvDesc.setText(String.format(context.getResources().getString(R.string.filed_quan_min),
				item.getminuseamt(),item.getdiscountvalue()));


		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class ViewHolder {
		/**
		 * 面值大图
		 */
		TextView tvMenoy;
		/**
		 * 面值文字备注
		 */
		TextView tvDesc;

		/**
		 * 门槛金额 元
		 */
		TextView tvMin;
		/**
		 * 券类型
		 */
		TextView tvType;
		TextView tvDate;
		/**
		 * 背景色
		 * */
		LinearLayout llBg;
		TextView tvStatus;
		/**
		 * 即将到期
		 * */
		TextView tvEndCount;
		ImageView ivIcon;
		/**
		 * 优惠券使用时间使用备注
		 * */
		TextView tvUsingDesc;
		/**
		 * checkbox
		 * */
		CheckBox cbSel;

		//可展开的详情区域
		LinearLayout ll_discount;
		//向上或者向下。
		LinearLayout ll_updown;
		//到期 时间
		TextView tv_end_data;

		TextView tv_discount_desc;
	}

}
