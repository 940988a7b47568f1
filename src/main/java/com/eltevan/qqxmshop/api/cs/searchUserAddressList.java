/*
 * Fetches the address list of one customer and keeps each usable address as an AddressItem.
 * getInstance puts customerid and a 999-row limit before connect, which after the base connect
 * maps each "root" row when the request succeeded. Rows whose addressid is "000000" or
 * "1999999999" are left out, and size, get, getList and getStartRow read the result.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.AddressItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class searchUserAddressList extends CSData {
    private List<AddressItem> histories = new ArrayList<AddressItem>();
	
	private searchUserAddressList(int code) {
		super(code);
	}
	
	public static searchUserAddressList getInstance(int Code, String customerid)
	{		
		searchUserAddressList api = new searchUserAddressList(Code);
		api.putParameter("customerid", customerid);
		api.putParameter("limit", "999");
		api.connect();
		return api;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void connect() {
		super.connect();
		
    	List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");

		if(isSuccess() && list != null) {

			for (Map<String, Object> obj : list){
				AddressItem history = new AddressItem();
				try {
					// Only these two addressid values are filtered out; a null addressid equals
					// neither, so such a row is kept.
					if((!"000000".equals((String)obj.get("addressid"))) && (!"1999999999".equals((String)obj.get("addressid")))) {
						history.setAddressid((String) obj.get("addressid"));
						history.SetAddressname((String) obj.get("addressname"));
						history.setTelephone((String) obj.get("contactnumber"));
						history.setUserName((String) obj.get("consignee"));
						history.setZipcode((String) obj.get("zipcode"));
						history.setdistrict((String) obj.get("district"));
						history.setaddress((String) obj.get("address"));
						history.setlongitude((String) obj.get("longitude"));
						history.setlatitude((String) obj.get("latitude"));

					}
				} catch (Exception e) {
                    System.err.println("Rank history parsing error: " + e);
                }
				// The same test is repeated outside the try, so a row is added even if a cast
				// failed partway, but never when its id is one of the two excluded values.
				if((!"000000".equals((String)obj.get("addressid"))) && (!"1999999999".equals((String)obj.get("addressid"))))
				histories.add(history);
			}
    	}
	}

    public Integer getStartRow() {
        return super.getInt("startRowNo");
    }

    public Integer size() {
        return histories.size();
    }

    public AddressItem get(int index) {
        return histories.get(index);
    }

    public ArrayList<AddressItem> getList() {        
        return (ArrayList<AddressItem>) histories;
    }
 }
