/*
 * Builds the signed-in user's account screen from the fragment_mine_new layout and keeps it in
 * step with the login state held in the AppQqxmshop singleton and appS, mainly whether employeeno
 * is empty. Each tappable row goes through one shared click listener, which either opens the login
 * screen or the matching activity, or sends a broadcast to ActMain. Network work runs on plain
 * threads that post message codes back to mHandler, and mHandler applies results on the UI thread
 * through the shared fields pClass and iconDrawable. Tapping the avatar offers a camera or gallery
 * picture, which onActivityResult hands to ImageUploader. ImageUploader then uploads it and saves
 * it as the new icon.
 */
package com.eltevan.qqxmshop.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.qqxmshop.ActAbout;
import com.eltevan.qqxmshop.ActComment;
import com.eltevan.qqxmshop.ActCompanyAbout;
import com.eltevan.qqxmshop.ActDiscountList;
import com.eltevan.qqxmshop.ActLogin;
import com.eltevan.qqxmshop.ActMain;
import com.eltevan.qqxmshop.ActMyOrder;
import com.eltevan.qqxmshop.ActMyYouhui;
import com.eltevan.qqxmshop.ActPointList;
import com.eltevan.qqxmshop.ActQuestion;
import com.eltevan.qqxmshop.ActUserAddress;
import com.eltevan.qqxmshop.ActUserInfo;
import com.eltevan.qqxmshop.ActZhaoshang;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.ImageUpload;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.shimmer.Shimmer;
import com.eltevan.qqxmshop.shimmer.ShimmerTextView;
import com.eltevan.qqxmshop.utils.ImageUtils;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression allows the extra constructor; when the system recreates the fragment it
 * calls the no-argument one, so mContext is then left null.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Assigned only by the one-argument constructor.
	 */
	private Context mContext = null;

	/**
	 * setLoginStatus replaces this with a new instance each time it runs for a logged-in user.
	 */
	Shimmer shimmer;
	/**
	 * Assigned in initData only when the device runs ICE_CREAM_SANDWICH or newer.
	 */
	ShimmerTextView tv;

	ImageView ivReg;
	ImageView ivIcon;
	/**
	 * Shown only while a stored icon name exists; otherwise hidden so the default icon stands
	 * alone.
	 */
	ImageView ivIconBg;

	LinearLayout llShopingCar;
	LinearLayout llUserInfomation;
	LinearLayout llMyOrderList;
	LinearLayout llMyYouhui;
	LinearLayout llFeedback;
	LinearLayout llCustomer;
	LinearLayout llAbout;
	LinearLayout llAddress;
	LinearLayout llMyShopCar;
	LinearLayout llOrder;
	LinearLayout llLock;
	LinearLayout llQuestion;
	LinearLayout llTel;
	LinearLayout llVerstion;
	LinearLayout llShortcut;
	LinearLayout llComment;
	LinearLayout llUserInfo;
	LinearLayout llJuan;
	LinearLayout llPoint;
	LinearLayout llZhaoshang;
	LinearLayout llCompany;
	LinearLayout llJiedan;

	FrameLayout flLogout;
	FrameLayout flLogout1;
	FrameLayout flLogin;
	FrameLayout flUsetName;

	TextView tvUserName;
	TextView tvVersion;
	/**
	 * Last server response, written by the worker threads and read by setDefaultData on the UI
	 * thread.
	 */
	publicClass pClass;
	/**
	 * Built by ImageUploader off the UI thread and applied when mHandler receives SET_IMAGE.
	 */
	Drawable iconDrawable = null;

	/**
	 * Camera/gallery chooser, created lazily by showPopup; a second avatar tap while it is showing
	 * dismisses it.
	 */
	PopupWindow PopMenu;
	/**
	 * Empty means the picture came from the camera; otherwise it holds the gallery file path.
	 * ImageUploader reads it to decide whether to write the bitmap to the SD card.
	 */
	String mPath = "";

	View view;

	public ImageLoader loader;// 图片加载对象
	private DisplayImageOptions options;// 图片显示参数设置
	/**
	 * Passed to every displayImage call made for the avatar.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	public MyFragment() {

	}

	/**
	 * The context is only stored here, never read in this class.
	 */
	public MyFragment(Context context) {
		mContext = context;
	}

	@Override
	public void setContentView(ViewGroup container) {
		// attachToRoot is false so the container is not given the view here; initData later
		// searches rootView, so this must run first.
		rootView = mInflater.inflate(R.layout.fragment_mine_new, container,
				false);
	}

	@Override
	public void initView() {
		// Lower thread priority, one cached size per image in memory, MD5-named disk files, and
		// LIFO order so the most recent request loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		loader = ImageLoader.getInstance();// 图片加载对象初始化
		// The launcher icon stands in while loading, for an empty URI and on failure, so the
		// avatar view is never left blank.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher).imageScaleType(ImageScaleType.EXACTLY)
				
				.build();// 设置图片显示类型
		// Must run before the next two lines, because it assigns tvVersion and every view that
		// setLoginStatus touches.
		initData();// 初始化控件
		tvVersion.setText(Utils.getPackageVer(getActivity()));
		setLoginStatus();
	}

	@Override
	public void onStart() {
		// Refreshes the header on each start, so a login or logout done in another activity shows
		// when the user returns.
		setLoginStatus();
		super.onStart();
	}

	// 查找控件并设置点击监听
	private void initData() {
		// Each cast must match the view type in the layout, or a ClassCastException is thrown
		// here.
		ivReg = (ImageView) rootView.findViewById(R.id.iv_reg);
		llShopingCar = (LinearLayout) rootView
				.findViewById(R.id.ll_my_shoping_car);
		llUserInfomation = (LinearLayout) rootView.findViewById(R.id.user_info);
		llMyOrderList = (LinearLayout) rootView
				.findViewById(R.id.ll_my_order_list);
		llMyYouhui = (LinearLayout) rootView.findViewById(R.id.ll_youhui);
		llFeedback = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
		llCustomer = (LinearLayout) rootView
				.findViewById(R.id.ll_customer_service);
		llAbout = (LinearLayout) rootView.findViewById(R.id.ll_about);
		llAddress = (LinearLayout) rootView.findViewById(R.id.ll_address);
		llMyShopCar = (LinearLayout) rootView.findViewById(R.id.ll_my_shop_car);
		llOrder = (LinearLayout) rootView.findViewById(R.id.ll_order);
		llLock = (LinearLayout) rootView.findViewById(R.id.ll_lock);
		llQuestion = (LinearLayout) rootView.findViewById(R.id.ll_question);
		llTel = (LinearLayout) rootView.findViewById(R.id.ll_tel);
		llVerstion = (LinearLayout) rootView.findViewById(R.id.ll_version);
		llComment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
		llJiedan = (LinearLayout) rootView.findViewById(R.id.ll_jiedan);

		llShortcut = (LinearLayout) rootView.findViewById(R.id.ll_shortcut_login);
		llUserInfo = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
		llJuan = (LinearLayout) rootView.findViewById(R.id.ll_guowujuan);
		llPoint = (LinearLayout) rootView.findViewById(R.id.ll_point);
		llCompany = (LinearLayout) rootView.findViewById(R.id.ll_company);
		llZhaoshang = (LinearLayout) rootView.findViewById(R.id.ll_zhaoshang);
		flLogout = (FrameLayout) rootView.findViewById(R.id.fl_logout);
		flLogout1 = (FrameLayout) rootView.findViewById(R.id.fl_logout1);
		flUsetName = (FrameLayout) rootView.findViewById(R.id.fl_user_name);
		flLogin = (FrameLayout) rootView.findViewById(R.id.fl_login);
		ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
		ivIconBg = (ImageView) rootView.findViewById(R.id.iv_icon_bg);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			tv = (ShimmerTextView) rootView.findViewById(R.id.shimmer_tv);
			// The shimmer animation runs only for a logged-in user; otherwise the label is removed
			// from the layout.
			if (!TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
				shimmer = new Shimmer();
				shimmer.start(tv);
			} else {
				tv.setVisibility(View.GONE);
			}

		}

		// Initial state only; setLoginStatus redoes this with the current login state.
		if (TextUtils.isEmpty(AppQqxmshop.getInstance().sIconFileName)) {
			ivIconBg.setVisibility(View.GONE);
		} else {
			ivIconBg.setVisibility(View.VISIBLE);
		}

		ivIcon.setOnClickListener(btnClickListener);
		tvUserName = (TextView) rootView.findViewById(R.id.tv_user_name);
		tvVersion = (TextView) rootView.findViewById(R.id.tv_version);

		// Exactly one of the two logout frames is visible, chosen by whether employeeno is set.
		if (!TextUtils.isEmpty(appS.employeeno)) {
			flLogout.setVisibility(View.VISIBLE);
			flLogout1.setVisibility(View.GONE);
		} else {
			flLogout1.setVisibility(View.VISIBLE);
			flLogout.setVisibility(View.GONE);
		}

		// 接单
		if (!TextUtils.isEmpty(appS.employeeno)
				&& !"1000".equals(appS.usertype)) {
			llJiedan.setVisibility(View.GONE);
		} else {
			llJiedan.setVisibility(View.GONE);
		}

		// Every clickable view shares btnClickListener, which dispatches on view id; a new view
		// also needs a case there, or the default branch ignores its clicks.
		llAbout.setOnClickListener(btnClickListener);
		llZhaoshang.setOnClickListener(btnClickListener);
		llCompany.setOnClickListener(btnClickListener);
		llCustomer.setOnClickListener(btnClickListener);
		llFeedback.setOnClickListener(btnClickListener);
		llMyYouhui.setOnClickListener(btnClickListener);
		llMyOrderList.setOnClickListener(btnClickListener);
		llShopingCar.setOnClickListener(btnClickListener);
		llUserInfomation.setOnClickListener(btnClickListener);
		llPoint.setOnClickListener(btnClickListener);
		llJuan.setOnClickListener(btnClickListener);
		llUserInfo.setOnClickListener(btnClickListener);
		llShortcut.setOnClickListener(btnClickListener);
		ivReg.setOnClickListener(btnClickListener);
		llAddress.setOnClickListener(btnClickListener);
		llMyShopCar.setOnClickListener(btnClickListener);
		llOrder.setOnClickListener(btnClickListener);
		llLock.setOnClickListener(btnClickListener);
		llQuestion.setOnClickListener(btnClickListener);
		llTel.setOnClickListener(btnClickListener);
		llVerstion.setOnClickListener(btnClickListener);
		flLogout.setOnClickListener(btnClickListener);
		llComment.setOnClickListener(btnClickListener);
		llJiedan.setOnClickListener(btnClickListener);

	}

	/**
	 * Syncs header, avatar and logout frames with the current login state; called from initView,
	 * onStart, onResume, after logout and after login results.
	 */
	private void setLoginStatus() {

		if (!TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
			shimmer = new Shimmer();
			shimmer.start(tv);

		} else {
			tv.setVisibility(View.GONE);
		}

		// Logged-out branch: both image layers are cleared before the default mine_icon background
		// is set, so no earlier user's picture remains.
		if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
			flUsetName.setVisibility(View.GONE);
			flLogin.setVisibility(View.VISIBLE);
			flLogout.setVisibility(View.GONE);
			flLogout1.setVisibility(View.VISIBLE);
			ivIconBg.setVisibility(View.GONE);
			ivIcon.setBackgroundDrawable(null);
			ivIcon.setImageDrawable(null);
			ivIcon.setBackgroundResource(R.mipmap.mine_icon);
		} else {
			if (!TextUtils.isEmpty(appS.sIconFileName)) {
				String url;
				if (appS.sIconFileName.startsWith("http")) {
					url = appS.sIconFileName;
				} else {
					url = "file:/" + appS.sIconFileName;
				}
				ivIconBg.setVisibility(View.VISIBLE);
				// The old image is cleared first so the stub from options shows until the
				// asynchronous load finishes.
				ivIcon.setImageDrawable(null);
				loader.displayImage(url.trim(), ivIcon, options, animateFirstListener);
			}
			flLogout1.setVisibility(View.GONE);
			flLogout.setVisibility(View.VISIBLE);
			flUsetName.setVisibility(View.VISIBLE);
			flLogin.setVisibility(View.GONE);
			// The display name comes from the AppQqxmshop singleton, not from appS.
			tvUserName.setText(AppQqxmshop.getInstance().fullname);
		}
	}

	/**
	 * Nothing is bound here; all data loading happens in initView and the message handlers.
	 */
	@Override
	public void bindData() {

	}

	/**
	 * Required by AdapterView.OnItemClickListener; item clicks are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Required by SwipeRefreshLayout.OnRefreshListener; a pull-to-refresh does nothing.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onResume() {
		// Runs after onStart, so a return to the foreground calls setLoginStatus twice, and each
		// call starts a fresh Shimmer.
		setLoginStatus();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Most cases first check employeeno and send a logged-out user to ActLogin. Some use
	 * startActivity with a string "type" of "0". Others use startActivityForResult with request
	 * 1000 and an int "type"; only those come back to onActivityResult, which refreshes the header
	 * and fetches the default address.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Avatar tap: logged out goes to login, logged in opens the camera/gallery chooser
			// anchored to rootView.
			case R.id.iv_icon:

				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					showPopup(rootView);
				}

				break;
			case R.id.ll_point:
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					// Before ActPointList opens, bonusbalance is normalised: an empty or
					// non-positive value becomes "0", so "-3.5" turns into "0" and "12" stays. The
					// value must be numeric text, or parseFloat throws NumberFormatException.
					if (!TextUtils.isEmpty(AppQqxmshop.getInstance().bonusbalance)) {
						if (Float.parseFloat(AppQqxmshop.getInstance().bonusbalance) <= 0) {
							AppQqxmshop.getInstance().bonusbalance = "0";
						}
					} else {
						AppQqxmshop.getInstance().bonusbalance = "0";
					}
				
					Intent intent2 = new Intent(getActivity(),
							ActPointList.class);
					startActivity(intent2);
				}

				break;
			// Opens login for result whatever the current login state.
			case R.id.iv_reg:
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				Intent intent = new Intent(getActivity(), ActLogin.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);

				break;
			// Both this row and ll_order open ActMyOrder for a logged-in user.
			case R.id.ll_my_order_list:
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					Intent intent2 = new Intent(getActivity(),
							ActMyOrder.class);
					startActivity(intent2);
				}

				break;
			case R.id.ll_order:

				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					Intent intent2 = new Intent(getActivity(),
							ActMyOrder.class);
					startActivity(intent2);
				}
				break;
			case R.id.ll_address:
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					Intent intent2 = new Intent(getActivity(),
							ActUserAddress.class);
					startActivity(intent2);
				}

				break;
			// Logged out uses the for-result login path with int type 0; logged in opens
			// ActDiscountList with string type "0".
			case R.id.ll_guowujuan:
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("type", 0);
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1, 1000);
				} else {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent2 = new Intent(getActivity(),
							ActDiscountList.class);
					intent2.putExtras(bundle1);
					startActivity(intent2);
				}
				break;
			// For a logged-in user this case does nothing.
			case R.id.ll_jiedan:
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				}
				break;
			// Both branches open ActLogin for result 1000, with int type 0 when logged out and 2
			// when logged in.
			case R.id.ll_shortcut_login:

				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("type", 0);
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1, 1000);
				} else {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("type", 2);
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1, 1000);
				}
				break;

			// Both ids share one handler; the profile screen also returns to request 1000, so
			// edits refresh the header.
			case R.id.user_info:
			case R.id.ll_user_info:
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("type", 0);
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1, 1000);
				} else {
					Bundle bundle1 = new Bundle();
					Intent intent1 = new Intent(getActivity(),
							ActUserInfo.class);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1, 1000);
				}
				break;
			// Starts no activity itself; it broadcasts ActMain.HOME_CHECK with home "myCar" and
			// type "0", and whatever receives that action handles it.
			case R.id.ll_my_shoping_car:
			case R.id.ll_my_shop_car:// 购物车

				Intent intTemp = new Intent();
				intTemp.putExtra("home", "myCar");
				intTemp.putExtra("type", "0");
				intTemp.setAction(ActMain.HOME_CHECK);
				getActivity().sendBroadcast(intTemp);

				break;
			case R.id.ll_youhui:
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("type", 0);
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1, 1000);
				} else {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent2 = new Intent(getActivity(),
							ActMyYouhui.class);
					intent2.putExtras(bundle1);
					startActivity(intent2);
				}

				break;
			// Feedback and common questions open the same ActQuestion screen with ABOUT_US "2".
			case R.id.ll_feedback:
			case R.id.ll_question:// 常见问题
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					Bundle bundleA = new Bundle();
					bundleA.putString("ABOUT_US", "2");
					Intent intentAbout = new Intent(getActivity(),
							ActQuestion.class);
					intentAbout.putExtras(bundleA);
					startActivity(intentAbout);
				}
				break;
			// Both rows open ActAbout with ABOUT_US "3".
			case R.id.ll_customer_service:
			case R.id.ll_tel:
				Bundle bundleC = new Bundle();
				bundleC.putString("ABOUT_US", "3");
				Intent intentC = new Intent(getActivity(), ActAbout.class);
				intentC.putExtras(bundleC);
				startActivity(intentC);

				break;

			case R.id.fl_logout:
				// The current employeeno is captured in the message before appS.Logout() runs, so
				// the background logout request gets the id as it was before logout.
				mHandler.obtainMessage(HandlerMsg.GET_LOGOUT, appS.employeeno).sendToTarget();
				appS.Logout();
				flLogout1.setVisibility(View.VISIBLE);
				flLogout.setVisibility(View.GONE);

				setLoginStatus();

				break;
			// int type is 1 when a phone number is known and 0 when none is, and the result
			// returns to request 1000.
			case R.id.ll_lock:
				Bundle bundleEdit = new Bundle();
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().PhoneNumber)) {
					bundleEdit.putInt("type", 0);
				} else {
					bundleEdit.putInt("type", 1);

				}
				Intent intentEdit = new Intent(getActivity(), ActLogin.class);
				intentEdit.putExtras(bundleEdit);

				startActivityForResult(intentEdit, 1000);
				break;
			case R.id.ll_comment:// 评论
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "0");
					Intent intent1 = new Intent(getActivity(), ActLogin.class);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					Intent intent2 = new Intent(getActivity(),
							ActComment.class);
					startActivity(intent2);

				}
				break;

			case R.id.ll_company:// 集团公司
				// Opens a fixed web address in whatever app handles ACTION_VIEW for it.
				Uri uri000 = Uri.parse("http://group.example/");
				Intent intent000 = new Intent(Intent.ACTION_VIEW, uri000);
				startActivity(intent000);

				break;
			case R.id.ll_zhaoshang:// 招商

				Intent intent11 = new Intent(getActivity(), ActZhaoshang.class);
				startActivity(intent11);

				break;
			case R.id.ll_about:// 关于
				Intent intentA = new Intent(getActivity(),
						ActCompanyAbout.class);
				startActivity(intentA);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment; worker
	 * threads post codes here to get results back onto that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts the chain GET_DEFAULT_ADD, then ThreadDefaultGetData, then SET_DEFAULT_ADD,
			// and finally setDefaultData.
			case HandlerMsg.GET_DEFAULT_ADD:
				ThreadDefaultGetData defaultDate = new ThreadDefaultGetData();
				defaultDate.start();
				break;
			case HandlerMsg.SET_DEFAULT_ADD:
				setDefaultData();
				break;
			// Shows the uploaded picture as the avatar background; a null iconDrawable leaves the
			// avatar unchanged.
			case HandlerMsg.SET_IMAGE:
				if (iconDrawable != null) {
					try {
						ivIconBg.setVisibility(View.VISIBLE);
						ivIcon.setBackgroundDrawable(null);
						ivIcon.setImageDrawable(null);
						ivIcon.setBackgroundDrawable(iconDrawable);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			case HandlerMsg.GET_LOGOUT:
				// The id arrives as msg.obj and is set on the thread before start so run() can
				// read it.
				ThreadLogoutGetData logout = new ThreadLogoutGetData();
				logout.customerid = (String) msg.obj;
				logout.start();
				break;
			case HandlerMsg.SET_LOGOUT:
				setLogoutData();
				break;
			}
		}
	};

	/**
	 * Final step of the logout chain: broadcasts HOME_CHECK with home "show" to the activity.
	 * getActivity() is null if the fragment has been detached by then.
	 */
	@SuppressLint("HandlerLeak")
	private void setLogoutData() {
		Intent sendIntent = new Intent();
		sendIntent.putExtra("home", "show");
		sendIntent.setAction(ActMain.HOME_CHECK);
		this.getActivity().sendBroadcast(sendIntent);
	}

	/**
	 * Copies deliveryaddressname from the last response into the singleton's Address. A null
	 * pClass is skipped; a non-String value throws ClassCastException, which is caught and
	 * printed.
	 */
	@SuppressLint("HandlerLeak")
	private void setDefaultData() {
		if (pClass != null) {
			Map<String, Object> obj = pClass.getObject();
			try {
				AppQqxmshop.getInstance().Address = (String) obj.get(
						"deliveryaddressname");

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Fetches the user's default address off the UI thread and stores the response in the shared
	 * pClass field before signalling mHandler.
	 */
	public class ThreadDefaultGetData extends Thread {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			pClass = publicClass.getInstance(42,
					AppQqxmshop.getInstance().employeeno);
			try {
				// A null object means no data, so only the loading indicator is hidden; otherwise
				// SET_DEFAULT_ADD lets setDefaultData read pClass on the UI thread.
				if (pClass.getObject() == null) {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				} else {
					mHandler.sendEmptyMessage(HandlerMsg.SET_DEFAULT_ADD);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Sends the logout request for customerid, which mHandler must set before start().
	 */
	public class ThreadLogoutGetData extends Thread {
		String customerid;

		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// The response is kept in pClass, but SET_LOGOUT is sent whatever it contains.
			pClass = publicClass.getInstance(98,
					customerid);
			try {
				mHandler.sendEmptyMessage(HandlerMsg.SET_LOGOUT);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Toggles the chooser: a visible popup is dismissed, otherwise a new one is built.
	 */
	protected void showPopup(View v) {
		if (PopMenu != null && PopMenu.isShowing()) {
			PopMenu.dismiss();
		} else {
			// The thread only hands the work to runOnUiThread, so all popup building runs on the
			// UI thread; a detached fragment makes getActivity() null, and the exception is caught
			// and printed.
			new Thread() {
				public void run() {
					try {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								LinearLayout llPopup = (LinearLayout) LayoutInflater
										.from(getActivity()).inflate(
												R.layout.dialog_camera, null);
								TextView tvCamera = (TextView) llPopup
										.findViewById(R.id.tv_camera);
								TextView tvPic = (TextView) llPopup
										.findViewById(R.id.tv_pic);
								TextView tvCancel = (TextView) llPopup
										.findViewById(R.id.tv_cancel);
								tvCamera.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// No EXTRA_OUTPUT is given, so the camera app returns a
										// small thumbnail in the "data" extra, read by request
										// code 0 in onActivityResult.
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra("orientation", 0); // 改变摄像头方向
										startActivityForResult(intent, 0);
										PopMenu.dismiss();
									}
								});
								tvPic.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Gallery pick uses request code 1; onActivityResult
										// resolves the returned URI to a file path.
										PopMenu.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_PICK);
										intent.setType("vnd.android.cursor.dir/image");
										startActivityForResult(intent, 1);
									}
								});
								tvCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
									}
								});
								// Full-screen window with a drawable background, outside touches
								// and focus enabled, so tapping outside the content or pressing
								// Back closes it.
								PopMenu = new PopupWindow(getActivity());
								PopMenu.setBackgroundDrawable(getResources()
										.getDrawable(R.mipmap.trans_bg));
								PopMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
								PopMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
								PopMenu.setOutsideTouchable(true);
								PopMenu.setFocusable(true);
								PopMenu.update();

								PopMenu.setContentView(llPopup);
								Rect rect = new Rect();
								getActivity().getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(rect);
								// Anchored at the bottom of the window that holds v.
								PopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}.start();
		}
	}

	/**
	 * Request 1000 comes back from login/profile screens, 0 from the camera and 1 from the
	 * gallery. resultCode is not checked; a cancelled capture or pick arrives with null data, and
	 * the resulting exception is caught and printed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 1000) {

				// A logged-in user also gets the default address fetched through mHandler.
				if (!TextUtils.isEmpty(appS.employeeno)) {
					flLogout.setVisibility(View.VISIBLE);
					flLogout1.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(HandlerMsg.GET_DEFAULT_ADD);
				} else {
					flLogout1.setVisibility(View.VISIBLE);
					flLogout.setVisibility(View.GONE);
				}

				// 接单
				if (!TextUtils.isEmpty(appS.employeeno)
						&& !"1000".equals(appS.usertype)) {
					llJiedan.setVisibility(View.GONE);
				} else {
					llJiedan.setVisibility(View.GONE);
				}
				setLoginStatus();
			} else if (requestCode == 0) {// 拍照
				// mPath is cleared so ImageUploader knows this came from the camera and writes the
				// bitmap to the SD card itself.
				Bitmap image = (Bitmap) data.getParcelableExtra("data");
				if (image != null) {
					Matrix matrix = new Matrix();
					Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
					mPath = "";
					new ImageUploader(image).start();
					if(image.isRecycled()){
						image.recycle();
					}
				}
			} else if (requestCode == 1) {
				try {
					Bitmap image = null;
					// The file path is read from the MediaStore DATA column; with no cursor the
					// URI's own path is used.
					Uri uri = data.getData();
					String path = "";
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().managedQuery(uri, proj, null,
							null, null);

					if (cursor != null) {
						cursor.moveToFirst();
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						path = cursor.getString(column_index);
					} else {
						path = uri.getPath();
					}
					// Kept so ImageUploader stores this path as the icon instead of saving a new
					// copy.
					mPath = path;
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at full size; a file that cannot be decoded returns null and no
					// upload starts.
					image = BitmapFactory.decodeFile(path);
					if (image != null) {
						new ImageUploader(image).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Draws a region sized from the height into an 800x800 RGB_565 bitmap. For 1200x900 input,
	 * nDrawX is (1200-900)/2 = 150, so the source Rect is (150, 0, 900, 900). Returns null if
	 * drawing throws.
	 */
	private Bitmap cropImage(Bitmap bitmap) {
		try {
			int nWidth = bitmap.getWidth();
			int nHeight = bitmap.getHeight();

			System.out.println("W: " + nWidth + ", H:" + nHeight);
			double dRate = (double) nWidth / (double) nHeight;

			// 以高度为边长，水平居中截取
			int nNewWidth = nHeight;

			int nDrawX = (nWidth - nNewWidth) / 2;
			int nDrawY = 0;
			int nDrawWidth = nHeight;
			int nDrawHeight = nHeight;

			Bitmap bmp = Bitmap.createBitmap(800, 800,
					Bitmap.Config.RGB_565);
			Canvas cv = new Canvas();
			cv.setBitmap(bmp);

			cv.drawBitmap(bitmap, new Rect(nDrawX, nDrawY, nDrawWidth,
					nDrawHeight), new Rect(0, 0, bmp.getWidth(), bmp
					.getHeight()), new Paint());

			return bmp;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Uploads the chosen picture off the UI thread. On success it removes the previous icon's
	 * cache file, stores the new path and posts the drawable to mHandler. On failure it shows a
	 * toast.
	 */
	private class ImageUploader extends Thread {
		private Bitmap image = null;

		public ImageUploader(Bitmap image) {
			this.image = image;
		}

		@Override
		public void run() {
			try {
				Bitmap bitmapBg = image;
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();

				// Read before sIconFileName is overwritten below, so the previous icon's cache
				// file can still be located.
				String OldFile = appS.sIconFileName;
				// A 14-digit timestamp from year down to second; it names the upload and any
				// camera file saved below.
				String Current = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(date);

				ImageUpload api = ImageUpload.upload(
						AppQqxmshop.getInstance().employeeno, image, Current,
						getActivity().getApplicationContext());
				if (api.isSuccess()) {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					// The cache file name is the old icon name plus ".jpge".
					File cacheFile = new File(getActivity().getCacheDir(),
							OldFile + ".jpge");
					try {

						if (cacheFile.exists()) {
							cacheFile.delete();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Camera pictures have no file yet, so the bitmap is saved at quality 100 to
					// the camera folder under the timestamp name, and that becomes the icon path.
					if (TextUtils.isEmpty(mPath)) {
						mPath = "/sdcard/DCIM/Camera/" + Current + ".jpg";
						ImageUtils.saveImageToSD(getActivity(), mPath,
								bitmapBg, 100);

					}

					// Stored under "icon_path" and in sIconFileName, so setLoginStatus loads this
					// file from then on.
					appS.setPrefString("icon_path", mPath);// 保存
					appS.sIconFileName = mPath;
					if (image != null) {

						// The field is set before SET_IMAGE is sent, so the handler reads the new
						// drawable.
						iconDrawable = new BitmapDrawable(bitmapBg);

						mHandler.sendEmptyMessage(HandlerMsg.SET_IMAGE);
					}
				} else {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utils.ShowToast(getActivity(), "上传头像失败");
						}
					});
				}

			} catch (Exception e) {
				// Any exception, including a null activity, only hides the loading indicator; no
				// toast is shown.
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}

		}

	}
}
