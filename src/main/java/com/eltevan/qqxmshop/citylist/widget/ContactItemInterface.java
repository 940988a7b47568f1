/*
 * Contract for a city-list group: its label and its city names.
 */
package com.eltevan.qqxmshop.citylist.widget;

import java.util.List;

public interface ContactItemInterface {

	String getDisplayInfo();

	List<String> getCityList();
}
