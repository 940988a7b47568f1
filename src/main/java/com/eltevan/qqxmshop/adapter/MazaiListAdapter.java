/*
 * ListView adapter that shows each WarehouseItem as a row with name, address and distance text,
 * and tints the row light grey when the item reports itself as selected. Rows are recycled through
 * a tag-stored ViewHolder. The list can be replaced with setList or read back with getArray, and
 * both work on the same list reference.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.WarehouseItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams") public class MazaiListAdapter extends android.widget.BaseAdapter {
 private  ArrayList<WarehouseItem> items;
    LayoutInflater li;
   public  HashMap<Integer,Boolean> isSelected;
    Context context;
    int Type;
    /**
     * This only swaps the reference; the ListView redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setList(Context context,ArrayList<WarehouseItem> al) {
    	items = al;
    }

 public MazaiListAdapter(Context context,int textViewResourceId, ArrayList<WarehouseItem> items,List<String> oid){
	 this.items = items;
	 this.context = context;
	 li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 }   
    
    /**
     * Returns the live list, so changes made through it (for example, to an item's selection) show
     * on the next redraw.
     */
    public ArrayList<WarehouseItem> getArray(){
    	
    	return items;
    }
        
    public MazaiListAdapter(Context context, ArrayList<WarehouseItem> items,int Type) {
    	this.items = items;
    	this.context = context;
    	this.Type = Type;
		li = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

   @Override
	public int getCount() {
		 // The list must be non-null, or this throws a NullPointerException.
		 return items.size();
	}

	public Object getItem(int position) {
		   return items.get(position);
	}

	public long getItemId(int position) {
	
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
	         ViewHolder holder = null;
	         WarehouseItem item = items.get(position);
	         if (convertView == null) {
					holder = new ViewHolder();
					// The row is inflated with a null parent, which is what the InflateParams
					// suppression on the class covers.
					convertView = li.inflate(R.layout.view_warehouse_item, null);
					holder.view = (LinearLayout) convertView.findViewById(R.id.ll_bg);
					holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
					holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_address);
					holder.tvDis = (TextView)convertView.findViewById(R.id.tv_dis);
					convertView.setTag(holder);
	         } else {
					holder = (ViewHolder) convertView.getTag();
	         }
// Both branches set a colour, so a recycled row never keeps the background of the item it showed
// before.
if(item.getSelect()){
	holder.view.setBackgroundColor(Color.rgb(241, 242, 243));
}else{
	holder.view.setBackgroundColor(Color.WHITE);
}
			holder.tvDis.setText(item.getsDistance());
			holder.tvTitle.setText(item.getaddress());
			holder.tvName.setText(item.getwarehousename());

		return convertView;             
	
	}

	class ViewHolder {
		LinearLayout view;
		TextView tvName;;
		TextView tvTitle;
		TextView tvDis;
	}
}
