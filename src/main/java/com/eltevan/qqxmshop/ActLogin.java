/*
 * Runs one screen that switches between panels for phone login, registration with an SMS code,
 * password recovery, password change and QQ/WeChat account binding. Button clicks are validated on
 * the UI thread and then posted to mHandler as GET_* messages. Most of these start a worker thread
 * that calls one of the api.cs classes, keeps the response in a field, and posts HIDE_LOADING and
 * a matching SET_* message, so a set* method reads that field on the handler's thread.
 * Verification codes are made on the device, cached with the phone number in ACache and compared
 * on submit, while sleepCount and SeelpTextTask hold back repeat requests. A successful login
 * copies the returned profile into preferences and the application object, sets RESULT_OK and
 * finishes.
 */
package com.eltevan.qqxmshop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.bindUser;
import com.eltevan.qqxmshop.api.cs.chkMobileLogin;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.cs.searchDeliverInfo;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.main.MyFragment;
import com.eltevan.qqxmshop.utils.ACache;
import com.eltevan.qqxmshop.utils.MD5;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appS, tvLeft, initTitle, showLoading and hideLoading are not declared in this class, so they
 * come from the ActBase hierarchy.
 */
public class ActLogin extends ActBase {

	/**
	 * Created in onCreate and used only by login() to start the QQ authorisation.
	 */
	private Tencent mTencent;

	/**
	 * Permission scope passed to Tencent login, set to "all" in onCreate.
	 */
	private String scope;

    /**
     * Shared by login(), which hands it to Tencent, and by onActivityResult, which feeds the
     * returned Intent back through it.
     */
    private IUiListener loginListener;
    
    private UserInfo userInfo;

	LinearLayout llLogin;
	LinearLayout llReg;
	LinearLayout llModifyPass;
	LinearLayout llSuccess;
	LinearLayout llFindPassword;
	LinearLayout llBinding;
	
	LinearLayout llShortcutQQ;
	LinearLayout llShortcutWX;

	TextView tvQQ;
	TextView tvWX;
	TextView tvRegode;
	TextView tvBindUserName;
	TextView tvFindCode;
	TextView tvFindPassword;
	private IWXAPI mWeixinAPI;

	ImageView ivQQ;
	ImageView ivWx;
	ImageView ivZhifubao;
	ImageView ivLogin;
	ImageView ivReg;
	ImageView ivGoto;
	ImageView IvRegCode;
	ImageView IvUserReg;
	ImageView ivIcon;
	ImageView ivModify;
	ImageView ivFindVerifyCode;
	ImageView ivFindCommit;

	EditText etRegPhone;
	EditText etLoginPhone;
	EditText etPassword;
	EditText etOldPassword;
	EditText etNewPassword;
	EditText etNewModifyPassword;
	EditText etNewOneModifPassword;
	EditText etRegVerifyCode;
	EditText etFindPhone;
	EditText etFindVerifyCode;

	/**
	 * Index of the panel now shown, as set by setView; the back handling finishes the activity
	 * only from panels 0 and 5.
	 */
	int currentIndex = 0;

	/**
	 * Last six-digit code made by getRegCodeThread, which also writes it to ACache under
	 * "regCode".
	 */
	String regCode = "";
	/**
	 * "1001" when the QQ path was chosen and "1002" for WeChat; it is sent with openID to the bind
	 * and third-party login calls and picks which binding label to update.
	 */
	String bindtype = "";

	/**
	 * Seconds left on the code countdown. A value of 60 or more means no countdown is running, and
	 * only then do the code-request buttons go ahead.
	 */
	int sleepCount = 60;
	/**
	 * Lower bound of the countdown; SeelpTextTask stops and resets sleepCount once sleepCount is
	 * no longer above this 0.
	 */
	int count = 0;

	//是否注册
	String bVerifyType = "";
	/**
	 * Launch mode read from the Intent extras: 1 opens the password-change panel, 2 the binding
	 * panel, 3 registration, and any other value the login panel.
	 */
	int type;

	//true 绑定账号
	boolean bLogin = false;

	/**
	 * Handed to the application object before each WeChat request, so a WEIXIN_LOGIN_SUCCESS
	 * message sent to it starts getWxOpenId.
	 */
	MyHandler handler;

	searchTelephone searchRegUser;
	searchTelephone findPassword;
	searchTelephone searchRegCode;
	/**
	 * Shared by phone login and third-party login: getLoginThread and getBindingLoginThread both
	 * overwrite it, and setLogin or setBindingLogin reads whichever result came last.
	 */
	chkMobileLogin MobileLogin;
	chkMobileLogin modifyPassword;
	searchDeliverInfo DeliverInfo;
	addOrder mazaiStatus;

	private DisplayImageOptions options;
	/**
	 * Holds the ImageLoader singleton after onCreate has initialised it with the configuration
	 * built there.
	 */
	public ImageLoader loader;
	
	
	
	
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * The extras must hold "type", because it is read at once to pick the title here and the
	 * starting panel in init().
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		Bundle bundle = getIntent().getExtras();
		
		// Image loading runs at lowered thread priority, handles the newest request first, keeps
		// one size per image in memory and names disk cache files by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
		loader = ImageLoader.getInstance();

		type = bundle.getInt("type");
		String strTitle = null;

		switch (type) {
		case 0:
			strTitle = getResources().getString(R.string.filed_login);
			break;
		case 1:
			strTitle = getResources()
					.getString(R.string.filed_mine_edit_password);
			break;
		case 2:
			strTitle = getResources().getString(R.string.filed_shortcut_login_title);
			break;
		case 3:
			strTitle = getResources().getString(R.string.filed_reg);
		default:
			break;
		}
		handler = new MyHandler();
		// Must run before the next statement, because init() looks up tvBindUserName and the other
		// views used below.
		init();
		//显示绑定的手机号码
		tvBindUserName.setText(AppQqxmshop.getInstance().PhoneNumber);
		
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		scope = "all";
		
		// Tencent calls this after authorisation. Only a result with ret 0 goes on, and the openid
		// it carries becomes the shared openID that the next worker thread sends to the server.
		loginListener = new IUiListener() {

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object value) {
				System.out.println("有数据返回..");
				if (value == null) {
					return;
				}

				try {
					JSONObject jo = (JSONObject) value;
					int ret = jo.getInt("ret");

					// Any other ret, or a value that is not a JSONObject or lacks one of the read
					// keys, ends here with no message posted, because the catch below is empty.
					if (ret == 0) {
						openID = jo.getString("openid");
						String accessToken = jo
								.getString("access_token");
						String expires = jo
								.getString("expires_in");

						// bLogin is set only by the shortcut rows on the binding panel, so there
						// the account gets linked; from the login panel's QQ icon the openid is
						// used to log in.
						if (bLogin){
							mHandler.sendEmptyMessage(HandlerMsg.GET_BINDING);
						} else{
							mHandler.sendEmptyMessage(HandlerMsg.GET_BINDING_LOGIN);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancel() {
			}
		};
		
		IUiListener userInfoListener = new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				Toast.makeText(ActLogin.this, "2222", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onComplete(Object value) {
				if (value == null) {
					return;
				}

				try {
					JSONObject jo = (JSONObject) value;

					int ret = jo.getInt("ret");

					System.out.println("json=" + String.valueOf(jo));
					
					String nickName = jo.getString("nickname");
					String gender = jo.getString("gender");

				} catch (Exception e) {
				}

			}

			@Override
			public void onCancel() {
			}
		};
		
		// Runs after init(), so this title from the type switch replaces the one setView just set.
		// For type 1 it gives the password-change panel a title that setView leaves empty.
		initTitle(true, false, strTitle, ActLogin.this);
		tvLeft.setOnClickListener(clickListener);
		
	}

	/**
	 * 初始化UI
	 * */
	private void init() {

		// Every panel and control is looked up here. Later code reads these fields from both the
		// UI thread and worker threads, so none may be used before init() runs.
		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		llReg = (LinearLayout) findViewById(R.id.ll_reg);
		llModifyPass = (LinearLayout) findViewById(R.id.ll_edit_password);
		llSuccess = (LinearLayout) findViewById(R.id.ll_success);
		llFindPassword = (LinearLayout) findViewById(R.id.ll_find_password);
		llBinding = (LinearLayout) findViewById(R.id.ll_binding);
		llShortcutQQ = (LinearLayout) findViewById(R.id.ll_shortcut_login_qq);
		llShortcutWX = (LinearLayout) findViewById(R.id.ll_shortcut_login_wx);
		tvQQ = (TextView) findViewById(R.id.tv_shortcut_qq);
		tvWX = (TextView) findViewById(R.id.tv_binding_wx);
		tvBindUserName = (TextView) findViewById(R.id.tv_binding_user_name);
		tvFindCode = (TextView) findViewById(R.id.tv_find_code);
		tvFindPassword = (TextView) findViewById(R.id.tv_find_password);

		ivQQ = (ImageView) findViewById(R.id.iv_qq);
		ivWx = (ImageView) findViewById(R.id.iv_wx);
		ivZhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		ivLogin = (ImageView) findViewById(R.id.iv_login);
		ivReg = (ImageView) findViewById(R.id.iv_reg);
		ivGoto = (ImageView) findViewById(R.id.iv_goto);
		IvRegCode = (ImageView) findViewById(R.id.iv_code);
		IvUserReg = (ImageView) findViewById(R.id.iv_user_reg);
		ivFindVerifyCode = (ImageView) findViewById(R.id.iv_find_verify_code);
		ivFindCommit = (ImageView) findViewById(R.id.iv_find_commit);
		ivModify = (ImageView) findViewById(R.id.iv_edit_password);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);

		etRegPhone = (EditText) findViewById(R.id.et_reg_phone);
		etRegVerifyCode = (EditText) findViewById(R.id.et_reg_code);
		etLoginPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);

		// Phone and verification code fields get the phone keypad; the password fields below are
		// masked.
		etLoginPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etRegPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etRegVerifyCode.setInputType(InputType.TYPE_CLASS_PHONE);

		etFindPhone = (EditText) findViewById(R.id.et_find_phone);
		etFindVerifyCode = (EditText) findViewById(R.id.et_find_verify_code);
		etNewPassword = (EditText) findViewById(R.id.et_find_new_password);

		etFindPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etFindVerifyCode.setInputType(InputType.TYPE_CLASS_PHONE);

		etOldPassword = (EditText) findViewById(R.id.et_older_password);
		etNewModifyPassword = (EditText) findViewById(R.id.et_new_password);
		etNewOneModifPassword = (EditText) findViewById(R.id.et_new_one_password);

		etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etNewModifyPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		etNewOneModifPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		etPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		tvRegode = (TextView) findViewById(R.id.tv_code);

		tvFindPassword.setOnClickListener(clickListener);
		ivQQ.setOnClickListener(clickListener);
		ivWx.setOnClickListener(clickListener);
		ivZhifubao.setOnClickListener(clickListener);
		ivLogin.setOnClickListener(clickListener);
		ivReg.setOnClickListener(clickListener);
		IvRegCode.setOnClickListener(clickListener);
		IvUserReg.setOnClickListener(clickListener);
		ivGoto.setOnClickListener(clickListener);
		ivModify.setOnClickListener(clickListener);
		llShortcutQQ.setOnClickListener(clickListener);
		llShortcutWX.setOnClickListener(clickListener);
		ivFindVerifyCode.setOnClickListener(clickListener);
		ivFindCommit.setOnClickListener(clickListener);

		// Prefills the login phone with the number stored by the last successful login in
		// setLogin.
		etLoginPhone.setText(AppQqxmshop.getInstance().getPrefString("userPhone"));

		// type 3 also sets bVerifyType to "1001", so the code request in onClick takes the
		// registration path, which first checks that the number is not registered yet.
		if (type == 1) {
			setView(4);
		} else if (type == 2) {
			setView(5);
		} else if (type == 3){
				bVerifyType="1001";
				setView(1);
		} else {
			setView(0);
		}
	}

	/**
	 * 点击事件
	 * */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// One listener serves every clickable view and the title-bar left control. Each case
		// checks its input and returns early with a toast on the first problem, before any message
		// is posted.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_find_password:
				bVerifyType = "1002";
				setView(2);
				break;
			case R.id.iv_login:
				// 调用登录API
				String LoginPhoneNum = etLoginPhone
						.getText().toString();
				// Checks run in order: empty phone, then phone format, then empty password, and
				// only one toast is shown each time.
				if (TextUtils.isEmpty(LoginPhoneNum)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_hit));
					return;
				}
				if (!AppQqxmshop.isMobileNO(LoginPhoneNum
						.trim())) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_err));
					return;
				}
				String Password = etPassword.getText()
						.toString();
				if (TextUtils.isEmpty(Password)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_password_empty));
					return;
				}
				// Only queues the request; getLoginThread reads the phone and password from the
				// fields again when it runs.
				mHandler.sendEmptyMessage(HandlerMsg.GET_LOGIN);
				break;
			case R.id.iv_reg:
				bVerifyType = "1001";
				setView(1);
				break;
			case R.id.iv_qq:
				// Marks the QQ path. bLogin keeps its current value, false unless a shortcut row
				// was tapped earlier.
				bindtype = "1001";
				login();
				break;
			case R.id.iv_wx:
				bindtype = "1002";
				// The handler must be registered before the WeChat request, because the reply
				// reaches this activity only through that handler.
				AppQqxmshop.getInstance().setHandler(handler);
				loginWithWeixin();
				break;
			case R.id.iv_code:

				String PhoneNum = etRegPhone
						.getText().toString();
				if (TextUtils.isEmpty(PhoneNum)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_hit));
					return;
				}
				if (!AppQqxmshop.isMobileNO(PhoneNum
						.trim())) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_err));
					return;
				}
				// While a countdown runs sleepCount is below 60, so a second request inside the
				// wait shows the wait message instead.
				if (sleepCount >= 60) {
					// For registration the number is first checked with getExistsTelephone, which
					// posts GET_REG_CODE only if it is not yet registered. Any other bVerifyType
					// requests the code at once, without a loading dialog.
					if ("1001".equals(bVerifyType))
						new getExistsTelephone().start();
					else
						mHandler.sendEmptyMessage(HandlerMsg.GET_REG_CODE);
				} else {
					Utils.ShowToast(
							getApplication(),
							getResources().getString(
									R.string.msg_get_yanzmaheng));
				}
				break;
			case R.id.iv_user_reg:
				String Phone = etRegPhone.getText()
						.toString();
				if (TextUtils.isEmpty(Phone)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_hit));
					return;
				}
				if (!AppQqxmshop.isMobileNO(Phone.trim())) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_err));
					return;
				}

				String VerifyCode = etRegVerifyCode
						.getText().toString();
				if (TextUtils.isEmpty(VerifyCode)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_verify_code_empty));
					return;
				}
				// These values were written by getRegCodeThread with a lifetime, so the check
				// below passes only if the typed code matches and the phone equals the number the
				// code was sent to.
				String oldNum = ACache.get(
						getApplicationContext())
						.getAsString("phontNum");
				String oldCode = ACache.get(
						getApplicationContext())
						.getAsString("regCode");
				// The code is compared on the device. On a match only the phone number goes on to
				// getRegThread.
				if (VerifyCode.equals(oldCode)
						&& oldNum.equals(Phone)) {
					mHandler.sendEmptyMessage(HandlerMsg.GET_REG);
				} else {
					Utils.ShowToast(
							getApplication(),
							getResources().getString(
									R.string.msg_verify_code_err));
				}
				break;
			case R.id.iv_goto:
				setView(0);
				break;
			case R.id.iv_find_verify_code:
				String FindPhoneNum = etFindPhone
						.getText().toString();
				if (TextUtils.isEmpty(FindPhoneNum)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_hit));
					return;
				}
				if (!AppQqxmshop.isMobileNO(FindPhoneNum
						.trim())) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_err));
					return;
				}
				// Password recovery always checks first: getExistsFindTelephone asks for a code
				// only when the number is already registered.
				if (sleepCount >= 60) {
					new getExistsFindTelephone().start();
				} else {
					Utils.ShowToast(
							getApplication(),
							getResources().getString(
									R.string.msg_get_yanzmaheng));
				}

				break;
			case R.id.iv_find_commit:

				String FindPhone = etFindPhone.getText()
						.toString();
				if (TextUtils.isEmpty(FindPhone)) {

					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_hit));
					return;
				}
				if (!AppQqxmshop.isMobileNO(FindPhone.trim())) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_phone_number_err));
					return;
				}

				String FindVerifyCode = etFindVerifyCode
						.getText().toString();
				if (TextUtils.isEmpty(FindVerifyCode)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_verify_code_empty));
					return;
				}
				// Uses the same cache keys as registration, so a code requested on either panel is
				// compared here.
				String findOldNum = ACache.get(
						getApplicationContext())
						.getAsString("phontNum");
				String findOldCode = ACache.get(
						getApplicationContext())
						.getAsString("regCode");
				if (FindVerifyCode.equals(findOldCode)
						&& findOldNum.equals(FindPhone)) {
					mHandler.sendEmptyMessage(HandlerMsg.GET_FIND_PASSWORD);
				} else {
					Utils.ShowToast(
							getApplication(),
							getResources().getString(
									R.string.msg_verify_code_err));
				}
				break;
			case R.id.iv_edit_password:
				String oldPassword = etOldPassword.getText()
						.toString();
				if (TextUtils.isEmpty(oldPassword)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_old_password_empty));
					return;
				}
				String newPassword = etNewModifyPassword
						.getText().toString();
				if (TextUtils.isEmpty(newPassword)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_new_password_empty));
					return;
				}
				String newOne = etNewOneModifPassword.getText()
						.toString();
				// A confirmation that differs from the new password stops the request, and the
				// toast uses the same message as an empty new password.
				if (!newPassword.equals(newOne)) {
					Utils.ShowToast(getApplication(),
							getResources().getString(
									R.string.msg_new_password_empty));
					return;
				}
				mHandler.sendEmptyMessage(HandlerMsg.GET_MODIFY_PASSWORD);
				break;
			// Same back logic as onKeyDown: type 1 closes the screen, panels 0 and 5 close it, and
			// any other panel returns to login.
			case R.id.tv_backup:
				if (type == 1){
					ActLogin.this.finish();
				} else {
					if (currentIndex == 0 || currentIndex == 5) {
						ActLogin.this.finish();
					} else {
						currentIndex = 0;
						setView(currentIndex);
					}
				}
				break;
			case R.id.ll_shortcut_login_qq:
				bindtype ="1001";
				// bLogin = true turns the next QQ or WeChat authorisation into an account-binding
				// request rather than a login.
				bLogin = true;
				login();
				break;
			case R.id.ll_shortcut_login_wx:
				bindtype = "1002";
				bLogin = true;
				AppQqxmshop.getInstance().setHandler(handler);
				loginWithWeixin();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 消息处理
	 * */
	Handler mHandler = new Handler() {
		// mHandler is built during field initialisation on the thread that creates the activity,
		// so every case, including the set* methods, runs there; GET_* cases only start threads
		// and return.
		@Override
		public void handleMessage(Message m) {

			// Message codes with no case here, including ones meant for MyHandler, are ignored.
			switch (m.what) {
			case HandlerMsg.SHOW_LOADING:
				showLoading(ActLogin.this, "正在请求...");
				break;
			case HandlerMsg.HIDE_LOADING:
				hideLoading();
				break;
			case HandlerMsg.GET_REG_CODE:
				getRegCodeThread regCode = new getRegCodeThread();
				regCode.start();
				break;
			case HandlerMsg.SET_REG_CODE:
				setRegCode();
				break;
			case HandlerMsg.GET_REG:
				getRegThread regThread = new getRegThread();
				regThread.start();
				break;
			case HandlerMsg.SET_REG:
				setReg();
				break;
			case HandlerMsg.GET_LOGIN:
				getLoginThread loginThread = new getLoginThread();
				loginThread.start();
				break;
			case HandlerMsg.SET_LOGIN:
				setLogin();
				break;
			case HandlerMsg.GET_FIND_PASSWORD:
				getFindPassword findPassword = new getFindPassword();
				findPassword.start();
				break;
			case HandlerMsg.SET_FIND_PASSWORD:
				setFindPassword();
				break;
			case HandlerMsg.GET_DATA:
				ThreadGetData getData = new ThreadGetData();
				getData.start();
				break;
			case HandlerMsg.SET_DATA:
				setData();
				break;
			case HandlerMsg.GET_MODIFY_PASSWORD:
				getModifyPasswordThread ModifyThread = new getModifyPasswordThread();
				ModifyThread.start();
				break;
			case HandlerMsg.SET_MODIFY_PASSWORD:
				setModifyPassword();
				break;
			case HandlerMsg.GET_BINDING:
				getBinding binding = new getBinding();
				binding.start();
				break;
			case HandlerMsg.GET_BINDING_LOGIN:
				getBindingLoginThread BindingLogin = new getBindingLoginThread();
				BindingLogin.start();
				break;
			case HandlerMsg.SET_BINDING_LOGIN:
				setBindingLogin();
				break;
			case HandlerMsg.WEIXIN_LOGIN_SUCCESS:
				getWxOpenId wxOpen = new getWxOpenId();
				wxOpen.start();
				break;
			case HandlerMsg.GET_MAZAI_MENOY:
				ThreadStatusGetData status = new ThreadStatusGetData();
				status.start();
				break;
			case HandlerMsg.SET_MAZAI_MENOY:
				setMazaiStatus();
				break;
			}

		}

	};

	/**
	 * 切换页面
	 * */
	private void setView(int index) {

		// Hides all six panels first, so exactly one is visible afterwards. Indexes: 0 login, 1
		// registration, 2 password recovery, 3 success, 4 password change, 5 binding.
		String strTitle = "";
		currentIndex = index;

		llLogin.setVisibility(View.GONE);
		llReg.setVisibility(View.GONE);
		llModifyPass.setVisibility(View.GONE);
		llSuccess.setVisibility(View.GONE);
		llFindPassword.setVisibility(View.GONE);
		llBinding.setVisibility(View.GONE);

		switch (index) {
		case 0:
			strTitle = getResources().getString(R.string.filed_login);
			llLogin.setVisibility(View.VISIBLE);
			break;
		// Registration clears both fields each time it is shown, so an earlier phone or code is
		// not resubmitted.
		case 1:
			strTitle = getResources().getString(R.string.filed_reg);
			llReg.setVisibility(View.VISIBLE);
			etRegPhone.setText("");
			etRegVerifyCode.setText("");
			break;
		case 2:
			strTitle = getResources().getString(
					R.string.filed_find_password_title);
			llFindPassword.setVisibility(View.VISIBLE);
			break;
		// Panels 3 and 4 keep the empty title set above.
		case 3:
			llSuccess.setVisibility(View.VISIBLE);
			break;
		case 4:
			llModifyPass.setVisibility(View.VISIBLE);
			break;
		case 5:
			// The binding labels come from the stored QQ and WeChat open ids: an empty or missing
			// pref shows the off text and any other value shows on.
			if (TextUtils.isEmpty(appS.getPrefString("qq_open_id"))) {
				tvQQ.setText(getResources().getString(R.string.filed_binding_off));

			} else {
				tvQQ.setText(getResources().getString(R.string.filed_binding_on));
			}

			if (TextUtils.isEmpty(appS.getPrefString("wx_open_id"))) {
				tvWX.setText(getResources().getString(R.string.filed_binding_off));

			} else {
				tvWX.setText(getResources().getString(R.string.filed_binding_on));
			}
			llBinding.setVisibility(View.VISIBLE);
			break;
		}

		// Called on every switch, so the title-bar click listener is set again each time along
		// with the new title.
		initTitle(true, false, strTitle, ActLogin.this);
		tvLeft.setOnClickListener(clickListener);
	}

	/**
	 * 回退事件检测
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back-key press is handled. Type 1 closes the screen, and otherwise panels 0 and 5
		// close it while any other panel goes back to login.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if (type == 1){
				ActLogin.this.finish();
			} else{
				if (currentIndex == 0 || currentIndex == 5) {
					ActLogin.this.finish();
				} else {
					currentIndex = 0;
					setView(currentIndex);
				}
			}
		}
		return false;
	}

	/**
	 * 快捷登录设置
	 * */
	private void setBindingLogin() {
		// Reached only after getBindingLoginThread saw a non-null result, so obj is not null here.
		// The "success" value is compared as the string "true".
		final Map<String, Object> obj = MobileLogin.getObject();
		if ("true".equals(obj.get("success"))) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Utils.ShowToast(getApplicationContext(),
							(String) obj.get("msg"));
				}
			});
			// Saves a smaller profile than setLogin: sex, birthday, shopmarkup and the password
			// digest are left out, and no delivery or order-taking refresh is queued.
			appS.setPrefString("employeeno", (String) obj.get("employeeno"));
			appS.setPrefString("fullname", (String) obj.get("fullname"));
			appS.setPrefString("userPhone", (String) obj.get("telephone"));
			appS.setPrefString("usertype", (String) obj.get("usertype"));
			appS.setPrefString("customerlevelid",
					(String) obj.get("customerlevelid"));
			appS.setPrefString("bonusbalance", (String) obj.get("bonusbalance"));
			appS.setPrefString("icon_path", (String) obj.get("headimg"));
			appS.setPrefString("qq_open_id", (String) obj.get("qqopenid"));
			appS.setPrefString("wx_open_id", (String) obj.get("wxopenid"));

			appS.employeeno = (String) obj.get("employeeno");
			appS.fullname = (String) obj.get("fullname");
			appS.PhoneNumber = (String) obj.get("telephone");
			appS.usertype = (String) obj.get("usertype");
			appS.bonusbalance = (String) obj.get("bonusbalance");
			appS.customerlevelid = (String) obj.get("customerlevelid");
			appS.sIconFileName = (String) obj.get("headimg");
			// The Intent only carries the RESULT_OK code back to the caller; the caller reads the
			// profile from preferences and the application object.
			Intent intent = new Intent(this, MyFragment.class);
			setResult(Activity.RESULT_OK, intent);
			
			finish();
		} else {

			// The dialog's button does nothing but close it, so the user stays on the binding
			// panel.
			new DialogBasic.Builder(this, true)
					.setTitle(R.string.filed_shortcut_title)
					.setMessage(getResources().getString(R.string.filed_shortcut_msg))
					.setPositiveButton(R.string.btn_know,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}

	}

	/**
	 * 设置修改密码成功
	 * */
	private void setModifyPassword() {

		// The server message is shown whether or not the change worked, but the view switches to
		// login only when it worked.
		final Map<String, Object> obj = modifyPassword.getObject();
		if ("true".equals(obj.get("success"))) {
			setView(0);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.ShowToast(getApplicationContext(),
						(String) obj.get("msg"));
			}
		});

	}

	/**
	 * 设置登陆成功
	 * */
	private void setLogin() {

		// The toast comes first and shows for both success and failure; on failure nothing else
		// changes and the login panel stays.
		final Map<String, Object> obj = MobileLogin.getObject();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.ShowToast(getApplicationContext(),
						(String) obj.get("msg"));
			}
		});
		// Each profile field is written twice, to preferences so it lasts between runs and to the
		// application object for the current session.
		if ("true".equals(obj.get("success"))) {
			String fullname = (String) obj.get("fullname");

			appS.setPrefString("employeeno", (String) obj.get("employeeno"));
			appS.setPrefString("fullname", fullname);
			appS.setPrefString("userPhone", (String) obj.get("telephone"));
			appS.setPrefString("usertype", (String) obj.get("usertype"));
			appS.setPrefString("customerlevelid",
					(String) obj.get("customerlevelid"));
			appS.setPrefString("bonusbalance", (String) obj.get("bonusbalance"));
			appS.setPrefString("icon_path", (String) obj.get("headimg"));
			appS.setPrefString("qq_open_id", (String) obj.get("qqopenid"));
			appS.setPrefString("wx_open_id", (String) obj.get("wxopenid"));
			appS.setPrefString("user_sex", (String) obj.get("sex"));
			appS.setPrefString("birthday", (String) obj.get("birthday"));
			appS.setPrefString("shopmarkup", (String) obj.get("shopmarkup"));
            appS.setPrefString("user_password", MD5.getMD5(appS.getDeviceID() + etPassword.getText().toString()));//只存加盐摘要, 不存明文

			appS.sex = (String) obj.get("sex");
			appS.birthday = (String) obj.get("birthday");
			appS.employeeno = (String) obj.get("employeeno");
			appS.fullname = fullname;
			appS.PhoneNumber = (String) obj.get("telephone");
			appS.usertype = (String) obj.get("usertype");
			appS.shopmarkup = (String) obj.get("shopmarkup");
			appS.bonusbalance = (String) obj.get("bonusbalance");
			appS.customerlevelid = (String) obj.get("customerlevelid");
			appS.sIconFileName = (String) obj.get("headimg");
			// These two requests are only queued. They are handled on mHandler after finish()
			// below, and their results go to preferences and the application object, not to this
			// screen.
			mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
			mHandler.sendEmptyMessage(HandlerMsg.GET_MAZAI_MENOY);
			Intent intTemp = new Intent();
			intTemp.putExtra("home", "show");
			// Tells the ActMain receiver for HOME_CHECK to show its home page, through the extra
			// home = show.
			intTemp.setAction(ActMain.HOME_CHECK);
			sendBroadcast(intTemp);
			Intent intent = new Intent(this, MyFragment.class);
			setResult(Activity.RESULT_OK, intent);
			finish();

		}
	}

	/**
	 * 设置获取到配送数据
	 * */
	private void setData() {

		// Returns quietly when the delivery lookup gave nothing. Otherwise it stores srid, status,
		// type and warehouse in preferences, and all but the warehouse id in the application
		// object as well.
		Map<String, Object> obj = null;
		try {
			obj = DeliverInfo.getmObject();
			if (obj == null) {
				return;
			}
			
			AppQqxmshop.getInstance().setPrefString("user_srid",
					(String) obj.get("srid"));
			AppQqxmshop.getInstance().setPrefString("user_status",
					(String) obj.get("deliverstatus"));
			AppQqxmshop.getInstance().setPrefString("delivertype",
					(String) obj.get("delivertype"));
			AppQqxmshop.getInstance().setPrefString("warehouseid",
					(String) obj.get("warehouseid"));
			
			AppQqxmshop.getInstance().srid = (String)obj.get("srid");
			AppQqxmshop.getInstance().srStatus = (String)obj.get("deliverstatus");
			AppQqxmshop.getInstance().delivertype = (String)obj.get("delivertype");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置重置密码
	 * */
	private void setFindPassword() {
		// Both cache entries are removed only on success, so after a failure the same code can be
		// submitted again until it expires.
		final Map<String, Object> obj = findPassword.getObject();
		if ("true".equals(obj.get("success"))) {
			ACache.get(getApplicationContext()).remove("phontNum");
			ACache.get(getApplicationContext()).remove("regCode");
			setView(0);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.ShowToast(getApplicationContext(),
						(String) obj.get("msg"));
			}
		});
	}

	/**
	 * 激活账号
	 * */
	private void setReg() {
		// On success the dialog's button continues the flow, logging in at once with the cached
		// phone number.
		final Map<String, Object> obj = searchRegUser.getObject();

		if ("true".equals(obj.get("success"))) {

			new DialogBasic.Builder(this, true)
					.setTitle(R.string.msg_dialog_title)
					.setMessage(
							getResources()
									.getString(R.string.msg_reg_success_title))
					.setPositiveButton(R.string.btn_know,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// With sleepCount at 0 the code-request buttons show the wait
									// message, since they need at least 60. A running
									// SeelpTextTask resets it to 60 when it stops.
									sleepCount = 0;
									etLoginPhone.setText(ACache.get(
											getApplicationContext()).getAsString(
											"phontNum"));
									// The login form is filled with the cached phone and this
									// fixed password, and GET_LOGIN below logs in with them. The
									// cache entries are read first and then removed.
									etPassword.setText("123456");
									ACache.get(getApplicationContext()).remove(
											"phontNum");
									ACache.get(getApplicationContext()).remove(
											"regCode");
									// Goes through the normal login path, so setLogin stores the
									// profile and finishes the activity if the server accepts it.
									mHandler.sendEmptyMessage(HandlerMsg.GET_LOGIN);
								}
							}).show();

		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Utils.ShowToast(getApplicationContext(),
							(String) obj.get("msg"));
				}
			});
		}
	}

	/**
	 * 设置获取验证码
	 * */
	private void setRegCode() {

		// getRegCodeThread has already cached the code for any non-null result; the countdown
		// starts only when the server reports success.
		final Map<String, Object> obj = searchRegCode.getObject();
		if ("true".equals(obj.get("success"))) {

			// A new task is started for each successful request; the sleepCount check in onClick
			// blocks a new request while one is counting.
			SeelpTextTask task = new SeelpTextTask(this);
			task.execute();
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.ShowToast(getApplicationContext(),
						(String) obj.get("msg"));
			}
		});

	}

	// 验证码倒计时
	class SeelpTextTask extends AsyncTask<Void, Integer, Integer> {

		SeelpTextTask(Context context) {
		}

		// 运行在UI线程中，在调用doInBackground()之前执行
		@Override
		protected void onPreExecute() {
		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected Integer doInBackground(Void... params) {
			// Each pass posts one label update and decrement to the UI thread and then sleeps a
			// second. Starting from 60 it shows 60, 59, and so on down to about 0, roughly a
			// minute in all.
			while (true) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						
						// Values at or above count show the remaining seconds in the label of the
						// active panel, chosen by bVerifyType ("1001" registration, else
						// recovery). Below count the label shows the get-code text.
						if (sleepCount >= count) {
							if (bVerifyType.equals("1001")) {
								tvRegode.setText(String.format(getResources()
										.getString(R.string.msg_time), Integer
										.toString(sleepCount)));
							} else {
								tvFindCode
										.setText(String	.format(getResources().getString(R.string.msg_time),
												Integer.toString(sleepCount)));
							}
						} else {
							if (bVerifyType.equals("1001")) {
								tvRegode.setText(getResources().getString(R.string.filed_get_code));
							} else {
								tvFindCode.setText(getResources().getString(R.string.filed_get_code));
							}

						}
						// The decrement runs on the UI thread, so the worker's check below sees
						// the value only after the posted runnable has run.
						sleepCount--;

					}

				});
				try {
					// Once sleepCount is no longer above count the worker queues the final label
					// reset and the restore to 60, then leaves the loop, which lets the code
					// buttons work again.
					if (sleepCount > count) {
						Thread.sleep(1000);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (bVerifyType.equals("1001"))
									tvRegode.setText(getResources().getString(R.string.filed_get_code));
								else
									tvFindCode.setText(getResources().getString(R.string.filed_get_code));
								sleepCount = 60;//在界面线程上, 排在已投递的递减之后
							}
						});

						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}

	}

	class GotoLoginTask extends AsyncTask<Void, Integer, Integer> {

		GotoLoginTask(Context context) {
		}

		// 运行在UI线程中，在调用doInBackground()之前执行
		@Override
		protected void onPreExecute() {
			// Shows the success panel while the worker sleeps, then switches back to login after
			// three seconds.
			setView(3);

		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected Integer doInBackground(Void... params) {

			try {
				// If the sleep is interrupted, the switch back to login is skipped and the success
				// panel stays.
				Thread.sleep(3000);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setView(0);
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(Integer integer) {

		}

		// 在publishProgress()被调用以后执行，publishProgress()用于更新进度
		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}

	/**
	 * 获取验证码
	 * */
	private class getRegCodeThread extends Thread {

		public void run() {
			// nextInt(900000) gives 0 to 899999 and adding 100000 keeps six digits, so a draw of
			// 42 becomes "100042".
			int verify = new SecureRandom().nextInt(900000) + 100000;
			regCode = Integer.toString(verify);

			String phone;

			// The phone is read from the registration or the recovery field according to
			// bVerifyType, the same value that is sent with the request.
			if ("1001".equals(bVerifyType))
				phone = etRegPhone.getText().toString().trim();
			else
				phone = etFindPhone.getText().toString().trim();
			searchRegCode = searchTelephone.getInstance(19, phone, regCode,
					bVerifyType);

			// A null result means the call failed: the loading dialog is closed and no cache entry
			// or countdown follows.
			if (searchRegCode.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				// The code and phone are cached together, and both comparisons in onClick need the
				// pair.
				ACache.get(getApplicationContext()).put("regCode", regCode,300);//300秒过期
				ACache.get(getApplicationContext()).put("phontNum", phone,300);//300秒过期
				mHandler.sendEmptyMessage(HandlerMsg.SET_REG_CODE);
			}

		}

	}

	private class getExistsTelephone extends Thread {

		public void run() {
			// The loading dialog opened here is closed by getRegCodeThread when the code request
			// follows, or by the branches below.
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);

			String phone = etRegPhone.getText().toString().trim();
			publicClass Class = publicClass.getInstance(phone);

			// In this lookup "false" means the number is already registered, and any other
			// non-null value lets registration continue to the code request.
			if (Class.getObject().get("success") == null) {//请求失败
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			} else if (((String) Class.getObject().get("success")).equals("false")) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
						Utils.ShowToast(getApplicationContext(), "该电话号已注册");
					}
				});

			} else {
				// Chains straight on to the code request without closing the loading dialog.
				mHandler.sendEmptyMessage(HandlerMsg.GET_REG_CODE);
			}

		}

	}

	private class getExistsFindTelephone extends Thread {

		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);

			String phone = etFindPhone.getText().toString().trim();
			publicClass Class = publicClass.getInstance(phone);

			// The meaning is the reverse of the registration check: "true" means the number is not
			// registered, so recovery stops; any other non-null value goes on to the code request.
			if (Class.getObject().get("success") == null) {//请求失败
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			} else if (((String) Class.getObject().get("success")).equals("true")) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
						Utils.ShowToast(getApplicationContext(), "该电话号未注册");
					}
				});

			} else {
				mHandler.sendEmptyMessage(HandlerMsg.GET_REG_CODE);
			}

		}

	}

	/**
	 * 激活账号
	 * */
	private class getRegThread extends Thread {

		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// Sends only the trimmed phone number, and the result is read from searchRegUser right
			// after getInstance returns.
			searchRegUser = searchTelephone.getInstance(16, etRegPhone.getText()
					.toString().trim());
			if (searchRegUser.getObject() == null) {

				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.SET_REG);
			}
		}

	}

	/**
	 * 密码找回
	 * */
	private class getFindPassword extends Thread {

		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// The phone is sent trimmed, and setFindPassword reads this field when
			// SET_FIND_PASSWORD arrives.
			findPassword = searchTelephone.getInstance(21, etFindPhone
					.getText().toString().trim());
			if (findPassword.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.SET_FIND_PASSWORD);
			}
		}

	}

	/**
	 * 获取配送信息
	 * */
	private class ThreadGetData extends Thread {
		public ThreadGetData() {

		}

		public void run() {

			try {
				// Looks up delivery data for the employee number that setLogin has just stored in
				// the application object.
				DeliverInfo = searchDeliverInfo.getInstance(65, AppQqxmshop.getInstance().employeeno);
				if (DeliverInfo == null) {
					return;
				} else if (DeliverInfo.getObject() == null) {
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
			} finally {
				// The finally block runs on every path, including the early returns above, so the
				// loading dialog is closed even when SET_DATA is not posted.
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}

			mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);

		}
	}

	/**
	 * 开始登录
	 * */
	private class getLoginThread extends Thread {

		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// The phone is trimmed but the password is sent as typed; the push channel and user
			// ids from the application object go with them.
			MobileLogin = chkMobileLogin.getInstance(20, etLoginPhone
					.getText().toString().trim(), etPassword.getText()
					.toString(), AppQqxmshop.getInstance().channelid, AppQqxmshop.getInstance().baiduuserid);
			if (MobileLogin.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.SET_LOGIN);
			}
		}
	}

	/**
	 * 修改密码
	 * */
	private class getModifyPasswordThread extends Thread {
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// Identifies the user by the phone number stored at login, not by any field on this
			// screen.
			modifyPassword = chkMobileLogin.getInstance(22, AppQqxmshop.getInstance().PhoneNumber,
					etOldPassword.getText().toString().trim(),
					etNewModifyPassword.getText().toString());
			if (modifyPassword.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.SET_MODIFY_PASSWORD);
			}
		}
	}

	/**
	 * Set on the worker thread before the toast runnables are posted, because those runnables read
	 * the message from this field.
	 */
	String strMsg;

	/**
	 * 账号绑定
	 * */
	private class getBinding extends Thread {
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// Links the current employee to openID, from the last QQ or WeChat authorisation, and
			// to the platform given by bindtype.
			bindUser binnding = bindUser.getInstance(59, AppQqxmshop.getInstance().employeeno, openID,
					bindtype);
			try {
				if (binnding.getObject() == null) {
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				} else {
					strMsg = (String) binnding.getObject().get("msg");
					if (((String) binnding.getObject().get("success"))
							.equals("true")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Utils.ShowToast(getApplicationContext(), strMsg);

								// Only the label for the linked platform changes to on; the stored
								// open id prefs are left as they were.
								if ("1001".equals(bindtype)) {
									tvQQ.setText(getResources().getString(
											R.string.filed_binding_on));
								} else {
									tvWX.setText(getResources().getString(
											R.string.filed_binding_on));
								}

							}
						});

					} else {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.ShowToast(getApplicationContext(), strMsg);
							}
						});

					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			} finally {
				// Runs on every path, so HIDE_LOADING is also sent after the null and exception
				// branches.
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
		}
	}

	/**
	 * 第三方账号登录
	 * */
	private class getBindingLoginThread extends Thread {
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// Logs in with the third-party openid and bindtype instead of phone and password; the
			// result goes into the same MobileLogin field that setBindingLogin reads.
			MobileLogin = chkMobileLogin.getInstance(20, openID, bindtype,
					false);
			if (MobileLogin.getObject() == null) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				return;
			} else {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.SET_BINDING_LOGIN);
			}
		}
	}

	/**
	 * When the Tencent session is already valid, no request is made and loginListener is not
	 * called from here.
	 */
	private void login() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, scope, loginListener);
		}
	}
	/**
	 * Static, so the id from the last QQ or WeChat authorisation is kept across instances of this
	 * activity until overwritten.
	 */
	public static String openID = "";

	/**
	 * 微信登录
	 * */
	private void loginWithWeixin() {
		// The WeChat API object is created on first use and reused on later taps.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(this,
					"YOUR_WX_APP_ID", false);
		}

		// Without the WeChat app installed, only a toast is shown and no request is sent.
		if (!mWeixinAPI.isWXAppInstalled()) {
			Utils.ShowToast(getApplicationContext(), "请安装微信后使用");
		} else {
			mWeixinAPI.registerApp("YOUR_WX_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			// Asks for user-info scope; the fixed state string goes with the request to WeChat.
			req.scope = "snsapi_userinfo";
			req.state = "AppQqxmshop_wx_login";
			mWeixinAPI.sendReq(req);
		}
	}

	/**
	 * Only request code 11101 is handled, and its data goes to Tencent only when the result is
	 * RESULT_OK, which ends in loginListener's callbacks.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ 登录请求码
		if (requestCode == 11101) {
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, loginListener);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A separate handler from mHandler, used only for WEIXIN_LOGIN_SUCCESS; it starts the openid
	 * exchange on a new thread.
	 */
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == HandlerMsg.WEIXIN_LOGIN_SUCCESS) {
				getWxOpenId wxOpen = new getWxOpenId();
				wxOpen.start();
			}
		}
	}

	/**
	 * Static and overwritten on each successful exchange in getWxOpenId.
	 */
	private static InputStream responseStream;

	private class getWxOpenId extends Thread {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							"HttpURLConnection", Toast.LENGTH_LONG)
							.show();
				}
			});

			try {

				// The host can be set with the "qqxmshop.wx" system property and defaults to the
				// WeChat API host. The query carries the authorisation code stored in the
				// "wx_login_code" preference.
				URL url = new URL(
						System.getProperty("qqxmshop.wx", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WX_OAUTH_APP_ID&secret=YOUR_WX_APP_SECRET&code="
								+ AppQqxmshop.getInstance().getPrefString("wx_login_code") + "&grant_type=authorization_code");
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setConnectTimeout(3000);
				connection.setDoOutput(true);
				connection.setRequestProperty("contentType", "UTF-8");
				connection.setRequestProperty("Content-type", "text/html");
				connection.setRequestProperty("Accept-Charset", "UTF-8");

				connection.connect();

				int nCode = connection.getResponseCode();
				if (nCode == 200) {
					responseStream = connection.getInputStream();

					BufferedReader in = new BufferedReader(
							new InputStreamReader(responseStream));
					// Every line is read and joined with CRLF, and the whole body is then parsed
					// as one JSON object.
					String line = in.readLine();
					StringBuffer sb = new StringBuffer();
					while (line != null) {
						sb.append(line);
						sb.append("\r\n");
						line = in.readLine();
					}

					try {
						JSONObject jObj = new JSONObject(sb.toString());

						// A body without "openid" throws JSONException here, so the binding or
						// login step below is never posted.
						openID = jObj.getString("openid");

						if (bLogin){
							mHandler.sendEmptyMessage(HandlerMsg.GET_BINDING);
						} else{
							mHandler.sendEmptyMessage(HandlerMsg.GET_BINDING_LOGIN);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"ddddfdfd", Toast.LENGTH_LONG)
									.show();

						}
					});

				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	private class ThreadStatusGetData extends Thread {
		public ThreadStatusGetData() {

		}

		public void run() {

			try {
				// Fetches the employee's order-taking status, and setMazaiStatus turns it into the
				// "messageOpen" preference.
				mazaiStatus = addOrder.getInstance(
						94,
						AppQqxmshop.getInstance().employeeno, true);
				if (mazaiStatus == null) {
					return;
				} else if (mazaiStatus.getObject() == null) {
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}

			mHandler.sendEmptyMessage(HandlerMsg.SET_MAZAI_MENOY);

		}
	}
	
	/**
	 * 设置接单状态
	 * */
	private void setMazaiStatus() {

		Map<String, Object> obj = null;
		try {
			obj = mazaiStatus.getObject();
			if (obj == null) {
				return;
			}
			
			// Only the value "1000" turns messageOpen off. Any other value, or a missing key,
			// turns it on.
			if("1000".equals(obj.get("Ordertaking"))){
				AppQqxmshop.getInstance().setPrefBoolean("messageOpen", false);
			}else{
				AppQqxmshop.getInstance().setPrefBoolean("messageOpen", true);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
