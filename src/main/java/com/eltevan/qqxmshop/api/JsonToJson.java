/*
 * Posts the request parameters as one JSON object and turns a possibly callback-wrapped reply into
 * nested HashMaps and ArrayLists read by key. connect reads only when the base class reports
 * success and no recorded error. It strips a callback( prefix, CRLF pairs and tabs, lets org.json
 * read the first value, and keeps that value's strict text in response before json-simple parses
 * it. If json-simple still yields no object, an org.json read of the same text is flattened by
 * getHomeHeadObject into string values with result preset to OK. getSucess returns the kept text,
 * getString() and getObject() return the whole map, and connectFake parses a given string with
 * json-simple only.
 */
package com.eltevan.qqxmshop.api;

import android.annotation.SuppressLint;

import com.eltevan.qqxmshop.utils.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * JSON接口权限类 Json返回结果，Json双层结构
 */
@SuppressLint("NewApi")
public class JsonToJson extends HttpData {
	// 结果数据类
	private Map<String, Object> responseData;

	private String requestCharset;// 请求字符集
	private String responseCharset = "GBK";// 响应字符集

	/**
	 * Holds the reply text after cleanup, or org.json's re-serialized form when that read
	 * succeeds; stays null until connect actually reads a reply.
	 */
	String response;
	
	public JsonToJson() {
		responseData = new HashMap<String, Object>();
		setMethod(Method.POST);
	}

	// 设置请求字符集
	public void setRequestCharset(String charset) {
		requestCharset = charset;
	}

	// 设置响应字符集
	public void setResponseCharset(String charset) {
		responseCharset = charset;
	}

	@Override
	protected void writeBody(OutputStream out, Map<String, Object> parameters) throws IOException {
		JSONObject json = new JSONObject();
		json.putAll(parameters);
		if (requestCharset == null) {
			out.write(json.toJSONString().getBytes());
		} else {
			out.write(json.toJSONString().getBytes(requestCharset));
		}

		Log.d("API", "Request: " + json.toJSONString());
	}

	@Override
	public void connect() {
		super.connect();

		if (super.isSuccess()) {
			// Reading is skipped when the base class has set any error, even though isSuccess
			// passed.
			if (getError() == Error.NONE) {
				// 读取响应数据
				try {
					response = getResponseString(responseCharset);
				} catch (Exception e1) {
					response = "";
					e1.printStackTrace();
				}

				Log.d("API", "Response: " + response);

				// 检查结果是否为空
				if (response.isEmpty()) {
					setError(Error.NO_DATA);
				} else {
					// 特殊处理
					response = response.replace("callback(", "");
					response = response.replace("\r\n", "");
					response = response.replace("\t", "");
					// 解析数据
					JSONTokener jsonParser = new JSONTokener(response);
					org.json.JSONObject person = new org.json.JSONObject();
					try {
						// A non-object first value fails the cast, which leaves response as the
						// stripped text.
						person = (org.json.JSONObject) jsonParser.nextValue();
						response = person.toString();
					} catch (JSONException | ClassCastException e2) {
						e2.printStackTrace();
					}
					Object parsed = JSONValue.parse(response);
					// A top-level array or unparsable text gives null here and takes the org.json
					// route below.
					JSONObject json = parsed instanceof JSONObject ? (JSONObject) parsed : null;
					// 搜索数据: 格式异常
					if (json == null) {
						org.json.JSONObject person1 = null;
						try {
							// A fresh tokener is needed because the first one has already been
							// consumed.
							person1 = (org.json.JSONObject) new JSONTokener(response).nextValue();
						} catch (JSONException | ClassCastException e) {
							e.printStackTrace();
						}

						if (person1 == null) {
							setError(Error.INVALID_DATA);
						} else {
							// 分析对象
							responseData = getHomeHeadObject(person1);
						}
					} else {
						// 分析对象
						responseData = getObject(json);
					}
				}
			}
		} else {
			// 请求失败
			String msg = "";
			// Turns the base error into a message. Timeout and connection failure each have their
			// own text, the three other listed errors share one, and any other error leaves the
			// message empty.
			if (getError() == Error.TIMEOUT) {
				msg = "连接超时";
			} else if (getError() == Error.CONNECT) {
				msg = "连接失败";
			} else if (getError() == Error.INVALID_URL) {
				msg = "异常";
			} else if (getError() == Error.PROTOCOL) {
				msg = "异常";
			} else if (getError() == Error.UNKNOWN) {
				msg = "异常";
			}
			String s = "接口" + getInterfaceCode() + msg;
		}
	}
	
	public void connectFake (final String data) {
		super.connectFake();
		
		// 读取响应数据
		String response = "";
		// The supplied text goes into a local variable, not the response field, so getSucess still
		// returns what connect last kept.
		response = data;
		Log.d("API", "Response: " + response);

		// 检查结果是否为空
		if (response.isEmpty()) {
			setError(Error.NO_DATA);
			return;
		}

		// 解析数据
		JSONObject json = (JSONObject) JSONValue.parse(response);
		// 搜索数据: 格式异常
		if (json == null) {
			setError(Error.INVALID_DATA);
		} else {
			// 分析对象
			responseData = getObject(json);
		}
	}
	/**
	 * 获取原始数据 注:$api->获取数据，直接键值访问
	 * 
	 * @param name
	 * @return 返回对象的数据
	 */
	public Object get(String name) {
		Object o = null;
		try {
			o = responseData.get(name);
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * 获取字符型数据 注:$api->获取数据，直接键值访问
	 * 
	 * @param name
	 * @return 返回字符串数据
	 */
	public String getString(String name) {
		String s = "";
		try {
			// A missing key throws inside the try and leaves "".
			s = responseData.get(name).toString();
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Returns the cleaned reply text rather than a status; it is null if connect never read a
	 * reply.
	 */
	public String getSucess () {
		return response;
	}

	/**
	 * 获取响应后信息
	 * 
	 */
	public String getString() {
		String s = "";
		try {
			// Uses HashMap.toString, for example {result=OK, a=1}, with no fixed key order.
			s = responseData.toString();
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * 获取整型数据 注:$api->获取数据，直接键值访问
	 * 
	 * @param name
	 * @return 返回整型数据
	 */
	public int getInt(String name) {
		int i = 0;
		try {
			i = Integer.parseInt(getString(name));
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * 获取双精度型数据 注:$api->获取数据，直接键值访问
	 * 
	 * @param name
	 * @return 返回双精度数据
	 */
	public double getDouble(String name) {
		double d = 0;
		try {
			d = Double.parseDouble(getString(name));
		} catch (Exception e) {
		}

		return d;
	}
	/**
	 * 获取对象数据 注:$api->获取数据，直接键值访问
	 * 
	 * @param name
	 * @return 返回对象数据
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getObject(String name) {
		return (Map<String, Object>) get(name);
	}

	/**
	 * 获取数组数据 注:$api->获取数据，直接键值访问
	 * 
	 * @param name
	 * @return 返回数组数据
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getArray(String name) {
		return (List<Object>) get(name);
	}
	/**
	 * Returns the live map itself, so any changes the caller makes show up in later lookups.
	 */
	public Map<String, Object> getObject() {
		return responseData;
	}

	
	// ------------------------------------------------------------------------------//
	// 类转换
	// ------------------------------------------------------------------------------//

	// JSONObject->Map<string,object>
	private Map<String, Object> getObject(JSONObject object) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Only values of the exact JSONObject and JSONArray classes are turned into HashMap and
		// ArrayList; everything else is stored unchanged.
		for (Object key : object.keySet()) {
			Object value = object.get(key);
			if (value == null) {
				result.put(key.toString(), null);
			} else if (value.getClass() == JSONObject.class) {
				result.put(key.toString(), getObject((JSONObject) value));
			} else if (value.getClass() == JSONArray.class) {
				result.put(key.toString(), getArray((JSONArray) value));
			} else {
				result.put(key.toString(), value);
			}
		}
		return result;
	}

	// JSONArray->List<Object>
	private List<Object> getArray(JSONArray array) {
		List<Object> result = new ArrayList<Object>();
		for (Object value : array) {
			if (value == null) {
				result.add(null);
			} else if (value.getClass() == JSONObject.class) {
				result.add(getObject((JSONObject) value));
			} else if (value.getClass() == JSONArray.class) {
				result.add(getArray((JSONArray) value));
			} else {
				result.add(value);
			}
		}
		return result;
	}

	// org.json.JSONObject->Map<string,object>
	private Map<String, Object> getHomeHeadObject(org.json.JSONObject object) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		//默认返回接口调用成功
		try {
			// Put before the copy loop, so a result key in the reply overwrites this default.
			result.put("result","OK");
			for (Iterator<String> it = object.keys(); it.hasNext();) {// 遍历JSONObject
				String key = it.next();
				// Every value is stored as a string through getString. A JSONException stops the
				// loop and keeps the entries copied so far.
				String value = object.getString(key);
				result.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
