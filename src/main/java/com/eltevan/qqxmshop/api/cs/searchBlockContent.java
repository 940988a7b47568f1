/*
 * Fetches the items of a display block under the fixed interface code 57 and turns each root entry
 * into a ScrollContentItem. connect parses the reply into histories, and the list methods read it
 * back: all of it, a new list holding every item, or one group of three by index.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.vo.ScrollContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 获取展示区块的内容
public class searchBlockContent extends CSData{
	
	private List<ScrollContentItem> histories;
    
    private searchBlockContent(){
    	// The interface code is fixed here, so getInstance needs only cacheType.
    	super(57);
    	histories = new ArrayList<ScrollContentItem>();
    }
    
    public static searchBlockContent getInstance(String cacheType){
    	
    	searchBlockContent api = new searchBlockContent();
    	api.putParameter("cacheType", cacheType);
		api.connect();
		return api;
    }
    
    @Override
    public void connect() {
        super.connect();
        List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
        if (isSuccess() && list != null) {
        	for (Map<String, Object> obj : list) {
        		ScrollContentItem history = new ScrollContentItem();
        		try {
        			history.setOrdered((String) obj.get("orderid"));// 顺序
        			history.setViewcontenttype((String) obj.get("viewcontenttype"));// 展示方式
        			history.setImageurl((String) obj.get("imageurl"));//图片URL
        			history.setSaleno((String) obj.get("saleno"));//商品编号
        			history.setContentdetail((String) obj.get("contentdetail"));//内容详情
        			history.setTitle((String) obj.get("title"));//标题
        			history.setDetailimageurl((String) obj.get("detailimageurl"));//详情图片URL
        		} catch (Exception e) {
        			System.err.println("Rank history parsing error: " + e);
        		}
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

    public ScrollContentItem get(int index) {
        return histories.get(index);
    }
    
    public ArrayList<ScrollContentItem> getList(){
    	return (ArrayList<ScrollContentItem>)histories;
    }
    //返回全部对象的副本
    public ArrayList<ScrollContentItem> getThreeList(){
    	ArrayList<ScrollContentItem> item = new ArrayList<ScrollContentItem>();
    	if (histories.size() > 0) {
    		for (int i = 0; i < histories.size(); i++) {
    			item.add(histories.get(i));
			}
		}
    	return item;
    }
    
  //返回第index组（每组3个）截止的对象，数量不足时返回空列表
    public ArrayList<ScrollContentItem> getFourList(int index){
    	// count is the end index. index 1 gives items 0 to 2 and needs at least 3 items; index 2
    	// gives 3 to 5 and needs 6; index 3 gives 6 to 8 and needs 9. Any other positive index
    	// starts at 0, so 4 gives 0 to 11. Zero or a negative index gives an empty list.
    	int count = index * 3;
    	ArrayList<ScrollContentItem> item = new ArrayList<ScrollContentItem>();
    	int nId = 0;
    	if (index == 2) {
    		nId = 3;
		} else if(index == 3){
			nId = 6;
		}
    	for (int ii = nId; ii < count; ii++) {
    		// The size check runs for each element, so with fewer than count items nothing is
    		// added and a short list never yields a partial group.
    		if (histories.size() >= count) {
    			item.add(histories.get(ii));
    		}
		}
    	return item;
    }
    
}
