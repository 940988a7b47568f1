/*
 * Base for the shop's API requests, built on JsonToJson. The constructor turns an integer index
 * into an action name with getMethod and uses that name as the interface code and to build the
 * URL. Index 105 goes to the ERP path, 108 to the stock server, and all other indices to HOST. It
 * then sets the timeout and POST and adds the common parameters: device model and release, package
 * version, OS, device id, a millisecond timestamp kept apart from the previous one through the app
 * singleton, and a key derived from that timestamp, a salt and the device id. getResultCode turns
 * the reply or the transport error into a code through GenericType.
 */
package com.eltevan.qqxmshop.api.cs;

import android.os.Build;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.api.GenericType;
import com.eltevan.qqxmshop.api.HttpData;
import com.eltevan.qqxmshop.api.JsonToJson;
import com.eltevan.qqxmshop.utils.Utils;

public class CSData extends JsonToJson  {
	// 配置信息--------------------------------------------------------------------//
	public static final String HOST = System.getProperty("qqxmshop.host", "http://203.0.113.10:8080");// 服务器地址
	/**
	 * Host for the stock server used by index 108, overridable through the qqxmshop.pos property.
	 */
	public static final String POS_HOST = System.getProperty("qqxmshop.pos", "http://pos-server.example:46460");// 库存服务器地址
	/**
	 * Template for the default path: formatting it with an action name gives HOST +
	 * /jtvshop/<name>.action.
	 */
	protected static String API_URL = HOST + "/jtvshop/%s.action";// 接口地址
	protected static final int API_TIMEOUT = 10000; // 超时
	protected static final String API_VERSION = "1.0";

	private String interfaceCode;// 接口号

	protected CSData(int index) {
		super();
		// An unknown index gives "", so the interface code is empty and the URL becomes HOST +
		// /jtvshop/.action.
		interfaceCode = getMethod(index);
		String API_URL;// 本请求的接口地址 (不写共用的静态 API_URL, 以免同时创建的请求互相改掉地址)
        // The ERP URL takes the bare action name, with no .action suffix.
        if( index == 105 ){
            API_URL = String.format("http://erp-api.example/ZapiToErp/%s",getMethod(index));
        } else if( index == 108 ){
            API_URL = String.format(POS_HOST + "/posserver/%s.action", getMethod(index));
        } else{
            API_URL = String.format(HOST + "/jtvshop/%s.action", getMethod(index));
        }
		
		setURL(API_URL);setTimeout(API_TIMEOUT);// 设置超时
		setInterface(interfaceCode);// 设置接口号
		setMethod(HttpData.Method.POST);

        // 毫秒唯一标志
		long ll_currentMillion = System.currentTimeMillis();
		AppQqxmshop appJsxm = AppQqxmshop.getInstance();

		long ll_last = appJsxm.getLastMillionsHttp();
		// Zero means no request has been recorded yet, so the current time is stored as it is.
		if (ll_last == 0) {
			appJsxm.setLastMillionsHttp(ll_currentMillion);
		} else {
			// Only an exact repeat is bumped: with last 1000 and now 1000, 1001 is sent and
			// stored. Any other value is stored unchanged.
			if (ll_currentMillion == ll_last) {
				ll_currentMillion++;
			}
			appJsxm.setLastMillionsHttp(ll_currentMillion);
		}


        // 公共参数
		putParameter("devicetype",Build.MODEL + Build.VERSION.RELEASE);
		// Package version is looked up from the application context held by the singleton.
		putParameter("version", Utils.getPackageVer(appJsxm.getApplicationContext()));
		putParameter("os", "ANDROID");
		
		// 添加额外参数
		String Deviceid = AppQqxmshop.getInstance().getDeviceID();
		putParameter("deviceid", Deviceid);
		// The key below is computed from this same string, so both come from ll_currentMillion
		// after any bump.
		putParameter("timestamp", ll_currentMillion + "");
		// Salt passed to Utils.getGeneralKey together with the timestamp and the device id.
		String str = "YOUR_API_KEY_SALT";
		putParameter("key", Utils.getGeneralKey(ll_currentMillion+"", str, Deviceid));
	}

    // 判断数据错误
	@Override
	public boolean isSuccess() {
		// Always reports success; getResultCode calls super.isSuccess to see the real result of
		// the exchange.
		return true;
	}

	// 判断数据错误
	public String getResultCode() {
		// After a successful exchange, the reply's result field (empty if absent) is mapped with
		// the interface code; otherwise the request object itself is passed to GenericType
		// instead.
		return super.isSuccess() ? GenericType.getErrorCode(getString("result"), interfaceCode) : GenericType.getErrorCode(this, interfaceCode);
	}

	// 获取接口号
	@Override
	public String getInterfaceCode() {
		// Returns the action name chosen in the constructor rather than the base class's own
		// value.
		return interfaceCode;
	}

	/**
	 * Maps indices 0 to 108 to server action names used both in the URL and as the interface code.
	 * Some names repeat, such as 15 and 53, and 79 and 102, and any other index yields "".
	 */
	private String getMethod(int index) {
        String res = "";
		switch (index) {
		case 0:
		    res = "searchScrollContent";
		    break;
		case 1:
		    res = "searchHotSalenoInfoList2";
		    break;
		case 2:
		    res = "searchSalenoInfoList";
		    break;
		case 3:
		    res = "searchSalenoInfoListBySaleno";
		    break;
		case 4:
		    res = "searchSalenoInfoListBySalename";
		    break;
		case 5:
		    res = "searchSalenoInfoDetail";
		    break;
		case 6:
		    res = "searchLargeClassList";
		    break;
		case 7:
		    res = "searchPanelContent";
		    break;
		case 8:
		    res = "searchTelephone";
		    break;
		case 9:
		    res = "searchParaContent";
		    break;
		case 10:
		    res = "searchAddressList_level2";
		    break;
		case 11:
		    res = "searchAddressList_level3";
		    break;
		case 12:
		    res = "searchAddressList_level4";
		    break;
		case 13:
		    res = "searchAddressList_level5";
		    break;
		case 14:
		    res = "searchDeliveryAddressList";
		    break;
		case 15:
		    res = "checkExistsTelephone";
		    break;
		case 16:
		    res = "addCustomer";
		    break;
		case 17:
		    res = "addAddress";
		    break;
		case 18:
		    res = "searchSalenoInfoListByLclass";
		    break;
		case 19:
		    res = "addSmsVerifyCode";
		    break;
		case 20:
		    res = "chkMobileLogin";
		    break;
		case 21:
		    res = "sendCustomerPwd";
		    break;
		case 22:
		    res = "modPassword";
		    break;
		case 23:
		    res = "searchTelephone_Buy";
		    break;
		case 24:
		    res = "addOrder";
		    break;
		case 25:
		    res = "searchCustomerCardList";
		    break;
		case 26:
		    res = "deleteOrder";
		    break;
		case 27:
		    res = "addPreOrder";
		    break;
		case 28:
		    res = "searchCustomerCardList2";
		    break;
		case 29:
		    res = "deletePreOrder";
		    break;
		case 30:
		    res = "searchSharePara";
		    break;
		case 31:
		    res = "addFeedback";
		    break;
		case 32:
		    res = "addUserPreOrder";
		    break;
		case 33:
		    res = "searchCustomerCardList3";
		    break;
		case 34:
		    res = "addComment";
		    break;
		case 35:
		    res = "searchCommentList";
		    break;
		case 36:
		    res = "removeShopCard";
		    break;
		case 37:
		    res = "removeUserCard";
		    break;
		case 38:
		    res = "deleteUserPreOrder";
		    break;
		case 39:
		    res = "saveOrder";
		    break;
		case 40:
		    res = "confirmPreOrder";
		    break;
		case 41:
		    res = "searchMyOrderList";
		    break;
		case 42:
		    res = "searchAddressInfo";
		    break;
		case 43:
		    res = "searchCustomerInfo";
		    break;
		case 44:
		    res = "searchOrderCommentListBySaleno";
		    break;
		case 45:
		    res = "deleteUserAddress";
		    break;
		case 46:
		    res = "modDeliveryAddressid";
		    break;
		case 47:
		    res = "orderCancel";
		    break;
		case 48:
		    res = "paySuccess";
		    break;
		case 49:
		    res = "searchMyOrderList_Finish";
		    break;
		case 50:
		    res = "searchMyOrderList_Cancel";
		    break;
		case 51:
		    res = "searchHomeContentDetail";
		    break;
		case 52:
		    res = "searchHomeSalenoInfoList";
		    break;
		case 53:
		    res = "checkExistsTelephone";
		    break;
		case 54:
		    res = "modAddress";
		    break;
		case 55:
		    res = "searchOrderDetail";
		    break;
		case 56:
		    res = "deleteComment";
		    break;
		case 57:
		    res = "searchBlockContent";
		    break;
		case 58:
		    res = "searchSuperSaleBlockContent";
		    break;
		case 59:
		    res = "bindUser";
		    break;
		case 60:
		    res = "searchHomeContentList";
		    break;
		case 61:
		    res = "addCommentLikes";
		    break;
		case 62:
		    res = "searchSubCommentList";
		    break;
		case 63:
		    res = "modCustomer";
		    break;
		case 64:
		    res = "payDeposit";
		    break;
		case 65:
		    res = "searchDeliverInfo";
		    break;
		case 66:
		    res = "searchSendOrderBySr";
		    break;
		case 67:
		    res = "searchDeliveryModeList";
		    break;
		case 68:
		    res = "searchCommentBySr";
		    break;
		case 69:
		    res = "assignOrder";
		    break;
		case 70:
		    res = "addDeliverComment";
		    break;
		case 71:
		    res = "searchDepositList";
		    break;
		case 72:
		    res = "get_discount_list";
		    break;
		case 73:
		    res = "updateSrPos";
		    break;
		case 74:
		    res = "searchFinishOrderBySr";
		    break;
		case 75:
		    res = "withDraw";
		    break;
		case 76:
		    res = "shippingOrder";
		    break;
		case 77:
		    res = "searchShipFinishOrderBySr";
		    break;
		case 78:
		    res = "deliveryConfirm";
		    break;
		case 79:
		    res = "checkZipcodeAllowSr";
		    break;
		case 80:
		    res = "checkZipcodeBySr";
		    break;
		case 81:
		    res = "searchSrPos";
		    break;
		case 82:
		    res = "searchCouponrule";
		    break;
		case 83:
		    res = "pickupOrder";
		    break;
		case 84:
		    res = "searchSrDeposit";
		    break;
		case 85:
		    res = "searchCartypeList";
		    break;
		case 86:
		    res = "searchWarehouseList";
		    break;
		case 87:
		    res = "searchBonusList";
		    break;
		case 88:
		    res = "searchRouteList";
		    break;
		case 89:
		    res = "addRouteRequest";
		    break;
		case 90:
		    res = "searchAddressList_level6";
		    break;
		case 91:
		    res = "searchOrderPayInfo";
		    break;
		case 92:
		    res = "paySuccessZfb";
		    break;
		case 93:
		    res = "paySuccessWx";
		    break;
		case 94:
		    res = "searchOrdertaking";
		    break;
		case 95:
		    res = "setOrdertaking";
		    break;
		case 96:
		    res = "addAddressByPos";
		    break;
		case 97:
		    res = "modAddressByPos";
		    break;
		case 98:
		    res = "userLogOut";
		    break;
		case 99:
		    res = "searchGuoquanTopContent";
		    break;
		case 100:
		    res = "saveOrderByPos";
		    break;
		case 101:
		    res = "searchCommentDetail";
		    break;
		case 102:
		    res = "checkZipcodeAllowSr";
		    break;
		case 103:
		    res = "searchOrderServicesList";
		    break;
		case 104:
		    res = "searchShopsContent";
		    break;
        case 105:
            // Sent to the ERP URL that the constructor picks for index 105.
            res = "shoppngfee";
			break;
        case 106:
            res = "searchMainProductStyleList";
			break;
        case 107:
            res = "searchMainProductColorList";
			break;
        case 108:
            // Sent to the stock server URL that the constructor picks for index 108, not to HOST.
            res = "SearchPosStock";
			break;
		default:
			break;
		}
		return res;
	}
}
