/*
 * Shows discount coupons as list rows and lets the user pick at most one when the adapter is in a
 * selecting mode. getView binds each row. It picks one of four background images from the coupon's
 * numeric type and shows the checkbox unless Type is 0. The chosen row is not stored here but in
 * the app-wide AppQqxmshop.nSel index, where -1 means none. A checkbox click checks the coupon's
 * discount value against the allowance of the first coupon rule whose amount range holds the app's
 * original total, then updates nSel and redraws every row.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.CouponruleItem;
import com.eltevan.qqxmshop.api.vo.DiscountItem;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class DiscountListAdapter extends BaseAdapter
{

    /**
     * Held as passed in; setList replaces it and getArray returns this same list, so positions
     * used by getView and the click handler index straight into it.
     */
    private ArrayList<DiscountItem> items;
    LayoutInflater li;
    Context context;
    /**
     * Display mode: 0 hides the selection checkbox on every row, and any other value shows it.
     */
    int Type;
    
    /**
     * Only swaps the list reference, and the context argument is not used. The caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setList(Context context, ArrayList<DiscountItem> data)
    {
        items = data;
    }

    public DiscountListAdapter(Context ctx,ArrayList<DiscountItem> data,int nType)
    {
        items = data;
        context = ctx;
        Type = nType;
        li = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    
    /**
     * Leaves Type at its default 0, so rows built through this constructor never show the
     * checkbox.
     */
    public DiscountListAdapter(Context context, int textViewResourceId, ArrayList<DiscountItem> data, List<String> tag)
    {

        items = data;
        this.context = context;
        li = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * 这个方法返回要显示对象的人当前的数组列表。
     * 
     * @return 当前数组列表
     */
    public ArrayList<DiscountItem> getArray()
    {
        return items;
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0; rows are told apart by position instead.
        return 0;
    }
    
    public HashMap<Integer, Boolean> isSelected;
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final DiscountItem item = items.get(position);
        
        final ViewHolder holder;
        
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = li.inflate(R.layout.view_discount_item, null);
            
            holder.llBg = (LinearLayout)convertView.findViewById(R.id.ll_bg);
            holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
            holder.tvMenoy = (TextView)convertView.findViewById(R.id.tv_menoy);
            holder.tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
            holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
            holder.tvMin = (TextView)convertView.findViewById(R.id.tv_min);
            holder.cbSel = (CheckBox)convertView.findViewById(R.id.cb_sel);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();
        
        
        // The type string must parse as an integer, or parseInt throws. Types 0–3 and 4–7 map to
        // the same four backgrounds, so type 6 gets the same image as type 2. Any other value sets
        // nothing and keeps the background from the recycled row.
        switch (Integer.parseInt(item.getType()))
        {
            case 0:
            {
                holder.llBg.setBackgroundResource(R.mipmap.preferential_five);
                 break;
            }
            case 1:
            {
                holder.llBg.setBackgroundResource(R.mipmap.preferential_ten);
                break;
            }
            case 2:
            {
                holder.llBg.setBackgroundResource(R.mipmap.preferential_fifteen);
                break;
            }
            case 3:
            {
                holder.llBg.setBackgroundResource(R.mipmap.preferential_twenty);
                break;
            }
            case 4:
            {
                holder.llBg.setBackgroundResource(R.mipmap.preferential_five);
                 break;
            }
            case 5:
            {
                holder.llBg.setBackgroundResource(R.mipmap.preferential_ten);
                break;
            }
            case 6:
            {
                holder.llBg.setBackgroundResource(R.mipmap.preferential_fifteen);
                break;
            }
            case 7:
            {
                holder.llBg.setBackgroundResource(R.mipmap.preferential_twenty);
                break;
            }
      
        }
        
        if (Type == 0)
            holder.cbSel.setVisibility(View.GONE);
        else
            holder.cbSel.setVisibility(View.VISIBLE);
        // Set on every bind because a recycled checkbox keeps the checked state of the row it last
        // showed.
        if (AppQqxmshop.getInstance().nSel == position)
            holder.cbSel.setChecked(true);
        else
            holder.cbSel.setChecked(false);
        // the row position is kept as the view id so the click handler can find its item
        holder.cbSel.setId(position);
        // A new listener is attached on each bind, replacing the one left from the recycled row.
        holder.cbSel.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
            	// Default when no rule matches the total, so then only coupons with a discount of
            	// 0 or less are accepted.
            	String allowamount = "0";
            	if(AppQqxmshop.getInstance().couponrule.size() > 0)
            	{
            		for(int ii = 0; ii < AppQqxmshop.getInstance().couponrule.size(); ii++)
            		{
            			CouponruleItem temp = AppQqxmshop.getInstance().couponrule.get(ii);
            			// Both bounds are inclusive and the loop stops at the first match. With
            			// rules 0–100 (allow 5) and 100–200 (allow 10), a total of 100 takes 5 and
            			// a total of 150 takes 10.
            			if(Float.parseFloat(temp.getminamount()) <= AppQqxmshop.getInstance().orignalotal
            					&& AppQqxmshop.getInstance().orignalotal <= Float.parseFloat(temp.getmaxamount()))
            			{
            				allowamount = temp.getallowamount();
            				break;
            			}
            		}
            	}
            	DiscountItem temp = items.get(v.getId());
            	// With an allowance of 10, a coupon worth 10 is accepted and one worth 15 is
            	// unchecked and rejected with a toast.
            	if(Float.parseFloat(temp.getdiscountvalue()) <= Float.parseFloat(allowamount))
            	{
            		// Only one index is kept, so checking a row replaces any earlier choice;
            		// unchecking the chosen row clears it to -1.
            		if (((CheckBox)v).isChecked())
            			AppQqxmshop.getInstance().nSel = v.getId();
            		else
            			AppQqxmshop.getInstance().nSel = -1;
            	}
            	else
            	{
            		((CheckBox)v).setChecked(false);
            		Utils.ShowToast(context, "不能使用此优惠券");
            	}
                // Rebinding every row makes the checkbox states match nSel again, so a previously
                // chosen row shows as unchecked.
                notifyDataSetChanged();
            }
        });
        holder.tvDate.setText(item.getenddate());
        holder.tvMenoy.setText(item.getdiscountvalue());
        // The coupon's minimum amount is filled into the filed_quan_min format string.
        holder.tvDesc.setText(String.format(context.getResources().getString(R.string.filed_quan_min), item.getminamount()));
        holder.tvStatus.setText("");
        return convertView;
    }
    
    class ViewHolder
    {
        LinearLayout llBg;
        TextView tvDate;
        TextView tvMenoy;
        TextView tvStatus;
        TextView tvDesc;
        TextView tvMin;
        CheckBox cbSel; 
    }
}
