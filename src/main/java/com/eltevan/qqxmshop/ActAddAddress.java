/*
 * Shows a form for adding a new delivery address or editing an existing one, chosen by the "type"
 * intent extra and an optional AddressItem. Tapping the region or address views opens ActSideList,
 * whose returned coordinates are converted and kept in lat and log. Saving checks login and the
 * fields, then the handler starts ThreadGetData, which sends the request through addOrder off the
 * main thread. If the response is non-null, the thread posts SET_DATA so setData shows the server
 * message on the main thread. The addRess field carries the response from the worker thread to
 * setData.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.vo.AddressItem;
import com.eltevan.qqxmshop.ctrl.MyEditText;
import com.eltevan.qqxmshop.utils.Gps;
import com.eltevan.qqxmshop.utils.PositionUtil;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.Map;

public class ActAddAddress extends ActBase {

	/**
	 * Address being edited; stays null when adding. Code that runs for type "1" dereferences it,
	 * so that type needs an "item" extra.
	 */
	AddressItem item = null;
	String sType;
	String tempAddress;
	/**
	 * Start from the edited item's coordinates and are replaced by the picker result; both are
	 * sent with the save request, and log holds the longitude.
	 */
	String lat; // 纬度  
	String log; // 经度   
	String address;
	/**
	 * Written by ThreadGetData and read afterwards by setData once SET_DATA arrives.
	 */
	addOrder addRess;
	/**
	 * 控件
	 */
	TextView tvRegion, tvDetailAddress;
	ImageView ivAddress,ivSave;
	MyEditText etConsignee,etContact;
	EditText etDetailAddress;
	CheckBox cbDefault;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_address);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sType = bundle.getString("type");
			item = (AddressItem) bundle.getSerializable("item");
			if(item != null){
				lat = item.getlatitude();
				log = item.getlongitude();
			}
		}
		String strTitle = "";
		// Any non-empty type other than "0" gets the modify title, e.g. "1" gives modify and null
		// gives add.
		if (!TextUtils.isEmpty(sType) && !TextUtils.equals("0", sType)) {// 0:新增地址
			strTitle = getResources().getString(
					R.string.msg_modify_address_title);
		} else {
			strTitle = getResources().getString(R.string.msg_add_address_title);
		}
		initTitle(true, false, strTitle, this);

		IninView();
	}

	private void IninView() {
		
		tvRegion = (TextView) findViewById(R.id.tv_region);
		tvDetailAddress = (TextView) findViewById(R.id.tv_detail_address);
		ivAddress = (ImageView)findViewById(R.id.iv_address);
		etConsignee = (MyEditText)findViewById(R.id.et_consignee);
		etDetailAddress = (EditText)findViewById(R.id.et_detail_address);
		etContact = (MyEditText)findViewById(R.id.et_contact);
		etDetailAddress.setOnClickListener(btnClickListener);
		ivAddress.setOnClickListener(btnClickListener);
		ivSave = (ImageView)findViewById(R.id.iv_save);
		cbDefault = (CheckBox)findViewById(R.id.cb_default);
		
		// Only type "1" prefills from item and swaps the tap-to-pick text view for the editable
		// detail field.
		if (!TextUtils.isEmpty(sType) && TextUtils.equals("1", sType)) {
			etDetailAddress.setText(item.getdistrict()+item.getaddress());
			etConsignee.setText(item.getUserName());
			etContact.setText(item.getTelephone());
			tvDetailAddress.setVisibility(View.GONE);
			etDetailAddress.setVisibility(View.VISIBLE);
			ivAddress.setVisibility(View.VISIBLE);
		}else{
			etConsignee.setText(AppQqxmshop.getInstance().fullname);
			etContact.setText(AppQqxmshop.getInstance().PhoneNumber);
		}

		tvDetailAddress.setOnClickListener(btnClickListener);
		tvRegion.setOnClickListener(btnClickListener);
		ivSave.setOnClickListener(btnClickListener);
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_region:
			case R.id.iv_address:
			case R.id.tv_detail_address:
				Bundle bundleSide = new Bundle();
				bundleSide.putString("type", sType);
				// When editing, passes the current address and coordinates to the picker.
				if (!TextUtils.isEmpty(sType) && TextUtils.equals("1", sType)) {
					bundleSide.putString("address", item.getdistrict()+item.getaddress());
					bundleSide.putString("lat", item.getlatitude());
					bundleSide.putString("log", item.getlongitude());
				}
				Intent intentSide = new Intent(ActAddAddress.this,ActSideList.class);
				intentSide.putExtras(bundleSide);
				startActivityForResult(intentSide, 1001);
				break;
			case R.id.iv_save:
				//没有登录就跳转到登录页。
				if(TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)){
				 	Bundle bundle = new Bundle();
				 	bundle.putString("type", "0");
					Intent intent = new Intent(ActAddAddress.this, ActLogin.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// Checks run in order (consignee, detail, contact, mobile format), and the
					// first failure shows its toast and stops.
					if(TextUtils.isEmpty(etConsignee.getText())){
						Utils.ShowToast(getApplicationContext(), getResources().getString(R.string.msg_consignee_empty));
						
					}else if(TextUtils.isEmpty(etDetailAddress.getText())){
						Utils.ShowToast(getApplicationContext(), getResources().getString(R.string.msg_detail_address_empty));
						
					}else if(TextUtils.isEmpty(etContact.getText())){
						Utils.ShowToast(getApplicationContext(), getResources().getString(R.string.msg_contact_empty));
						
					}else if(!Utils.isMobileNO(etContact.getText().toString())){
						Utils.ShowToast(getApplicationContext(), getResources().getString(R.string.msg_contact_err));
						
					}else{
						mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
					}
					
				}
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request code 1000 fills the region text, but this class only launches request 1001.
			if (requestCode == 1000) {
				if (data != null) {
					String strAddress = data.getStringExtra("address");
					tvRegion.setText(strAddress);
				}
			} else if (requestCode == 1001) {
				if (data != null) {
					lat = (data.getStringExtra("lat"));
					log = (data.getStringExtra("log"));
					// parseDouble throws on a null or non-numeric value and the catch below logs
					// it, by which point lat and log already hold the raw returned strings.
					Gps gps = PositionUtil.gcj02_To_Bd09(Double.parseDouble(lat),Double.parseDouble(log));
					lat = Double.toString(gps.getWgLat());
					log = Double.toString(gps.getWgLon());
					address = data.getStringExtra("address");
					tempAddress = data.getStringExtra("key");
					etDetailAddress.setText(address + tempAddress);
					tvDetailAddress.setVisibility(View.GONE);
					etDetailAddress.setVisibility(View.VISIBLE);
					ivAddress.setVisibility(View.VISIBLE);
					// Region is cleared because the picker's full address goes into the detail
					// field, and saving prefixes the region text.
					tvRegion.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMsg.SHOW_LOADING:
				showLoading(ActAddAddress.this, "");
				break;
			case HandlerMsg.HIDE_LOADING:
				hideLoading();
				break;
			case HandlerMsg.GET_DATA:
				ThreadGetData threadGetData = new ThreadGetData();
				threadGetData.start();
				break;
			case HandlerMsg.SET_DATA:
				setData();
				break;
			}
		}
	};

	public class ThreadGetData extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			// The default checkbox maps to "Y" or "N".
			String status = "N";
			if(cbDefault.isChecked()){
				status = "Y";
			}
			try {
				// Uses the same type test as the title: edits call code 97 with the item's address
				// id, and adds call code 96. The two calls take consignee, contact and address in
				// different positions.
				if (!TextUtils.isEmpty(sType)&& !TextUtils.equals("0", sType)) { // 0新增地址
					addRess = addOrder.getInstance(97,
							AppQqxmshop.getInstance().employeeno,
							item.getAddressid(),
							"",
							tvRegion.getText().toString()+ etDetailAddress.getText().toString(),
							etConsignee.getText().toString(),
							etContact.getText().toString(),
							status,
							log,
							lat,
							false);
				} else {
					addRess = addOrder.getInstance(96,
							AppQqxmshop.getInstance().employeeno,
							etConsignee.getText().toString(),
							etContact.getText().toString(),
							"",
							tvRegion.getText().toString()+ etDetailAddress.getText().toString(),
							status, 
							log,
							lat);
				}

				Map<String, Object> obj = addRess.getObject();
				// A null response shows a failure toast through runOnUiThread, since this runs on
				// the worker thread, and returns before SET_DATA.
				if (obj == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							Utils.ShowToast(getApplicationContext(),"保存地址失败");
						}
					});
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				e.printStackTrace();
				return;
			} finally {
				// Runs on every path, so the early returns that already posted HIDE_LOADING post
				// it again here.
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			// Reached only when the response was non-null and no exception was thrown.
			mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
		}
	};

	@SuppressLint("HandlerLeak")
	private void setData() {
		// Success is the string "true" under "success". The "msg" text is shown in both cases, and
		// only success closes the screen.
		Map<String, Object> obj = addRess.getObject();
		if ("true".equals((String)obj.get("success"))) {
			runOnUiThread(new Runnable() {
				public void run() {
					Utils.ShowToast(getApplicationContext(),(String)obj.get("msg"));
				}
			});
			finish();
		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					Utils.ShowToast(getApplicationContext(),(String)obj.get("msg"));
				}
			});
		}
	}
}
