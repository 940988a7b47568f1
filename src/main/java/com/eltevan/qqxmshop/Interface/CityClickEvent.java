package com.eltevan.qqxmshop.Interface;

/**
 * 城市选择
 * 
 */
public  interface CityClickEvent {

	/**
	 * 监听事件
	 */
	void eventClick(String city);
}
