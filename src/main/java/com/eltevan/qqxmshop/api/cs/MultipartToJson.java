/*
 * Builds a multipart/form-data request body and turns the server's reply into a small key/value
 * map. The base connect() calls writeBody, which writes one part per parameter, one part per
 * registered file through the subclass's writeFile, then the closing boundary. This class's
 * connect() then reads the reply in responseCharset, strips a callback(...) wrapper, parses a JSON
 * object and copies a few fields into responseData. The typed getters read that map and return "",
 * 0 or null instead of throwing.
 */
package com.eltevan.qqxmshop.api.cs;

import android.annotation.SuppressLint;

import com.eltevan.qqxmshop.utils.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class MultipartToJson extends HttpDataUpload
{
	private static final String DEFAULT_BOUNDARY = "++--__--++";


	// ******************************** Variables ********************************
	
	private String responseCharset = "gbk";
	
	private String boundary;
	
	/**
	 * Each entry holds "name", "filename" and "contentType"; writeBody rejects an entry that lacks
	 * any of them.
	 */
	private List<Map<String, String>> requestFiles = new ArrayList<Map<String, String>>();

	private Map<String, Object> responseData = new HashMap<String, Object>();
	
	public MultipartToJson()
	{
		super();
		boundary = DEFAULT_BOUNDARY;
		// The base connect() calls writeBody only for POST, which is also the base default.
		super.setMethod(Method.POST);
	}
	
	public void setBoundary(String boundary)
	{
		this.boundary = boundary;
	}
	
	public void setResponseCharset(String charset)
	{
		this.responseCharset = charset;
	}
	
	public void putFile(String name, String filename, String contentType)
	{
		Map<String, String> file = new HashMap<String, String>();
		file.put("name", name);
		// The stored name gets ".jpge" added, so "avatar" is sent as "avatar.jpge".
		file.put("filename", filename + ".jpge");
		file.put("contentType", contentType);
		requestFiles.add(file);
	}
	
	@Override
	protected void writeBody(OutputStream out, Map<String, Object> body) throws IOException
	{
		DataOutputStream dos = new DataOutputStream(out);
		
		String log = "";
		
		// Fields go out in HashMap iteration order, not insertion order; a null value is sent as
		// the text "null", because the failing toString is caught.
		for (String key : body.keySet())
		{
			String value = "null";
			try
			{
				value = body.get(key).toString();
			}
			catch (Exception e) {}
			
			// writeBytes keeps only the low byte of each char, so every character becomes exactly
			// one byte on the wire.
			dos.writeBytes("--" + boundary + "\r\n");
			log += "--" + boundary + "\r\n";
			
			dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
			log += "Content-Disposition: form-data; name=\"" + key + "\"\r\n";
			
			dos.writeBytes("\r\n");
			log += "\r\n";
			
			dos.writeBytes(value);
			log += value;
			
			dos.writeBytes("\r\n");
			log += "\r\n";
		}
		
		for (Map<String, String> file : requestFiles)
		{
			String name = file.get("name");
			String filename = file.get("filename");
			String contentType = file.get("contentType");
			
			if (name == null || filename == null || contentType == null)
			{
				// The IOException reaches the base connect(), which records INVALID_BODY and
				// returns without connecting.
				throw new IOException("File Information is null.");
			}
			
			dos.writeBytes("--" + boundary + "\r\n");
			log += "--" + boundary + "\r\n";
			
			dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\";filename=\"" + filename + "\"\r\n");
			log += "Content-Disposition: form-data; name=\"" + name + "\";filename=\"" + filename + "\"\r\n";
			
			dos.writeBytes("Content-Type: " + contentType + "\r\n");
			log += "Content-Type: " + contentType + "\r\n";

			dos.writeBytes("\r\n");
			log += "\r\n";
			
			// DataOutputStream has no buffer of its own, so bytes written straight to out land
			// after the part headers already written through dos.
			writeFile(out, filename);
			log += "<Binary Data>";
			
			dos.writeBytes("\r\n");
			log += "\r\n";
		}

		dos.writeBytes("--" + boundary + "--\r\n");
		log += "--" + boundary + "--\r\n";
		
		dos.flush();
	}
	
	protected abstract void writeFile(OutputStream out, String filename) throws IOException;
	
	@SuppressLint("NewApi") @Override
	public void connect()
	{
		super.connect();
		if (super.isSuccess())
		{
			String response;
			try
			{
				// Example: callback({"success":true,"msg":"ok"}) plus CRLF becomes
				// {"success":true,"msg":"ok"}. If the base request left no response stream,
				// reading throws and the empty string below sets NO_DATA.
				response = getResponseString(responseCharset).replace("callback", "").replace("\r\n", "").replace("(", "").replace(")", "");
			}
			catch (Exception e)
			{
				response = "";
				e.printStackTrace();
			}
			
			Log.d("API", "Response: " + response);
			
			if (response.isEmpty())
			{
				super.setError(Error.NO_DATA);
			}
			else
			{	
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject person = new JSONObject(); 
				
				try
				{ 
					// A parse failure or a non-object value leaves person as the empty object made
					// above, so getObject finds no "msg" and yields an empty map.
					person = (JSONObject) jsonParser.nextValue();
					
				} 
				catch (JSONException | ClassCastException e)
				{ 
					e.printStackTrace();
				} 
				
				if (person == null)
				{
					super.setError(Error.INVALID_DATA);
				}
				else
				{
					responseData = getObject(person);
				}
				
			}
		}
	}
	
	public Object get(String key)
	{
		Object data = null;
		
		try
		{
			data = responseData.get(key);
		}
		catch (Exception e) {}
		
		return data;
	}
	
	public String getString(String key)
	{
		String data = "";
		
		try
		{
			// A missing key makes toString throw, which is caught, so the result is "".
			data = responseData.get(key).toString();
		}
		catch (Exception e) {}
		
		return data;
	}
	
	public int getInt(String key)
	{
		int data = 0;
		
		try
		{
			// "12" gives 12; for a missing key getString returns "", parsing fails, and 0 is
			// returned.
			data = Integer.parseInt(getString(key));
		}
		catch (Exception e) {}
		
		return data;
	}
	
	public double getDouble(String key)
	{
		double data = 0;
		
		try
		{
			data = Double.parseDouble(getString(key));
		}
		catch (Exception e) {}
		
		return data;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Object> getObject(String key)
	{
		return (Map<String, Object>) get(key);
	}
	
	@SuppressWarnings("unchecked")
	public List<Object> getArray(String key)
	{
		return (List<Object>) get(key);
	}
	
	/**
	 * Keeps msg and success, adds result "OK" when success is true, and adds ac0125 if present. If
	 * msg or success is missing, the map stays empty; a missing ac0125 is just skipped.
	 */
	private Map<String, Object> getObject(JSONObject object)
	{
		Map<String, Object> result = new HashMap<String, Object>();

		try
		{
			String strMsg = object.getString("msg");
			boolean bSuccess= object.getBoolean("success");
			if (bSuccess)
				result.put("result", "OK");
			result.put("msg", strMsg);
			result.put("success", bSuccess);
			try{
				strMsg = object.getString("ac0125");
				result.put("ac0125", strMsg);
			}catch(Exception err){
				
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
}
