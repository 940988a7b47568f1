package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpDataUpload
{
	// ******************************** enum ********************************
	
	/** HTTP request method */
	public enum Method
	{
		GET,
		POST
	}
	
	/** An error state of Request */
	public enum Error
	{
		/** No error occurred. */
		NONE(0),
		/** Invalid URL has been set. */
		INVALID_URL(11),
		/** Invalid request body. */
		INVALID_BODY(12),
		/** Can't connect to server. */
		CONNECT(13),
		/** Connection has timed out. */
		TIMEOUT(14),
		/** Connection has protocol error. */
		PROTOCOL(21),
		/** HTTP status code is not 200. */
		HTTP(31),
		/** There is no data was responsed. */
		NO_DATA(41),
		/** The data is not JSON format. */
		INVALID_DATA(42),
		/** An unknown error occurred. */
		UNKNOWN(99)
		;
		
		private int code;
		
		private Error(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}
		
		public static Error valueOf(int code)
		{
			for (Error e : values())
			{
				if (e.code == code)
				{
					return e;
				}
			}
			
			return null;
		}
	}
	
	// ******************************** variables ********************************
	
	/** URL of request */
	private String url;
	
	/** HTTP connection timeout in millisecond */
	private int timeout;
	
	/** Request HTTP Method Type */
	private Method method = Method.POST;
	
	/** Request Extended Header */
	private Map<String, String> extendedHeader = new HashMap<String, String>();
	
	/** Request Data for Parameter Post */
	private Map<String, Object> requestData = new HashMap<String, Object>();
	
	/** Error code */
	private Error error;
	
	/** HTTP Connection */
	private HttpURLConnection connection;
	
	/** Response Data in Byte Stream from Server */
	private InputStream responseStream;

	// ******************************** for Extension ********************************
	
	/** Create the HttpDataUpload object. */
	protected HttpDataUpload() 
	{
		
	}
	
	/** Set a value of the extended header. */
	public void putHeader(String key, String value)
	{
		extendedHeader.put(key, value);
	}
	
	public void putParameter(String key, Object value)
	{
		requestData.put(key, value);
	}
	
	/** Set a URL of the request. */
	public void setURL(String url)
	{
		this.url = url;
	}
	
	/** Set a wait time for connect in millisecond. */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
	
	/** Has no effect; requests always use the default method. */
	public void setMethod(Method method)
	{
	}
	
	public boolean isSuccess()
	{
		return true;
	}
	
	protected void setError(Error error)
	{
		this.error = error;
	}
	
	// ******************************** Common ********************************
	
	/** Get a URL for requesting. */
	public String getURL()
	{
		return url;
	}
	
	/** Get an error code of Http request. */
	public Error getError()
	{
		return error;
	}
	
	/** Get the HTTP status code from server, or -1 if unavailable. */
	public int getHttpResponseCode()
	{
		int code = -1;
		try
		{
			code = connection.getResponseCode();
		}
		catch (Exception e) {}
		
		return code;
	}
	
	/** Close the response stream and the connection. */
	public void close()
	{
		try
		{
			responseStream.close();
		}
		catch (Exception e) {}
		finally
		{
			responseStream = null;
		}

		try
		{
			connection.disconnect();
		}
		catch (Exception e) {}
		finally
		{
			connection = null;
		}
	}
	
	/** Get a response stream from server. */
	protected InputStream getResponseStream()
	{
		return responseStream;
	}
	
	/** Get a response string from server. */
	protected String getResponseString(String encode) throws IOException
	{
		BufferedReader in;

		if (encode == null)
		{
			in = new BufferedReader(new InputStreamReader(getResponseStream()));
		}
		else
		{
			in = new BufferedReader(new InputStreamReader(getResponseStream(), encode));
		}

		StringBuffer sb = new StringBuffer();
		String line = in.readLine();
		while (line != null)
		{
			sb.append(line);
			sb.append("\r\n");
			line = in.readLine();
		}

		return sb.toString();
	}
	
	/** Connect to generate the URL. If a communication error occurred, be set the Error Code. */
	public void connect()
	{
		try
		{
			// Create a Connect to make the URL.
			if (url == null)
			{
				throw new MalformedURLException("URL is null.");
			}
			
			// If the connection already has been opened, close the connection first.
			close();
			
			StringBuffer param = new StringBuffer();
			if (method == Method.GET)
			{
				if (url.contains("?"))
				{
					param.append('&');
				}
				else
				{
					param.append('?');
				}
				for (String key : requestData.keySet())
				{
					try
					{
						param.append(key + "=" + URLEncoder.encode(requestData.get(key).toString(), "UTF-8") + "&");
					}
					catch (Exception e) {}
				}
				
				if (param.lastIndexOf("&") == param.length() - 1) param.deleteCharAt(param.length() - 1);
				
				connection = (HttpURLConnection) (new URL(url + param.toString()).openConnection());
			}
			else
			{
				connection = (HttpURLConnection) new URL(url).openConnection();
			}
			
			// Set Connection Timeout Time.
			connection.setConnectTimeout(timeout);
			// Connection Method
			connection.setRequestMethod(method.toString());
			
			// Whether it is possible to write connection 
			connection.setDoOutput(true);
			
			// Extended Header
			for (String key : extendedHeader.keySet())
			{
				connection.setRequestProperty(key, extendedHeader.get(key));
			}
			
			// Write data only if connection is POST.
			if (method == Method.POST)
			{
				try
				{
					OutputStream out = connection.getOutputStream();
					writeBody(out, requestData);
					out.flush();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					error = Error.INVALID_BODY;
					return;
				}
			}
			
			connection.connect();
			
			Log.d("API", url + " - HTTP " + connection.getResponseCode());
			
			if (connection.getResponseCode() == 200)
			{
				error = Error.NONE;
				responseStream = connection.getInputStream();
			}
			else
			{
				error = Error.HTTP;
			}
		}
		catch (SocketException e)
		{
			e.printStackTrace();
			if (e.getMessage().contains("timed out"))
			{
				error = Error.TIMEOUT; // timed out. 
			}
			else
			{
				error = Error.CONNECT;
			}
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
			error = Error.TIMEOUT;
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			error = Error.INVALID_URL;
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			error = Error.PROTOCOL;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			error = Error.UNKNOWN;
		}
	}
	
	public void connectFake()
	{
		error = Error.NONE;
	}
	
	protected abstract void writeBody(OutputStream out, Map<String,Object> body) throws IOException;
}
