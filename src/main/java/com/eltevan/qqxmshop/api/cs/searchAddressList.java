/*
 * Fetches an address list and turns each root entry into an AddressItem holding zipcode, name and
 * pinyin. The overridden connect runs the base request, then keeps every entry except those whose
 * zipcode is "000000". The result lives in histories and is read through size, get and getList.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.AddressItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 获取地址列表
public class searchAddressList extends CSData{
	
	/**
	 * Holds only the entries kept by connect, in reply order.
	 */
	private List<AddressItem> histories;
    
    private searchAddressList(int code){
    	super(code);
    	histories = new ArrayList<AddressItem>();
    }
    
    public static searchAddressList getInstance(int Code, String zipcode, String cacheType){
    	
    	searchAddressList api = new searchAddressList(Code);
    	// limit is fixed at 999 rows; cacheType and zipcode are passed on as given.
    	api.putParameter("cacheType", cacheType);
    	api.putParameter("zipcode", zipcode);
    	api.putParameter("limit", "999");
		api.connect();
		return api;
    }
    
    /**
     * 通过城市获取当前的地址，此方法只获取两级名称
     */
    public static searchAddressList getInstance(int Code){
    	// Sends only limit, with no zipcode or cacheType.
    	searchAddressList api = new searchAddressList(Code);
    	api.putParameter("limit", "999");
		api.connect();
		return api;
    }
    
  //-------------------------------------------------------------------------------//
    @Override
    public void connect() {
        super.connect();
        List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
        if (isSuccess() && list != null) {
        	for (Map<String, Object> obj : list) {
        		AddressItem history = new AddressItem();
        		try {
					// Fields are copied only for entries not coded "000000"; if a cast fails, the
					// item stays partly filled but is still added when its code passes the check
					// below.
					if (!"000000".equals((String) obj.get("zipcode")))
					{
						history.setZipcode((String) obj.get("zipcode"));// 地址编码
						history.SetAddressname((String) obj.get("addressname"));// 地址名称
						history.setpinyin((String) obj.get("pinyin"));// 地址拼音
					}
        		} catch (Exception e) {
        			System.err.println("Rank history parsing error: " + e);
        		}
        		// Because of this check, size and get count only the entries that were kept, so an
        		// index here may not match the entry's position in the raw root list.
        		if (!"000000".equals((String) obj.get("zipcode"))) { // 跳过编码为000000的条目
                    histories.add(history);
                }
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
    
    public ArrayList<AddressItem> getList(){
    	// Returns the internal list itself, not a copy.
    	return (ArrayList<AddressItem>)histories;
    }
}
