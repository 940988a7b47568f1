/*
 * Describes one item for a paged main view as four public strings and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, or every value shifts into the wrong field. transform stands apart from the fields and
 * turns a GMT timestamp string into the device's time zone.
 */
package com.eltevan.qqxmshop.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainPagerItem implements Parcelable{
	
	/**
	 * Because of these empty-string defaults, the shorter constructors leave unset fields empty
	 * rather than null.
	 */
	public String IMG_URL = new String();
	public String NEWS_ID = new String();
	public String Date = new String();
	public String newsType = new String();
	
	public MainPagerItem()
	{
		
	}
	
	public MainPagerItem(Parcel in) {
		this.IMG_URL = in.readString();
		this.NEWS_ID = in.readString();
		this.Date = in.readString();
		this.newsType = in.readString();
    }
	public MainPagerItem(String strUrl,String strPath)
	{
		IMG_URL = strUrl;
		NEWS_ID = strPath;
	}
	public MainPagerItem(String strUrl,String strPath, String strDate)
	{
		IMG_URL = strUrl;
		NEWS_ID = strPath;
		Date = strDate;
	}
	public MainPagerItem(String strUrl,String strPath, String strDate, String newsType)
	{
		IMG_URL = strUrl;
		NEWS_ID = strPath;
		Date = strDate;
		this.newsType = newsType;
	}
	
	// 将GMT时间字符串转换为本地时区时间, 解析失败返回空串
	 public String transform(String date1){
		   // Output uses the device's default zone, while sdf1 reads the input as GMT, so 12:00:00
		   // GMT comes out as 20:00:00 on a UTC+8 device.
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   Calendar ca = Calendar.getInstance();
		   // getTimeZone() 取出locale中所定义的时区对象
		   TimeZone tz =ca.getTimeZone();
		   sdf.setTimeZone(tz);
		   SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
		   // Date here is the java.util.Date type, even though a field shares the name.
		   Date d1 = new Date();
		   String str="";
		   try {
				d1 = sdf1.parse(date1);
				str = sdf.format(d1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		   return str;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.IMG_URL);
		dest.writeString(this.NEWS_ID);
		dest.writeString(this.Date);
		dest.writeString(this.newsType);
	}
	
	 /**
	  * Android looks up this public static CREATOR to rebuild single items and arrays of items
	  * from a Parcel.
	  */
	 public static final Creator<MainPagerItem> CREATOR = new Creator<MainPagerItem>() {
         public MainPagerItem createFromParcel(Parcel in) {
        	 return new MainPagerItem(in);
         }

         public MainPagerItem[] newArray(int size) {
             return new MainPagerItem[size];
         }
     };
	
}
