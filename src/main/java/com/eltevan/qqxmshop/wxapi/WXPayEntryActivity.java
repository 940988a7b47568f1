/*
 * Handles the WeChat SDK's payment callback: shows the outcome to the user and, after a success,
 * reports it through paySuccess or payDeposit. onCreate and onNewIntent both pass the current
 * intent to the IWXAPI, which calls back onReq or onResp. onResp branches on the error code. For
 * code 0 an AsyncTask makes the report call on a background thread, picking the call by the shared
 * bMazaiPay flag in the AppQqxmshop singleton, and then updates the UI on the main thread. Every
 * callback ends by finishing the activity.
 */
package com.eltevan.qqxmshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.eltevan.qqxmshop.ActMyOrder;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.payDeposit;
import com.eltevan.qqxmshop.api.cs.paySuccess;
import com.eltevan.qqxmshop.utils.AppManager;
import com.eltevan.qqxmshop.utils.Log;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.act_about);
        
        // The api is built here on each create; onNewIntent depends on this field already being
        // set.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent keeps getIntent in step with the intent that is being
		// dispatched to this handler.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Any request that arrives here is treated as a failed payment, and the user is sent on to
		// ActMyOrder.
		Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(getApplicationContext(), ActMyOrder.class));
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Log.d(TAG, "onPayFinish, errCode = " + resp.errStr + resp);
		Log.e(TAG, "onPayFinish, errCode = " + resp.errStr + resp);
		// As the toasts show, 0 is success, -1 is an error and -2 is a cancel. Any other code
		// falls through and only finishes the activity.
		switch (resp.errCode) {
    		case 0:
    			AsyncTask<String, Void, String> upResult = new AsyncTask<String, Void, String>() {
    				@Override
    				protected String doInBackground(String... params) {
    					// The empty default is only kept if the order branch's lookup yields it;
    					// the deposit branch always overwrites it.
    					String onResultData = "";
    					if (AppQqxmshop
    							.getInstance().bMazaiPay == false) {
    						paySuccess psuc = paySuccess
    								.getInstance(48, AppQqxmshop.getInstance().employeeno, AppQqxmshop
    										.getInstance().orderId, AppQqxmshop
    										.getInstance().MoneyTotal + "", AppQqxmshop
    										.getInstance().orderId);
    						
    						try {
    							String result = (String) psuc.getObject().get("success");
    							// If the first answer is not "true", the code waits one second and
    							// builds the request once more. There is a single retry, and any
    							// exception is printed rather than rethrown.
    							if (!result.equals("true")) {
    								Thread.sleep(1000);
    								psuc = paySuccess
    										.getInstance(48, AppQqxmshop.getInstance().employeeno, AppQqxmshop
    												.getInstance().orderId, AppQqxmshop
    												.getInstance().MoneyTotal + "", AppQqxmshop
    												.getInstance().orderId);
    								
    							}
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    						// The result is read from whichever psuc was built last, so after a
    						// retry it reflects the second attempt.
    						onResultData = (String) psuc.get("success");
    					} else {
    						payDeposit deposit = payDeposit
    								.getInstance(64, AppQqxmshop.getInstance().srid,
    										AppQqxmshop.getInstance().mazaiMenoy,
    										"1002");
    						onResultData = (String) deposit.getObject()
    								.get("success");
    					}

    					return onResultData;
    				}

    				@Override
    				protected void onPostExecute(String result) {
    					// Only a null result counts as failure here; the branches below act only
    					// when the result equals "true".
    					if (result == null) {
    						Toast.makeText(WXPayEntryActivity.this,
    								"支付失败", Toast.LENGTH_SHORT)
    								.show();
    					} else {
    						AppManager.getAppManager().finishAllWxActivity();
    						Toast.makeText(
    								getApplicationContext(), "支付成功",
    								Toast.LENGTH_SHORT).show();

    						if (AppQqxmshop.getInstance().bMazaiPay == false) {
    							if (result.equals("true")) {
    								Intent intent = new Intent(
    										getApplicationContext(),
    										ActMyOrder.class);
    								intent.putExtra("sFromType", "0");
    								startActivity(intent);
    							}
    						} else if (result.equals("true")) {
    							// The preference and the in-memory srStatus are both set to
    							// "1003", so a restart and the running app see the same status.
    							AppQqxmshop.getInstance().setPrefString(
    									"user_status", "1003");
    							AppQqxmshop.getInstance().srStatus = "1003";// 刷新状态
    						}
    					}
    				}
    			};
    			upResult.execute();
    			break;
    		case -1:
    			Toast.makeText(getApplicationContext(), "支付出错", Toast.LENGTH_SHORT)
    				.show();
    			// The redirect to ActMyOrder happens only when both the deposit flag and the
    			// bMyOrder flag are false.
    			if (AppQqxmshop.getInstance().bMazaiPay == false && AppQqxmshop
    					.getInstance().bMyOrder == false) {
    				AppManager.getAppManager().finishAllWxActivity();
    				Intent intent = new Intent(
    						getApplicationContext(), ActMyOrder.class);
    				intent.putExtra("sFromType", "0");
    				startActivity(intent);
    			}
    			break;
    		case -2:
    			Toast.makeText(getApplicationContext(), "支付取消", Toast.LENGTH_SHORT)
    				.show();
    			if (AppQqxmshop.getInstance().bMyOrder == false && AppQqxmshop
    					.getInstance().bMazaiPay == false) {
    				AppManager.getAppManager()
    						.finishAllWxActivity();
    				Intent intent = new Intent(
    						getApplicationContext(), ActMyOrder.class);
    				intent.putExtra("sFromType", "0");
    				startActivity(intent);
    			}
    			break;
    	}
    	// This runs for every code, including right after the AsyncTask starts. onPostExecute
    	// still uses this activity as the context for its toast.
    	finish();
	}
}
