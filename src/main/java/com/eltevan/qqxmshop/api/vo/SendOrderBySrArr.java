/*
 * Groups one SendOrderBySrItem and a list of them behind the same accessor names as MyOrderArr,
 * holding the caller's references as given, and either may be null.
 */
package com.eltevan.qqxmshop.api.vo;

import java.util.ArrayList;

public class SendOrderBySrArr extends History{

	private static final long serialVersionUID = 1L;

	SendOrderBySrItem SendOrderBySrItem;
	ArrayList<SendOrderBySrItem> myOrders;
	
	public void setMyOrderItem(SendOrderBySrItem SendOrderBySrItem) {
		this.SendOrderBySrItem = SendOrderBySrItem;
	}
	
	public SendOrderBySrItem getMyOrderItem() {
		return this.SendOrderBySrItem;
	}
	
	public void setMyOrders(ArrayList<SendOrderBySrItem> myOrders) {
		this.myOrders = myOrders;
	}
	
	public ArrayList<SendOrderBySrItem> getMyOrders() {
		return this.myOrders;
	}
}
