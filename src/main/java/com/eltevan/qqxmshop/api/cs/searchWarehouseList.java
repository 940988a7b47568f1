/*
 * Fetches warehouses near a position and builds a WarehouseItem with a raw distance and a display
 * string for each returned record. getInstance stores the coordinates in static fields, sets
 * parameters and connects before returning. connect fills histories1, sorts it farthest first when
 * coordinates exist, then copies it backwards into histories, which size, get and getList read.
 */
package com.eltevan.qqxmshop.api.cs;

import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.eltevan.qqxmshop.api.vo.WarehouseItem;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class searchWarehouseList extends CSData {

	private List<WarehouseItem> histories = new ArrayList<WarehouseItem>();
	private List<WarehouseItem> histories1 = new ArrayList<WarehouseItem>();
	/**
	 * Static, so every instance reads the values from the latest getInstance call; lat holds
	 * latitude and log holds longitude.
	 */
	static String lat;
    static String log;
	
	@SuppressWarnings("unchecked")
	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		if (isSuccess() && list != null) {
			for (Map<String, Object> obj : list) {
				WarehouseItem history = new WarehouseItem();
				try {
					if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(log)){
						LatLng llA = new LatLng(Double.parseDouble(lat), Double.parseDouble(log));
						LatLng llB = new LatLng(Double.parseDouble((String) obj.get("latitude")), Double.parseDouble((String) obj.get("longitude")));	
						// The distance is set only when both coordinates are present; otherwise
						// the item keeps its default distance for the checks below.
						history.setDistance(""+Utils.getDistance(llA,llB));
						}
				
					// 距离单位:米,1000 及以上以 km 显示
				
					if (Double.parseDouble(history.getDistance()) < 1000) {
						// The check runs on the unrounded value: 850.5 gives "850.50M", 2500 gives
						// "2.50Km", and 999.999 gives "1000.00M".
						history.setsDistance(String.format("%.2f", Double.parseDouble(history.getDistance())) + "M");
					} else { 
						history.setsDistance(String.format("%.2f", (Double.parseDouble(history.getDistance()) / 1000)) + "Km");
					}
					
				    history.setwarehouseid((String) obj.get("warehouseid"));
				    history.setwarehousename((String) obj.get("warehousename"));
				    history.setaddress((String) obj.get("address"));
				    history.setlongitude((String) obj.get("longitude"));
				    history.setlatitude((String) obj.get("latitude"));
				    
				} catch (Exception e) {
					// A failure at any step skips the setters after it, but the item is still
					// added with whatever was already set.
					System.err.println("Rank history parsing error: " + e);
				}
				histories1.add(history);
			}
			if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(log)){
			sortInfo();}
			
			int ii;
			// Reversing the farthest-first order puts the nearest first: distances 300, 1200 and
			// 50 sort to 1200, 300, 50 and land here as 50, 300, 1200.
			for (ii = histories1.size() - 1; ii >= 0; ii--) {
			histories.add(histories1.get(ii));				
			}
		} 
	}
	
	private void sortInfo() {
		Collections.sort(histories1, new Comparator<WarehouseItem>(){
			public int compare(WarehouseItem lhs, WarehouseItem rhs) {
				Double rScore,lScore;
				rScore = Double.parseDouble(rhs.getDistance());
				lScore = Double.parseDouble(lhs.getDistance());
				return rScore.compareTo(lScore); 
			}

		});		
	}
	
	public Integer size() {return histories.size();}
	
	public WarehouseItem get(int index) {return histories.get(index);}

	private searchWarehouseList(int code) {super(code);}
	
	/**
	 * The cast holds because histories is created as an ArrayList.
	 */
	public ArrayList<WarehouseItem> getList(){return (ArrayList<WarehouseItem>)histories;}	
	
	public static searchWarehouseList getInstance(int Code,String longitude,String latitude) {

		searchWarehouseList api = new  searchWarehouseList(Code);
		// These must be set before connect, which reads them.
		log = longitude;
		lat =latitude;
		api.putParameter("latitude", latitude);
		api.putParameter("longitude", longitude);
		api.putParameter("limit", "999");
		api.connect();
		return api;
	}
}
