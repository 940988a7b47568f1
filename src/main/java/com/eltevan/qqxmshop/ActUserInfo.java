/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and birthday, plus rows that
 * open the address, password and login screens and an app update check. onCreate sets up the
 * shared image loader before initView fills the views from the app-wide user state (appS) and
 * wires every row to one click listener. The sex popup and the date picker only record pending
 * choices in the sex and birthday fields. The save button later sends those choices with the
 * nickname on a background thread, and writes them to preferences and appS only once the server
 * reports success.
 */
package com.eltevan.qqxmshop;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.eltevan.qqxmshop.api.cs.addFeedback;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActUserInfo extends ActBase {
	ImageView ivIcon, ivIconBg, ivSave;
	PopupWindow PopMenu;
	LinearLayout llAddress, llBirthday, llVerstion, llXinbbie, llPassword;
	View view;
	EditText etName;
	TextView tvVersion, tvSex, tvBirthday;
    public ImageLoader loader;
    /**
     * These options are passed to every displayImage call made here for the avatar.
     */
    private DisplayImageOptions options, optionsIcon;
    /**
     * Pending edits that are not yet saved; an empty string means no choice was made, and save
     * then keeps the stored value for that field.
     */
    String sex="",birthday="";
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);
		// The loader runs its work below normal thread priority, serves the newest request first
		// (LIFO), keeps one cached size per image in memory, and names disk-cache files by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
		// The loader must be set before initView, which calls displayImage on it.
		loader = ImageLoader.getInstance();
		initTitle(true, false, getResources().getString(R.string.filed_user_info), this);
		initView();
	}

	private void initView() {
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		ivIconBg = (ImageView) findViewById(R.id.iv_icon_bg);
        // The background ring appears only when an avatar file name is stored.
        if (TextUtils.isEmpty(AppQqxmshop.getInstance().sIconFileName)) {
            ivIconBg.setVisibility(View.GONE);
        } else {
        	ivIconBg.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(appS.sIconFileName)) {
   		 	String url;
   		 	// Remote avatars are loaded by their URL as it stands; anything else is treated as a
   		 	// local path and prefixed with the file scheme.
   		 	if(appS.sIconFileName.startsWith("http")){
   		 		url = appS.sIconFileName;
    		}else{
    			url = "file:/"+appS.sIconFileName;
    		}
   		 	ivIconBg.setVisibility(View.VISIBLE);
   		 	ivIcon.setImageDrawable(null);
	        loader.displayImage(url, ivIcon, options, animateFirstListener);
   		}

		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		view = findViewById(R.id.ll_binding);
		ivSave = (ImageView) findViewById(R.id.iv_save);
		llPassword = (LinearLayout) findViewById(R.id.ll_password);
		llXinbbie = (LinearLayout) findViewById(R.id.ll_xingbie);
		llBirthday = (LinearLayout)findViewById(R.id.ll_birthday);
		llVerstion = (LinearLayout) findViewById(R.id.ll_version);

		etName = (EditText) findViewById(R.id.et_name);
		tvSex = (TextView) findViewById(R.id.tv_xingbie);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		String strSex = null;
		// Maps the stored code to a label: empty shows 保密, "1001" shows 帅哥 and "1002" shows 美女;
		// any other value leaves strSex null.
		if(TextUtils.isEmpty(appS.sex)){
			strSex = "保密";
		}else{
			if(TextUtils.equals(appS.sex, "1001")){
				strSex = "帅哥";
			}else if(TextUtils.equals(appS.sex, "1002")){
				strSex = "美女";
			}
		}
		tvVersion.setText(Utils.getPackageVer(this));
		tvSex.setText(strSex);
		etName.setText(appS.fullname);
		if(TextUtils.isEmpty(appS.birthday)){
			tvBirthday.setText("保密");
		}else{
			tvBirthday.setText(appS.birthday);
		}
		// Moving focus to the birthday row keeps it off the nickname field when the screen opens.
		llBirthday.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 切换输入法窗口的显示状态

		llVerstion.setOnClickListener(clickListener);
		llAddress.setOnClickListener(clickListener);
		ivSave.setOnClickListener(clickListener);
		llBirthday.setOnClickListener(clickListener);
		llXinbbie.setOnClickListener(clickListener);
		llPassword.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_address:
				// With no employee number the user is sent to login, with the extra "type" given
				// as the string "0", instead of to the address screen.
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "0");
					Intent intent = new Intent(ActUserInfo.this, ActLogin.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					startActivity(new Intent(ActUserInfo.this, ActUserAddress.class));
				}
				break;
			case R.id.iv_icon:
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "0");
					Intent intent = new Intent(ActUserInfo.this, ActLogin.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;

			// Saving works through the two pending fields and the current nickname text; an empty
			// nickname stops it here with a toast.
			case R.id.iv_save: {
				if (TextUtils.isEmpty(etName.getText().toString())) {
					Utils.ShowToast(getApplicationContext(), "请输入昵称");
				}else{
					new Thread(){
						@Override
						public void run() {
							// The network call runs off the UI thread; 63 and the phone number go
							// to the server together with the nickname, sex and birthday, and
							// empty sex or birthday values are sent as they are.
							final addFeedback order = addFeedback.getInstance(63, AppQqxmshop.getInstance().PhoneNumber, etName.getText().toString(), sex, birthday);
							if (order.getObject() != null) {
								final Map<String, Object> obj = order.getObject();
								String code = (String) obj.get("success");
								// Local state changes only when the reply's "success" value is the
								// string "true"; any other reply, or a null result object, leaves
								// everything unchanged and shows nothing.
								if(code.equals("true")){
									if(!TextUtils.isEmpty(sex)){
										AppQqxmshop.getInstance().setPrefString("user_sex", sex);
										appS.sex = sex; 
									}
									if(!TextUtils.isEmpty(birthday)){
										AppQqxmshop.getInstance().setPrefString("birthday", birthday);
										appS.birthday = birthday;
									}
									// The nickname is always written on success, while sex and
									// birthday are written only when a new value was picked.
									AppQqxmshop.getInstance().setPrefString("fullname", etName.getText().toString());
									appS.fullname = etName.getText().toString();
									// Toasting and finishing touch the UI, so they are posted back
									// to the main thread; the toast text is the server's "msg"
									// value.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Utils.ShowToast(getApplicationContext(), (String)obj.get("msg"));
											finish();
										}
									});
								}
							}
						};
					}.start();
				}
			}
				
				break;
			case R.id.ll_xingbie: {
				// The popup is anchored to the binding row only to get a window; it always appears
				// at the bottom of the screen.
				showPopup(view);
			}
			break;
			case R.id.ll_birthday:{
				// When no birthday is stored the picker opens at a fixed default date; otherwise
				// it starts from the date shown in the label.
				if(TextUtils.isEmpty(appS.birthday)){
					new DatePickerDialog(ActUserInfo.this , new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, so picking 5 March 2000 gives
							// monthOfYear 2 and stores "2000-3-5".
							birthday = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
							tvBirthday.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						}
					}, 1970, 1, 1).show();
				}else{
					try {
						// Parses the "year-month-day" text written by onDateSet, so "2000-3-5"
						// reopens at year 2000, month index 3-1=2, day 5.
						String[] parts = tvBirthday.getText().toString().split("-");
						String year = parts[0];
						String month = parts[1];
						String day = parts[2];
						new DatePickerDialog(ActUserInfo.this , new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								birthday = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
								tvBirthday.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
							}
						}, Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day)).show();
					} catch (Exception e) {
						new DatePickerDialog(ActUserInfo.this , new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								birthday = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
								tvBirthday.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
							}
						}, 1970, 1, 1).show();
					}
				}
			}
			break;
			case R.id.ll_password:{
				Bundle bundle = new Bundle();
				// The login screen gets an int "type": 0 when no phone number is stored, 1
				// otherwise; request code 1000 marks its result.
				if(TextUtils.isEmpty(AppQqxmshop.getInstance().PhoneNumber)){
					bundle.putInt("type", 0);
				}else{
					bundle.putInt("type", 1);
				}
				Intent intent = new Intent(ActUserInfo.this, ActLogin.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);	
			}
			break;
			case R.id.ll_version:{
				BDAutoUpdateSDK.cpUpdateCheck(ActUserInfo.this, new MyCPCheckUpdateCallback());
			}
			break;
			default:
				break;
			}
		}
	};

	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
		@Override
		public void onCheckUpdateCallback(final AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
			// A non-null update info means a newer version exists, and the SDK's own update dialog
			// is shown; otherwise a toast says the app is current.
			if (appUpdateInfo != null) {// 说明有新版本
				BDAutoUpdateSDK.uiUpdateAction(ActUserInfo.this, new MyUICheckUpdateCallback());
			} else {
				Toast.makeText(ActUserInfo.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
			// The loading indicator is cleared in both branches once the check returns.
			hideLoading();
		}
	}

	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		@Override
		public void onCheckComplete() {

		}
	}

	/**
	 * Acts as a toggle: a tap while the popup is showing closes it, and otherwise a new popup is
	 * built and shown.
	 */
	protected void showPopup(View v) {
		if (PopMenu != null && PopMenu.isShowing()) {
			PopMenu.dismiss();
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						// All of the inflating and showing is posted straight back to the UI
						// thread, because views may only be touched there.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout llPopup = (LinearLayout) LayoutInflater.from(ActUserInfo.this).inflate(R.layout.dialog_xingbie, null);
								TextView tvMan = (TextView) llPopup.findViewById(R.id.tv_man);
								TextView tvWomen = (TextView) llPopup.findViewById(R.id.tv_women);
								TextView tvBaomi = (TextView) llPopup.findViewById(R.id.tv_baomi);
								TextView tvCancel = (TextView)llPopup.findViewById(R.id.tv_cancel);

								tvBaomi.setOnClickListener(new View.OnClickListener() {//选择性别保密
									@Override
									public void onClick(View v) {
										tvSex.setText("保密");
										// Choosing 保密 clears the pending value, so a later save
										// leaves the stored sex as it was.
										sex = "";
										PopMenu.dismiss();
									}
								});

								tvMan.setOnClickListener(new View.OnClickListener() { // 选择性别男
											@Override
											public void onClick(View v) {
												// "1001" and "1002" are the same codes initView
												// reads back from appS.sex to pick the label.
												sex = "1001";
												tvSex.setText("帅哥");
												PopMenu.dismiss();
											}
								});

								tvWomen.setOnClickListener(new View.OnClickListener() { // 选择性别女
											@Override
											public void onClick(View v) {
												sex = "1002";
												tvSex.setText("美女");
												PopMenu.dismiss();
											}
								});

								tvCancel.setOnClickListener(new View.OnClickListener() {	//点击取消
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
									}
								});

								// ---弹出窗口设置-----
								PopMenu = new PopupWindow(ActUserInfo.this);
								// A background drawable is set here together with
								// outside-touchable and focusable, so a tap outside the popup or
								// the back key closes it.
								PopMenu.setBackgroundDrawable(new BitmapDrawable());
								PopMenu.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
								PopMenu.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
								PopMenu.setOutsideTouchable(true);
								PopMenu.setFocusable(true);
								PopMenu.update();
								PopMenu.setContentView(llPopup);
								// 获取窗口可见区域
								Rect frame = new Rect();
								getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
								// 设置窗体显示的位置为：底部
								PopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
