/*
 * Lets the user request a refund for an order passed in the intent, with a note, an amount and at
 * least one photo. onCreate adds up quantity times amount over the order's items to set the
 * highest refund allowed. The user picks up to nine photos through LocalAlbum; onActivityResult
 * keeps them in `pictures` and shows them as thumbnails in picContainer, in the same order.
 * Sending checks the input, then starts a HttpMultipartPost with form fields and photo paths. The
 * post reports back through getResult, which parses the reply into maps and, on success, clears
 * the photos and closes the screen.
 */
package com.eltevan.qqxmshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.vo.MyOrderArr;
import com.eltevan.qqxmshop.api.vo.MyOrderItem;
import com.eltevan.qqxmshop.ctrl.CustomProgressDialog;
import com.eltevan.qqxmshop.ctrl.FilterImageView;
import com.eltevan.qqxmshop.ctrl.LocalImageHelper;
import com.eltevan.qqxmshop.utils.AlbumViewPager;
import com.eltevan.qqxmshop.utils.HttpMultipartPost;
import com.eltevan.qqxmshop.utils.Log;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Implementing CalInterface lets the HttpMultipartPost started from the send case hand its reply
 * back to getResult.
 */
public class ActApplyAs extends ActBase implements
		HttpMultipartPost.CalInterface {
	EditText etComment;
	EditText etRefundamount;
	TextView mCountView;
	FilterImageView fiView;
	Button btnSend;
	AlbumViewPager viewpager;
	View editContainer;
	View pagerContainer;
	View llSend;
	HorizontalScrollView scrollView;
	DisplayImageOptions options;
	private LinearLayout picContainer;
	private TextView picRemain;
	protected Map<String, Object> responseData;
	HttpMultipartPost httpmultipartpost = null;
	/**
	 * Sum of qty × amount over every order item, built in onCreate; a refund entry strictly
	 * greater than this is rejected before sending.
	 */
	float MoneyTotal = 0;
	MyOrderArr items = null;
	/**
	 * Photos chosen for this request; index i here matches child i of picContainer, and the
	 * thumbnail delete code depends on that.
	 */
	private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();

	/**
	 * Pixel sizes read from dimens in InitView; onActivityResult uses them for each thumbnail's
	 * width, height and right margin.
	 */
	int size;
	int padding;
	
	/**
	 * Starts as the helper's shared checked list; onCreate clears it so earlier picks are not
	 * carried into this screen.
	 */
	List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
	String menoy = "0";
	String carriage="0.0";
	String payamount = "0";
	/**
	 * Set on every pass of the onCreate loop, so it keeps the last item's order id, and that one
	 * id is sent.
	 */
	String orderid ;
	String itemid;
	String saleno;


	/**
	 * One listener serves the add-picture view, the title's back and right views, the send button
	 * and every thumbnail.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			// Hides the keyboard, then opens LocalAlbum under request code 2, which
			// onActivityResult handles.
			case R.id.post_add_pic:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Intent itent = new Intent(ActApplyAs.this, LocalAlbum.class);
				itent.putExtra("type", "1");
				startActivityForResult(itent, 2);
				break;
			case R.id.tv_backup:
				// While the photo preview is open, back closes it and shows the send bar again
				// instead of leaving.
				if (pagerContainer.getVisibility() == View.VISIBLE) {
					llSend.setVisibility(View.VISIBLE);
					hideViewPager();
					return;
				}
				finish();
				break;
			case R.id.btn_send:
			case R.id.tv_menoy_list:

				// With no employee number the login screen opens and nothing is sent.
				if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "0");
					Intent intent = new Intent(ActApplyAs.this.getApplicationContext(),
							ActLogin.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					if (TextUtils.isEmpty(etComment.getText().toString())) {
						Utils.ShowToast(getApplicationContext(), "请输入内容");
						return;
					}
					if (TextUtils.isEmpty(etRefundamount.getText().toString())) {
						Utils.ShowToast(getApplicationContext(), "请输入退款金额");
						return;
					}
					// Text that is not a number, such as a lone ".", is asked for again; with
					// MoneyTotal 30.0 an entry of "35" is rejected, while "30" passes.
					float refundamount;
					try {
						refundamount = Float.parseFloat(etRefundamount.getText().toString());
					} catch (NumberFormatException e) {
						Utils.ShowToast(getApplicationContext(), "请输入退款金额");
						return;
					}
					if (MoneyTotal < refundamount) {
						Utils.ShowToast(getApplicationContext(),
								"退款金额不能大于订单总金额 ");
						return;
					}
					if(pictures.size()<=0)
					{
						Utils.ShowToast(getApplicationContext(),
								"请选择图片 ");
						return;
					}

					// Hides the keyboard before the upload starts.
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(etComment.getWindowToken(), 0);

					new CustomProgressDialog();
					// Local paths from getDefaultUrl, in the order the photos were picked.
					List<String> uploadFilePahtList = new ArrayList<String>();
					
					if(pictures.size()>0)
					{
						for (LocalImageHelper.LocalFile file : pictures) 
						{
							uploadFilePahtList.add(file.getDefaultUrl());
						}										
					}
					Map<String,String> params=new HashMap<String,String>();
					params.put("orderid", orderid);
					params.put("customerid", AppQqxmshop.getInstance().employeeno);
					params.put("refundamount", etRefundamount.getText().toString());
					params.put("memo", etComment.getText().toString());
					// The reply arrives later through getResult on this activity; the posted
					// fields are the order id, the employee number as customer, the amount and the
					// note.
					httpmultipartpost =new HttpMultipartPost(ActApplyAs.this,params,uploadFilePahtList,0,1000,ActApplyAs.this);								
					httpmultipartpost.execute();
				}
				break;

			default:
				// Finds the tapped thumbnail's index among picContainer's children and removes
				// both the view and the picture at that index, then shows the add view and the
				// counts again. The add-picture view never reaches this case, because its id has
				// its own case above.
				if (v instanceof FilterImageView && pictures.size() > 0) {
					for (int i = 0; i < picContainer.getChildCount(); i++) {
						if (v == picContainer.getChildAt(i)) {
							picContainer.removeViewAt(i);
							pictures.remove(i);
						}
					}
					fiView.setVisibility(View.VISIBLE);
					picRemain.setText(pictures.size() + "/9");
					LocalImageHelper.getInstance().setCurrentSize(pictures.size());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_as);
		initTitle(true, false, getResources().getString(R.string.filed_apply_as_title), this);
		initMenoyList(this,getResources().getString(R.string.filed_apply_as_send));
		// The "listobj" extra must be present; getMyOrders is called on it with no null check.
		items = (MyOrderArr) getIntent().getSerializableExtra("listobj");
		etRefundamount = (EditText) findViewById(R.id.et_refundamount);
		
		ArrayList<MyOrderItem> myOrders=items.getMyOrders();
		if (!myOrders.isEmpty()) {

			// For example, items with qty 2 at 10.5 and qty 1 at 4 give MoneyTotal 25.0 and menoy
			// "25.0". Every item's amount, qty and carriage must parse as floats.
			for(int i=0;i<myOrders.size();i++)
			{
				MyOrderItem item=myOrders.get(i);
				float temp = Utils
						.floatAdd(
								menoy,
								Float.toString(Float.parseFloat(item.getorderamount())
										* Float.parseFloat(item.getorderqty())));
				menoy = temp +"";
				String tMenoy=item.getpayamount();
				// An empty pay amount counts as zero in the running total.
				if(TextUtils.isEmpty(tMenoy))
					tMenoy="0";
				
				float tempPay = Utils
						.floatAdd(payamount,tMenoy );
				payamount = tempPay+"";
				payamount = tempPay +"";
				// Carriage keeps the last item's value that is greater than zero, otherwise "0.0".
				if(Float.parseFloat(item.getcarriage())>0)
					carriage=item.getcarriage();
				orderid=item.getorderid();
				MoneyTotal +=Float.parseFloat(item.getorderqty())*Float.parseFloat(item.getorderamount());
			}
		}
		
		// The hint shows the cap, such as "退款金额不能大于25.0".
		etRefundamount.setHint("退款金额不能大于"+MoneyTotal);
		tvAdd.setOnClickListener(clickListener);
		InitView();
		tvLeft.setOnClickListener(clickListener);
		files.clear();

	}

	/**
	 * Finds the views and reads the thumbnail size and spacing; it must run before any thumbnail
	 * is added.
	 */
	private void InitView() {
		etComment = (EditText) findViewById(R.id.et_comment);
		fiView = (FilterImageView) findViewById(R.id.post_add_pic);
		btnSend = (Button) findViewById(R.id.btn_send);
		picRemain = (TextView) findViewById(R.id.post_pic_remain);
		mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
		llSend = findViewById(R.id.ll_send);
		viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
		editContainer = findViewById(R.id.post_edit_container);
		pagerContainer = findViewById(R.id.pagerview);
		picContainer = (LinearLayout) findViewById(R.id.post_pic_container);
		scrollView = (HorizontalScrollView) findViewById(R.id.post_scrollview);
		btnSend.setOnClickListener(clickListener);
		fiView.setOnClickListener(clickListener);
		size = (int) getResources().getDimension(R.dimen.size_100);
		padding = (int) getResources().getDimension(R.dimen.padding_10);

	}

	@Override
	public void onBackPressed() {
		if (pagerContainer.getVisibility() == View.VISIBLE) {
			llSend.setVisibility(View.VISIBLE);
			hideViewPager();
		} else {
			super.onBackPressed();
		}
	}

	// 显示viewpager浏览图片
	private void showViewPager(int index) {
		// Builds a new adapter over the current pictures on each call. The counter is one-based,
		// so index 2 of 5 shows "3/5". The panel scales up from 0.9 and fades in from 0.1 over 200
		// ms around its centre.
		llSend.setVisibility(View.GONE);
		pagerContainer.setVisibility(View.VISIBLE);
		editContainer.setVisibility(View.GONE);
		viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
		viewpager.setCurrentItem(index);

		mCountView.setText(index + 1 + "/" + pictures.size());

		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		sa.setDuration(200);
		as.addAnimation(sa);
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1f);
		aa.setDuration(200);
		as.addAnimation(aa);
		pagerContainer.startAnimation(as);
	}

	// 从viewpager退出
	private void hideViewPager() {
		// Does not show llSend again; each caller does that itself.
		pagerContainer.setVisibility(View.GONE);
		editContainer.setVisibility(View.VISIBLE);

		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		sa.setDuration(200);
		as.addAnimation(sa);
		AlphaAnimation aa = new AlphaAnimation(1f, 0f);
		aa.setDuration(200);
		as.addAnimation(aa);
		pagerContainer.startAnimation(as);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2: // 从本地相册选择
			if (LocalImageHelper.getInstance().isResultOk()) {
				// The flag is reset at once, so a later return does not add the same photos twice.
				LocalImageHelper.getInstance().setResultOk(false);
				files = LocalImageHelper.getInstance().getCheckedItems();
				for (int i = 0; i < files.size(); i++) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							size, size);
					params.rightMargin = padding;
					FilterImageView imageView = new FilterImageView(this);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(
							files.get(i).getThumbnailUri(),
							new ImageViewAware(imageView), options, null, null);
					imageView.setOnClickListener(clickListener);
					pictures.add(files.get(i));
					// The add view disappears at nine photos; picRemain shows counts such as
					// "4/9".
					if (pictures.size() == 9) {
						fiView.setVisibility(View.GONE);
					} else {
						fiView.setVisibility(View.VISIBLE);
					}
					// Each thumbnail goes just before the container's last child, so items already
					// there stay at the end.
					picContainer.addView(imageView,
							picContainer.getChildCount() - 1);
					picRemain.setText(pictures.size() + "/9");
					LocalImageHelper.getInstance().setCurrentSize(
							pictures.size());
					

					String defaultUrl = files.get(i).getDefaultUrl();
					Log.d("DynamicPost", "onActivityResult-->defaultUrl="
							+ defaultUrl);
				}
				files.clear();
				// Tells the helper how many photos this screen now holds.
				LocalImageHelper.getInstance().setCurrentSize(pictures.size());

				// The scroll waits 50 ms so the new thumbnails are laid out before the strip jumps
				// to its right end.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_RIGHT);
					}
				}, 50);
			}
			// Clears the shared checked list on every return from the album, including a cancel.
			LocalImageHelper.getInstance().getCheckedItems().clear();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			// Strips the wrapper. For example, `callback({"success":"true"})` becomes
			// `{"success":"true"}`, though every parenthesis in the text is removed, values
			// included.
			String date = result.replace("callback", "").replace("\r\n", "")
					.replace("(", "").replace(")", "");
			JSONObject json = (JSONObject) JSONValue.parse(date);
			responseData = getObject(json);
			// getObject gives an empty map for a reply that is not JSON, so the check is on the
			// "success" value itself.
			if (responseData.get("success") != null) {
				// The "success" value must be a String; Boolean(String) is true only for "true" in
				// any letter case.
				Boolean success = new Boolean((String) responseData.get("success"));
				if (success) {

					// The toast, cleanup and finish run on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Utils.ShowToast(
									ActApplyAs.this,
									getResources().getString(
											R.string.msg_send_sucees));
							if (pictures.size() > 0) {
								etComment.setText("");
							}
							// For each picture, removes the first child of picContainer while more
							// than one child remains, and lowers the helper's current size by one
							// each time.
							for (int i = 0; i < pictures.size(); i++) {
								if ((picContainer.getChildCount() - 1) != 0) {
									picContainer.removeView(picContainer
											.getChildAt(0));
									int size = LocalImageHelper.getInstance()
											.getCurrentSize();
									LocalImageHelper.getInstance()
											.setCurrentSize(size - 1);
									if (LocalImageHelper.getInstance()
											.getCheckedItems().size() > 0)
										LocalImageHelper.getInstance()
												.getCheckedItems().remove(i);
								}
							}
							pictures.clear();
							picRemain.setText(pictures.size() + "/9");
							finish();
						}
					});

				} else {
					// The reply must carry "msg", or toString throws.
					Utils.ShowToast(this, responseData.get("msg").toString());
				}
			} else {
				Utils.ShowToast(this, "提交失败");
			}
		} else {
			Utils.ShowToast(this, "提交失败");
		}
	}

	/**
	 * Converts a JSONArray to a List, turning nested objects into maps and nested arrays into
	 * lists, and keeping null entries. The exact-class checks mean subclasses are stored as they
	 * are.
	 */
	private List<Object> getArray(JSONArray ja) {
		List<Object> lo = new ArrayList<Object>();
		for (Object jo : ja) {
			if (jo == null) {
				lo.add(null);
			} else {

				if (jo.getClass() == JSONObject.class)
					lo.add(getObject((JSONObject) jo));
				else if (jo.getClass() == JSONArray.class)
					lo.add(getArray((JSONArray) jo));
				else
					lo.add(jo);
			}
		}
		return lo;
	}

	/**
	 * Recursively converts a JSONObject into a HashMap with string keys. A null input returns an
	 * empty map rather than null.
	 */
	private Map<String, Object> getObject(JSONObject jo) {
		Map<String, Object> mo = new HashMap<String, Object>();
		if (jo != null)
			for (Object key : jo.keySet()) {
				Object val = jo.get(key);
				if (val == null) {
					mo.put(key.toString(), null);
				} else {

					if (val.getClass() == JSONObject.class)
						mo.put(key.toString(), getObject((JSONObject) val));
					else if (val.getClass() == JSONArray.class)
						mo.put(key.toString(), getArray((JSONArray) val));
					else
						mo.put(key.toString(), val);

				}
			}
		return mo;
	}

}
