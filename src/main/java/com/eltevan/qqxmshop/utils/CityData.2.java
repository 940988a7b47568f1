package com.eltevan.qqxmshop.utils;

import android.content.Context;

import com.eltevan.qqxmshop.api.vo.CityItem;
import com.eltevan.qqxmshop.citylist.widget.ContactItemInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityData {
	
	// 读取城市列表，按分组标题归类
	public static List<ContactItemInterface> getSampleContactList(Context ct) {
		final List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();  
 		try {
			InputStream in = ct.getResources()
					.getAssets().open("citylist.txt");
			InputStreamReader ir = new  InputStreamReader(in);
			BufferedReader bs = new BufferedReader(ir);
			String srt = ""; 
			String currentIden = "";
			List<String> sortItem = null; 
			while((srt = bs.readLine()) != null) { 
				boolean isSort = false; 
				srt = srt.trim(); 
				// 长度不超过2的行为分组标题
				if(srt.length() <= 2) {
					isSort = true;
				} else { 
					sortItem.add(srt);
				}
				if(isSort) {
					if(srt.contains("#")) {
						currentIden = "热门";
					} else { 
						if(sortItem != null) {
							if(sortItem.size()>0){
								list.add(new CityItem(currentIden, currentIden, sortItem));
								currentIden = srt;
							}else{
								currentIden = srt;
							}
						}else{
							currentIden = srt;
						}
					}
					sortItem = new ArrayList<String>();
				}
			}
			
			// 加列表
			list.add(new CityItem(currentIden, currentIden, sortItem));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return list;
	}
	
	public  static List<ContactItemInterface> getContactList(Context ct)
	{	
		final List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();  
 		try {
			InputStream in = ct.getResources()
					.getAssets().open("city2.txt");
			InputStreamReader ir = new  InputStreamReader(in);
			BufferedReader bs = new BufferedReader(ir);
			String srt = ""; 
			List<String> sortItem = null;
			while((srt = bs.readLine()) != null) { 
				srt = srt.trim();
				list.add(new CityItem(srt, "", sortItem));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
