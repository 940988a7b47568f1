/*
 * Holds one HTTP request and its result. Callers set the URL, interface name, headers and
 * parameters, then call connect. connect either answers from the ACache entry for this interface
 * or sends the parameters as a form POST. It leaves the outcome in error and, on success, the body
 * in responseStream; isSuccess, getError and getResponseString read these afterwards, and
 * getResponseString also writes the decoded text back to the cache. close releases the stream and
 * connection, and connect calls it itself before a network request, so one instance can be sent
 * again.
 */
package com.eltevan.qqxmshop.api;

import android.text.TextUtils;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.utils.ACache;
import com.eltevan.qqxmshop.utils.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("unused")
public abstract class HttpData {

	/*
	 * *************** public constants
	 */

	/**
	 * HTTP 통신 메소드를 나열합니다.
	 */
	public static enum Method {
		GET, POST
	}

	/**
	 * 발생할 수 있는 에러를 나열합니다.
	 */
	public static enum Error {
		/**
		 * GenericType formats an error by adding its code to 20000, so TIMEOUT becomes SC-20014.
		 */
		NONE(0), INVALID_URL(11), INVALID_BODY(12), CONNECT(13), TIMEOUT(14), PROTOCOL(21), HTTP(31), NO_DATA(
				41), INVALID_DATA(42), UNKNOWN(99);

		private int code;

		private Error(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Linear search that returns null, not NONE, for a code no constant carries, such as 15.
		 */
		public static Error valueOf(int code) {
			for (Error v : Error.values())
				if (v.code == code)
					return v;
			return null;
		}
	}

	/*
	 * *************** protected methods
	 */

	/**
	 * 응답으로 사용할 데이터를 출력합니다.
	 * 
	 * @return	InputStream
	 */
	protected InputStream getResponseStream() {
		return responseStream;
	}

	/**
	 * 응답으로 사용할 msg 출력합니다.
	 * 
	 * @return	String
	 */
	protected String getResponseString(String enc) throws IOException {
		// Needs a response stream, so call it only after connect reports success.
		BufferedReader in = null;
		
		// connect hands POST bodies over as UTF-8 bytes, so the given encoding is overridden for
		// POST.
		if(method == Method.POST) {
			enc = "UTF-8";
		}
		
		// With no encoding given, InputStreamReader uses the platform default charset.
		if (enc == null) {
			in = new BufferedReader(new InputStreamReader(getResponseStream()));
		} else {
			in = new BufferedReader(new InputStreamReader(getResponseStream(), enc));
		}

		StringBuffer sb = new StringBuffer();
		// readLine drops line terminators, so each line is rejoined with \r\n, including the last
		// one: a body "a" comes back as "a\r\n".
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			sb.append(line);
			sb.append("\r\n");
		}
		// Stores under saveName, the key connect computed, so this must follow connect; it
		// replaces the entry connect stored.
		ACache.get(AppQqxmshop.getInstance()).put(saveName, sb.toString());
		return sb.toString();
	}

	/*
	 * *************** protected abstract methods
	 */

	/**
	 * http post에서 전송되는 body를 정의합니다.
	 * 
	 * @param os
	 *            쓰기에 사용될 출력 스트림
	 * @param parameter
	 *            파라미터 목록
	 * @throws IOException
	 *             데이터 쓰기 오류
	 */
	protected abstract void writeBody(OutputStream os,
			Map<String, Object> parameter) throws IOException;

	/*
	 * *************** class variables
	 */

	private String Interface;
	private String url;
	private int timeout;
	private Method method = Method.POST;
	private Map<String, String> extendedHeader = new HashMap<String, String>();
	private Map<String, Object> requestData = new HashMap<String, Object>();
	private HttpURLConnection connection;
	private InputStream responseStream;
	private Error error;

	/**
	 * Cache key for this request: the interface name plus any start parameter.
	 */
	private String saveName;
	AppQqxmshop app;
	private HttpPost httpPost;

	/*
	 * *************** protected constructor
	 */

	protected HttpData() {
		super();
	}

	/*
	 * *************** public methods
	 */

	/**
	 * HTTP 헤더를 추가합니다.
	 * 
	 * @param key
	 *            헤더 이름
	 * @param value
	 *            헤더 값
	 */
	public void putHeader(String key, String value) {
		extendedHeader.put(key, value);
	}

	/**
	 * 변수를 추가합니다.
	 * 
	 * @param key
	 *            변수명
	 * @param value
	 *            변수 값
	 */
	public void putParameter(String key, Object value) {
		requestData.put(key, value);
	}

	/**
	 * 전송 인터페이스를 설정합니다.
	 * 
	 * @param Interface
	 *            인터페이스
	 */
	public void setInterface(String Interface) {
		this.Interface = Interface;
	}

	/**
	 * 전송 URL을 설정합니다.
	 * 
	 * @param url
	 *            접속 URL
	 */
	public void setURL(String url) {
		this.url = url;
	}

	/**
	 * 타임 아웃 값을 설정합니다. ( ms )
	 * 
	 * @param timeout
	 *            타임 아웃 시간
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 전송 메소드를 설정합니다.
	 * 
	 * @param method
	 *            HTTTP 전송 메소드
	 */
	public void setMethod(Method method) {
		this.method = method;
	}

	/**
	 * 요청이 정상적으로 처리되었는지의 여부를 출력합니다.
	 * 
	 * @return true: 정상, false: 비정상
	 */
	public boolean isSuccess() {
		// Before connect runs, error is null, so this returns false.
		return error == Error.NONE;
	}

	/*
	 * *************** protected methods
	 */

	/**
	 * 수신한 응답에서 오류가 있는 지 판단할 때 사용하며, 오류가 발생한 경우 발생한 오류를 저장합니다.
	 * 
	 * @param error
	 *            오류
	 */
	protected void setError(Error error) {
		this.error = error;
	}

	/*
	 * *************** public getter methods
	 */

	/**
	 * 접속한 URL을 출력합니다.
	 * 
	 * @return	웹주소
	 */
	public String getURL() {
		return url;
	}

	/**
	 * request 할때 사용한 인터페이스 값을 출력합니다.
	 * 
	 * @return	인터페이스 코드
	 */
	public String getInterfaceCode() {
		return Interface;
	}

	/**
	 * 설정되어 있는 오류를 출력합니다.
	 * 
	 * @return	전송시 발생한 오류
	 */
	public Error getError() {
		return error;
	}

	/**
	 * HTTP 응답코드를 출력합니다.
	 * 
	 * @return	HTTP 응답코드, 실패 시 -1
	 */
	public int getHttpResponseCode() {
		// Returns -1 when connection is null or the query fails. The POST path leaves connection
		// null, so after a POST this gives -1, which GenericType formats as SC-19999.
		int code = -1;
		try {
			code = connection.getResponseCode();
		} catch (Exception e) {
		}
		
		return code;
	}

	/**
	 * 사용한 내용을 종료하고, 모든 메모리를 초기화 합니다.
	 */
	public void close() {
		// Each release has its own try, so the connection is still disconnected if closing the
		// stream fails, and both fields end up null.
		try {
			responseStream.close();
		} catch (Exception e) {
		} finally {
			responseStream = null;
		}

		try {
			connection.disconnect();
		} catch (Exception e) {
		} finally {
			connection = null;
		}
	}

	/**
	 * 접속하여 데이터를 수신합니다.
	 */
	public void connect() {
		// Method is reset on every call, so the request takes the HttpPost path whatever setMethod
		// was given.
		method = Method.POST;

		app = AppQqxmshop.getInstance();

		// The start parameter, when it is a non-empty String, extends the key. For example,
		// interface "list" with start "20" caches under "list20", so each page gets its own entry.
		saveName = Interface;
		try {
			String start = (String) requestData.get("start");
			if (!TextUtils.isEmpty(start)) {
				saveName = saveName + (String) requestData.get("start");
			}
		} catch (Exception e) {
		}

		String cacheType = "0";
		try {
			// A missing or empty cacheType becomes "", which means no cache preference. The
			// initial "0" is always overwritten by the map lookup.
			cacheType = (String) requestData.get("cacheType");
			if (TextUtils.isEmpty(cacheType))
				cacheType = "";
		} catch (Exception e) {

		}

		AppQqxmshop appS = AppQqxmshop.getInstance();
		String str = ACache.get(
				AppQqxmshop.getInstance()).getAsString(saveName);
		// The cache is used when cacheType is set and an entry exists, or whenever there is no
		// network. error starts as CONNECT, so offline with no entry the result is CONNECT.
		if ((!TextUtils.isEmpty(cacheType) && !TextUtils.isEmpty(str))
				|| (!appS.hasNetWork())) {
			error = Error.CONNECT;
			try {
				// These three interfaces are never answered from the cache and stay at CONNECT on
				// this path.
				if (Interface.equals("addPreOrder")
						|| Interface.equals("addUserPreOrder")
						|| Interface.equals("searchCustomerCardList3")) {
				} else if (!TextUtils.isEmpty(str)) {
					responseStream = new ByteArrayInputStream(str.getBytes("UTF-8"));
					error = Error.NONE;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// A null URL is reported as INVALID_URL by the outer catch.
				if (url == null)
					throw new MalformedURLException("URL is null.");
				close();

				// Parameter 를 추가한다.
				StringBuffer param = new StringBuffer();
				if (method == Method.GET) {
					if (url.contains("?")) {
						param.append('&');
					} else {
						param.append('?');
					}
					Iterator<String> iter = requestData.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						try {
							param.append(key + "=" + URLEncoder.encode(requestData.get(key).toString(), "UTF-8") + "&");
						} catch (Exception e) {
						}
					}
					if (param.lastIndexOf("&") == param.length() - 1) {
						param.deleteCharAt(param.length() - 1);
					}

					Log.d("URL", url + param.toString());
					connection = (HttpURLConnection) new URL(url
							+ param.toString()).openConnection();
					connection.setConnectTimeout(timeout);
					connection.setRequestMethod(method.toString());
					connection.setDoOutput(true);

					// Header 에 Parameter 를 추가한다.
					connection.setRequestProperty("contentType", "UTF-8");
					connection.setRequestProperty("Content-type", "text/html");
					connection.setRequestProperty("Accept-Charset", "UTF-8");
				} else {
					httpPost = new HttpPost(url);
					httpPost.setHeader("Content-Type",
							"application/x-www-form-urlencoded");
				}

				Iterator<String> iter = extendedHeader.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					if (method == Method.POST)
						httpPost.setHeader(key, extendedHeader.get(key));
					else
						connection.setRequestProperty(key, extendedHeader.get(key));
				}

				if (method == Method.POST) {
					HttpEntity requestHttpEntity = null;
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();

						// Interface code "93" sends an empty form and skips the parameter log.
						if (!"93".equals(this.getInterfaceCode())) {
							String temp = "";
							Iterator<String> iter0 = requestData.keySet()
									.iterator();
							while (iter0.hasNext()) {
								String key = iter0.next();
								// Each value is cast to String. A value of any other type throws
								// ClassCastException, which ends as UNKNOWN.
								params.add(new BasicNameValuePair(key,
										(String) requestData.get(key)));
								temp += key + "=" + (String) requestData.get(key) + ",";
							}
							Log.d("API", url + " - HTTP " + temp);
						}
						// The request form is encoded as gb2312, while the response is stored as
						// UTF-8 bytes below.
						requestHttpEntity = new UrlEncodedFormEntity(params,
								"gb2312");

						httpPost.setEntity(requestHttpEntity);

						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse response = httpClient.execute(httpPost);

						HttpEntity entity1 = response.getEntity();

						// Only status 200 counts as success. Any other status sets HTTP and leaves
						// responseStream null after the earlier close.
						if (response.getStatusLine().getStatusCode() == 200) {
							error = Error.NONE;
							String json = EntityUtils.toString(response
									.getEntity());
							// The raw body is cached under saveName before it is handed over, so a
							// later cache read returns the same text.
							ACache.get(
									AppQqxmshop.getInstance())
									.put(saveName, json);
							Log.d("json", json);
							responseStream = new ByteArrayInputStream(
									json.getBytes("UTF-8"));
						} else {
							Log.d("API", "ERR"
									+ response.getStatusLine().getStatusCode());
							error = Error.HTTP;
						}
					} catch (SocketException e) {
						e.printStackTrace();
						// Socket errors whose message mentions "timed out" count as TIMEOUT; all
						// others count as CONNECT.
						if (e.getMessage().contains("timed out"))
							error = Error.TIMEOUT;
						else
							error = Error.CONNECT;
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						error = Error.TIMEOUT;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						error = Error.INVALID_URL;
					} catch (ProtocolException e) {
						e.printStackTrace();
						error = Error.PROTOCOL;
					} catch (Exception e) {
						e.printStackTrace();
						error = Error.UNKNOWN;
					}
				} else {
					// Connect 후 Response 를 처리한다.
					connection.connect();

					Log.d("API",
							url + " - HTTP " + connection.getResponseCode());

					if (connection.getResponseCode() == 200) {
						error = Error.NONE;
						if (!Interface.equals("addPreOrder")
								|| !Interface.equals("addUserPreOrder")
								|| !Interface.equals("searchCustomerCardList3"))
							responseStream = connection.getInputStream();
					} else {
						error = Error.HTTP;
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
				if (e.getMessage().contains("timed out"))
					error = Error.TIMEOUT;
				else
					error = Error.CONNECT;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				error = Error.TIMEOUT;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				error = Error.INVALID_URL;
			} catch (ProtocolException e) {
				e.printStackTrace();
				error = Error.PROTOCOL;
			} catch (Exception e) {
				e.printStackTrace();
				error = Error.UNKNOWN;
			}
		}
	}

	/**
	 * 접속 없이 성공 상태로 설정합니다.
	 */
	public void connectFake() {
		// Marks success without sending anything; responseStream is left as it was.
		error = Error.NONE;
	}

}
