/*
 * Confirms a checkout. It shows the goods passed in as "listobj" and lets the user pick an
 * address, a delivery mode and a coupon, then saves the order and hands it to WeChat Pay. The
 * payable amount is kept in payamount and recomputed by showTotal whenever the delivery choice or
 * the coupon changes. Address and coupon come back through onActivityResult with request codes 1
 * and 2, and the default address is loaded on a worker thread at start. submit runs a pre-order
 * check and the save on a worker thread, then calls payWx, which ActMyOrder also uses to pay an
 * existing order.
 */
package com.eltevan.qqxmshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.cs.CSData;
import com.eltevan.qqxmshop.api.cs.confirmPreOrder;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.cs.saveOrder;
import com.eltevan.qqxmshop.api.cs.searchOrderPayInfo;
import com.eltevan.qqxmshop.api.vo.AddressItem;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.api.vo.DeliveryModeItem;
import com.eltevan.qqxmshop.api.vo.saveOrderitem;
import com.eltevan.qqxmshop.utils.AppManager;
import com.eltevan.qqxmshop.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/*
 * 确认订单页面：地址、配送方式、优惠券、提交并微信支付
 */
public class ActOrderSubmit extends ActBase
{
	TextView tvConsignee, tvPhone, tvAddress, tvCoupon, tvTotal;
	RadioGroup rgDelivery;
	EditText etMemo;
	ArrayList<DeliveryModeItem> modes = new ArrayList<DeliveryModeItem>();
	/**
	 * addressid stays empty until an address is set, and submit is refused while it is empty.
	 */
	String addressid = "", consignee, telephone, address, zipcode, latitude, longitude;
	/**
	 * menoy is the coupon discount as text; empty means no coupon, so the total is not reduced.
	 */
	String menoy = "", couponnumber = "";
	/**
	 * goodsTotal is fixed in onCreate; payamount is goods plus carriage minus the discount.
	 */
	float goodsTotal = 0, payamount = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_submit);
		initTitle(true, false, "确认订单", this);
		AppManager.getAppManager().addWxActivity(this);

		tvConsignee = (TextView) findViewById(R.id.tv_consignee);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvCoupon = (TextView) findViewById(R.id.tv_coupon);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		rgDelivery = (RadioGroup) findViewById(R.id.rg_delivery);
		etMemo = (EditText) findViewById(R.id.et_memo);
		findViewById(R.id.ll_address).setOnClickListener(clickListener);
		findViewById(R.id.ll_coupon).setOnClickListener(clickListener);
		findViewById(R.id.btn_submit).setOnClickListener(clickListener);

		// 商品清单
		LinearLayout llGoods = (LinearLayout) findViewById(R.id.ll_goods);
		ArrayList<CustomerCardItem> items = (ArrayList<CustomerCardItem>) getIntent().getSerializableExtra("listobj");
		for (CustomerCardItem item : items)
		{
			TextView tv = new TextView(this);
			tv.setPadding(0, 8, 0, 8);
			tv.setText(item.getSalename() + "  x" + item.getOrderqty() + "  ￥" + item.getOrderamount());
			llGoods.addView(tv);
			// Example: items of 12.50 × 2 and 3.00 × 1 give goodsTotal 28.0; each row's text shows
			// the unit amount, not the line total.
			goodsTotal += Float.parseFloat(item.getOrderamount()) * Float.parseFloat(item.getOrderqty());
		}

		// 配送方式，按钮id为下标+1
		if (AppQqxmshop.getInstance().histories != null)
		{
			// Delivery modes come from the shared histories list; if that is null the empty
			// default list is kept and no buttons are added.
			modes = AppQqxmshop.getInstance().histories;
		}
		for (int i = 0; i < modes.size(); i++)
		{
			RadioButton rb = new RadioButton(this);
			// Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is checked;
			// getMode maps an id back to index id - 1.
			rb.setId(i + 1);
			rb.setText(modes.get(i).getdomainname() + "  运费￥" + modes.get(i).getcarriage());
			rgDelivery.addView(rb);
		}
		rgDelivery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				showTotal();
			}
		});
		if (!modes.isEmpty())
		{
			// Checking fires the listener and so showTotal; the call after this block covers the
			// case with no modes.
			rgDelivery.check(1);
		}
		showTotal();
		getDefaultAddress();
	}

	private DeliveryModeItem getMode()
	{
		int id = rgDelivery.getCheckedRadioButtonId();
		// E.g. button id 2 selects modes.get(1); with no selection null is returned and no
		// carriage is added.
		return id > 0 ? modes.get(id - 1) : null;
	}

	private void showTotal()
	{
		DeliveryModeItem mode = getMode();
		payamount = goodsTotal;
		if (mode != null)
		{
			// Example: goods 28.00 plus carriage "6" minus menoy "5" shows ￥29.00.
			payamount += Float.parseFloat(mode.getcarriage());
		}
		if (!TextUtils.isEmpty(menoy))
		{
			payamount -= Float.parseFloat(menoy);
		}
		tvTotal.setText("￥" + new DecimalFormat("0.00").format(payamount));
	}

	private void setAddress(String id, String name, String phone, String addr, String zip, String lat, String lon)
	{
		addressid = id;
		consignee = name;
		telephone = phone;
		address = addr;
		zipcode = zip;
		latitude = lat;
		longitude = lon;
		tvConsignee.setText(name);
		tvPhone.setText(phone);
		tvAddress.setText(addr);
	}

	// 默认收货地址，1999999999表示没有默认地址
	private void getDefaultAddress()
	{
		new Thread()
		{
			public void run()
			{
				// Fetched on a worker thread; the reply is read on the UI thread so the views can
				// be updated there.
				final publicClass def = publicClass.getInstance(42, AppQqxmshop.getInstance().employeeno);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Map<String, Object> obj = def.getObject();
						String id = (String) obj.get("deliveryaddressid");
						// In either case no address is set, so submit is refused until one is
						// picked; a default address fills only id, name, phone and text, leaving
						// zip and coordinates empty.
						if (!TextUtils.isEmpty(id) && !"1999999999".equals(id))
						{
							setAddress(id, (String) obj.get("customer"), (String) obj.get("telephone"),
									(String) obj.get("deliveryaddressname"), "", "", "");
						}
					}
				});
			}
		}.start();
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_address:
				Intent intent = new Intent(ActOrderSubmit.this, ActUserAddress.class);
				// Request code 1 is matched in onActivityResult, which reads the "address" extra.
				intent.putExtra("type", "1");
				startActivityForResult(intent, 1);
				break;
			case R.id.ll_coupon:
				// The coupon screen gets the goods total without carriage through the shared
				// instance, and nSel -1 resets its selection.
				AppQqxmshop.getInstance().orignalotal = goodsTotal;
				AppQqxmshop.getInstance().nSel = -1;
				Intent intent1 = new Intent(ActOrderSubmit.this, ActDiscountList.class);
				intent1.putExtra("type", 1);
				startActivityForResult(intent1, 2);
				break;
			case R.id.btn_submit:
				if (TextUtils.isEmpty(addressid))
				{
					Utils.ShowToast(ActOrderSubmit.this, "请选择收货地址");
				}
				else
				{
					submit();
				}
				break;
			}
		}
	};

	private void submit()
	{
		DeliveryModeItem mode = getMode();
		// Built on the UI thread so the memo and the current delivery choice are read before the
		// worker starts.
		final saveOrderitem item = new saveOrderitem();
		item.setcustomerid(AppQqxmshop.getInstance().employeeno);
		item.setconsignee(consignee);
		item.settelephone(telephone);
		item.setzipcode(zipcode);
		item.setaddress(address);
		item.setaddressid(addressid);
		item.setlatitude(latitude);
		item.setlongitude(longitude);
		item.setwarehouseid("");
		item.setpaymenttype("1003");
		// Two decimals, e.g. 29.0 becomes "29.00".
		item.setpayamount(new DecimalFormat("0.00").format(payamount));
		if (mode != null)
		{
			item.setdeliverymode(mode.getdomaincode());
			item.setcarriage(mode.getcarriage());
		}
		// Discount and coupon number are sent only when a coupon was chosen.
		if (!TextUtils.isEmpty(menoy))
		{
			item.setDiscountbalance(menoy);
			item.setDiscountno(couponnumber);
		}
		item.setMemo(etMemo.getText().toString());

		showLoading(this, "正在提交...");
		new Thread()
		{
			public void run()
			{
				AppQqxmshop app = AppQqxmshop.getInstance();
				confirmPreOrder pre = confirmPreOrder.getInstance(40, app.employeeno, item.getdeliverymode(), item.getMemo(), "", true);
				// Each step stops at the first reply whose "success" is not "true", and showFail
				// hides the loading dialog and shows that reply's "msg"; the save runs only after
				// the pre-order check passes.
				if (!"true".equals(pre.getString("success")))
				{
					showFail(pre);
					return;
				}
				saveOrder order = saveOrder.getInstance(39, item);
				if (!"true".equals(order.getString("success")))
				{
					showFail(order);
					return;
				}
				// The new order id and amount go to the shared instance; bMyOrder false marks a
				// payment started from checkout rather than from the order list.
				app.orderId = order.getString("orderid");
				app.MoneyTotal = payamount;
				app.bMazaiPay = false;
				app.bMyOrder = false;
				// Called on this worker thread because payWx fetches synchronously; its UI
				// runnable is posted before the finish runnable below, so the pay request is sent
				// before this screen closes.
				payWx(ActOrderSubmit.this, app.orderId);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideLoading();
						setResult(RESULT_OK, new Intent());
						finish();
					}
				});
			}
		}.start();
	}

	private void showFail(final CSData data)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideLoading();
				Utils.ShowToast(getApplicationContext(), data.getString("msg"));
			}
		});
	}

	// 取订单支付串并调起微信支付，在子线程中调用
	static void payWx(final Activity act, String orderid)
	{
		// Fetched on the caller's thread; only the handling of the reply moves to act's UI thread.
		final searchOrderPayInfo info = searchOrderPayInfo.getInstance(91, AppQqxmshop.getInstance().employeeno, orderid);
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A failed lookup shows the server's "msg" and sends no pay request.
				if (!"true".equals(info.getString("success")))
				{
					Utils.ShowToast(act.getApplicationContext(), info.getString("msg"));
					return;
				}
				IWXAPI api = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID");
				api.registerApp("YOUR_WX_APP_ID");
				PayReq req = new PayReq();
				// Each field set here is copied as text from the pay-info reply under the key
				// shown.
				req.appId = info.getString("appid");
				req.partnerId = info.getString("partnerid");
				req.prepayId = info.getString("prepayid");
				req.nonceStr = info.getString("noncestr");
				req.timeStamp = info.getString("timestamp");
				req.packageValue = info.getString("package");
				req.sign = info.getString("sign");
				api.sendReq(req);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data leave the address and coupon unchanged.
		if (resultCode != RESULT_OK || data == null)
		{
			return;
		}
		if (requestCode == 1)
		{
			AddressItem item = (AddressItem) data.getSerializableExtra("address");
			setAddress(item.getAddressid(), item.getUserName(), item.getTelephone(), item.getAddressname(),
					item.getZipcode(), item.getlatitude(), item.getlongitude());
		}
		else if (requestCode == 2)
		{
			menoy = data.getStringExtra("menoy");
			couponnumber = data.getStringExtra("couponnumber");
			// An empty menoy shows "不使用 >" and showTotal then drops the discount; e.g. "5" shows
			// "-￥5 >".
			tvCoupon.setText(TextUtils.isEmpty(menoy) ? "不使用 >" : "-￥" + menoy + " >");
			showTotal();
		}
	}
}
