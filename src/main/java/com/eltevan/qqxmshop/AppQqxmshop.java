/*
 * Application object holding the state the activities share: the logged-in user, location, order
 * and payment flags, delivery modes and push ids. All of these are public fields on one instance
 * reached through getInstance. onCreate sets that instance, restores the user fields from the
 * "qqxmshop" SharedPreferences, and sets up the location, bitmap and image-loader services. Logout
 * clears the user fields and their stored keys. Helpers cover preferences, a persistent device id,
 * handlers and small conversions.
 */
package com.eltevan.qqxmshop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.eltevan.qqxmshop.api.vo.CouponruleItem;
import com.eltevan.qqxmshop.api.vo.DeliveryModeItem;
import com.eltevan.qqxmshop.service.AMapLocationService;
import com.eltevan.qqxmshop.utils.AppManager;
import com.eltevan.qqxmshop.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.UUID;

public class AppQqxmshop extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static AppQqxmshop instance;
	public static BitmapUtils bitmapUtils;
	public AMapLocationService locationService;

	// 用户信息
	public String employeeno = "";
	public String fullname = "";
	public String PhoneNumber = "";
	public String usertype = "";
	public String customerlevelid = "";
	public String bonusbalance = "";
	public String sIconFileName = "";
	public String sex = "";
	public String birthday = "";
	public String shopmarkup = "";
	public String srid = "";
	public String srStatus = "";
	public String delivertype = "";
	public String channelid = "";
	public String baiduuserid = "";

	// 定位信息
	public String Province = "";
	public String City = "";
	public String District = "";
	public String Street = "";
	public String StreetNumber = "";
	public String Address = "";
	public String Latitude = "";
	public String Longitude = "";
	public boolean bLocationFirst;

	// 订单与支付
	public String orderId = "";
	public float MoneyTotal;
	/**
	 * Goods total without carriage, set by ActOrderSubmit before the coupon list opens; nSel -1
	 * clears that list's selection.
	 */
	public float orignalotal;
	public String mazaiMenoy = "";
	public boolean bMazaiPay;
	public boolean bMyOrder;
	public int nSel = -1;
	public int iMyCarCount;
	public ArrayList<CouponruleItem> couponrule = new ArrayList<CouponruleItem>();
	/**
	 * Delivery modes that ActOrderSubmit reads to build its radio buttons.
	 */
	public ArrayList<DeliveryModeItem> histories = new ArrayList<DeliveryModeItem>();

	public String customerPhone = "";
	public String defaultImgUrl = "";
	public String share_title = "";
	public String share_content = "";
	public String share_imageurl = "";
	public String share_link = "";
	public String strCatch = "";
	public boolean bNew;
	public boolean bWx;
	/**
	 * Set by the push receiver when it opens a push dialog; further messages are ignored by it
	 * while this is true.
	 */
	public boolean bShowDialog;
	public boolean bTest;

	private Handler handler;
	private Handler myCarHandler;
	private long lastMillionsHttp;
	private SharedPreferences prefs;

	public static AppQqxmshop getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefs = getSharedPreferences("qqxmshop", Context.MODE_PRIVATE);
		// 恢复登录用户
		employeeno = getPrefString("employeeno");
		fullname = getPrefString("fullname");
		PhoneNumber = getPrefString("userPhone");
		usertype = getPrefString("usertype");
		customerlevelid = getPrefString("customerlevelid");
		bonusbalance = getPrefString("bonusbalance");
		sIconFileName = getPrefString("icon_path");
		sex = getPrefString("user_sex");
		birthday = getPrefString("birthday");
		shopmarkup = getPrefString("shopmarkup");
		srid = getPrefString("user_srid");
		srStatus = getPrefString("user_status");
		delivertype = getPrefString("delivertype");
		locationService = new AMapLocationService(this);
		bitmapUtils = new BitmapUtils(this);
		initImageLoader(this);
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public String getPrefString(String key) {
		return prefs.getString(key, "");
	}

	public void setPrefString(String key, String value) {
		// apply writes to disk asynchronously, while the new value is visible in memory at once.
		prefs.edit().putString(key, value).apply();
	}

	public boolean getPrefBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void setPrefBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void Logout() {
		// Location, order, push and device id fields are left as they are.
		employeeno = fullname = PhoneNumber = usertype = customerlevelid = "";
		bonusbalance = sIconFileName = sex = birthday = shopmarkup = "";
		srid = srStatus = delivertype = "";
		SharedPreferences.Editor editor = prefs.edit();
		// Some keys here, such as the open ids and the password, are not read in onCreate but are
		// still removed from storage.
		for (String key : new String[] { "employeeno", "fullname", "userPhone", "usertype",
				"customerlevelid", "bonusbalance", "icon_path", "qq_open_id", "wx_open_id",
				"user_sex", "birthday", "shopmarkup", "user_password", "user_srid",
				"user_status", "delivertype", "warehouseid" }) {
			editor.remove(key);
		}
		editor.apply();
	}

	public String getDeviceID() {
		String id = getPrefString("deviceid");
		if (TextUtils.isEmpty(id)) {
			// A random UUID without dashes, 32 hex characters, created once and then read back
			// from preferences.
			id = UUID.randomUUID().toString().replace("-", "");
			setPrefString("deviceid", id);
		}
		return id;
	}

	public void removeActivity(Activity activity) {
		AppManager.getAppManager().removeActivity(activity);
	}

	public void exit() {
		AppManager.getAppManager().finishAllActivity();
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getMyCarHandler() {
		return myCarHandler;
	}

	public void setMyCarHandler(Handler myCarHandler) {
		this.myCarHandler = myCarHandler;
	}

	public long getLastMillionsHttp() {
		return lastMillionsHttp;
	}

	public void setLastMillionsHttp(long lastMillionsHttp) {
		this.lastMillionsHttp = lastMillionsHttp;
	}

	public boolean hasNetWork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, reported as false.
		return info != null && info.isConnected();
	}

	public static boolean isMobileNO(String mobiles) {
		return Utils.isMobileNO(mobiles);
	}

	public static boolean isNumeric(String str) {
		// At least one digit is needed, so "" gives false; null throws NullPointerException.
		return str.matches("\\d+");
	}

	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before the cast rounds: 301 px at density 2.0 gives 150.5 + 0.5 = 151.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWindowsWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
