/*
 * A city group for the city list: a display label plus the city names it contains, with the label
 * returned both as the nickname and as the display info.
 */
package com.eltevan.qqxmshop.api.vo;

import com.eltevan.qqxmshop.citylist.widget.ContactItemInterface;

import java.util.List;

public class CityItem implements ContactItemInterface {

	private String nickName;
	private List<String> cityList;

	public CityItem(String nickName, String fullName, List<String> cityList) {
		this.nickName = nickName;
		this.cityList = cityList;
	}

	public String getNickName() {
		return nickName;
	}

	@Override
	public String getDisplayInfo() {
		return nickName;
	}

	@Override
	public List<String> getCityList() {
		return cityList;
	}
}
