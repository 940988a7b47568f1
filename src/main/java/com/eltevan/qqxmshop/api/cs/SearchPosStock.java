/*
 * Queries stock for one sale number with color and style filters. It turns the reply's "root" list
 * into StockItem objects and keeps "total" as a string. getInstance builds the request and
 * connects at once, and the list accessors read what connect() collected.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.eltevan.qqxmshop.api.vo.StockItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchPosStock extends CSData
{ 
	String total = "0";
	
	private List<StockItem> histories = new ArrayList<StockItem>();
	
	private SearchPosStock(int code)
	{
		super(code);
	}
	
	@Override
	public String getString()
	{
		return total;
	}
	
	public static SearchPosStock getInstance(
			String saleno,
			String colorid,
			String styleid,
			String hascolorstyle)
	{
		SearchPosStock api = new SearchPosStock(108);
		api.putParameter("saleno", saleno);
		
		api.putParameter("colorid", colorid);
		api.putParameter("styleid", styleid);
		api.putParameter("hascolorstyle", hascolorstyle);
		
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void connect()
	{
		super.connect();

		total = super.getString("total");
		
		// TextUtils.isEmpty covers both null and "", so getString() always returns a non-empty
		// count, at least "0".
		if(TextUtils.isEmpty(total)){
			total = "0";
		}
		
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		
		if (isSuccess() && list != null)
		{
			for (Map<String, Object> obj : list)
			{
				StockItem history = new StockItem();
				
				try
				{
					// A "kcsl" value that is not a String is logged and left unset, but the item
					// is still added, so the size matches the reply's row count.
					history.setkcsl((String) obj.get("kcsl"));
				}
				catch (Exception e)
				{
					System.err.println("Rank history parsing error: " + e);
				}
				
				// histories is never cleared, so a second connect() appends after the earlier
				// rows.
				histories.add(history);
			}
		}
	}
	
	public Integer getStartRow()
	{
		return getInt("startRowNo");
	}

	public Integer size()
	{
		return histories.size();
	}
	
	public StockItem get(int index)
	{
		return histories.get(index);
	}
	
	public ArrayList<StockItem> getList()
	{
		// The cast holds because histories is created as an ArrayList; callers receive that same
		// list, not a copy.
		return (ArrayList<StockItem>) histories;
	}
	
	
}
