package com.eltevan.qqxmshop.api;

public class GenericType {
	
	/**
	 * 리턴할 에러 코드를 출력한다.
	 * 
	 * @param data	HttpData 객체 
	 * @param interfaceCode
	 * @return	Error code
	 */
	public static String getErrorCode(HttpData data, String interfaceCode) {
		switch(data.getError()) {
		case HTTP:
			return getErrorCode("SC-" + (20000 + data.getHttpResponseCode()), interfaceCode);
		default:
			return getErrorCode("SC-" + (20000 + data.getError().getCode()), interfaceCode);
		}
	}
	
	/**
	 * 리턴할 에러 코드를 출력한다.
	 * 
	 * @param errorCode
	 * @param interfaceCode
	 * @return	Error code
	 */
	public static String getErrorCode(String errorCode, String interfaceCode) {
		return errorCode + " (" + interfaceCode + ")";
	}

	public static String getErrorMessage(HttpData data) {
		return "서버와의 연결이 원활하지 않습니다.\n 잠시 후 다시 시도하세요.";
	}
}
