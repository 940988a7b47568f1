package com.eltevan.qqxmshop.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eltevan.qqxmshop.AppQqxmshop;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 多媒体类型POST请求
 * 
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	private List<String> filePathList;
	private Map<String, String> addPartParams = null;
	private CalInterface callBack = null;
	private int mType = 0;// 0 为图片，其他为视频
	private int iMethod = 0;// 页面请求
	private long totalSize;

	public interface CalInterface {
		public void getResult(String result);
	}

	public HttpMultipartPost(Context context, Map<String, String> addPartParams,
			List<String> filePathList, int ntype, int iMethod, CalInterface callback) {
		this.context = context;
		this.addPartParams = addPartParams;

		// 根据时间戳生成请求 key，保证时间戳不重复
		long lMillions = System.currentTimeMillis();
		AppQqxmshop app = AppQqxmshop
				.getInstance();
		long lastMillions = app.getLastMillionsHttp();
		if (lastMillions == 0) {
			app.setLastMillionsHttp(lMillions);
		} else {
			if (lMillions == lastMillions) {
				lMillions = lMillions + 1;
			}
			app.setLastMillionsHttp(lMillions);
		}

		String imei_mac_str = AppQqxmshop
				.getInstance().getDeviceID();
		addPartParams.put("deviceid", imei_mac_str);
		addPartParams.put("timestamp", lMillions + "");
		String tmpKey = "YOUR_KEY_SALT";
		addPartParams.put("key",
				Utils.getGeneralKey(String.valueOf(lMillions), tmpKey,
						imei_mac_str));

		this.filePathList = filePathList;
		this.callBack = callback;
		mType = ntype;
		this.iMethod = iMethod;
		pd = new ProgressDialog(context);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				HttpMultipartPost.this.cancel(true);
				pd.dismiss();
				pd = null;
			}
		});
		pd.setButton("取消上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				HttpMultipartPost.this.cancel(true);
				pd.dismiss();
				pd = null;
			}
		});
	}

	@Override
	protected void onPreExecute() {
		// set the progress dialog
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在上传...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// 初始化
		String serverResponse = null;
		int timeoutConnection = 60 * 1000;

		HttpClient httpClient = (HttpClient) new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);

		HttpContext localContext = new BasicHttpContext();
		String octionUrl = "";
		if (iMethod == 0) {
			octionUrl = "addComment";
		} else if (iMethod == 100) {
			octionUrl = "regSrInfo";
		}else if (iMethod == 1000){
			octionUrl = "addOrderServices";
		} else {
			octionUrl = "addOrderComment";
		}
		HttpPost httpPost = new HttpPost(String.format("http://203.0.113.10:8080/shop/%s.action", octionUrl));

		try {

			CustomMultipartEntity mutiEntity = new CustomMultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE,
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			// add params
			Iterator it = addPartParams.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry) it.next();
				String key = (String) pair.getKey();
				String value = (String) pair.getValue();
				mutiEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
			}

			// add files
			for (int i = 0; i < filePathList.size(); i++) {
				if (!TextUtils.isEmpty(filePathList.get(i))) {
					File file = new File(filePathList.get(i));
					FileBody fileBody = new FileBody(file);
					if (mType == 0) {
						mutiEntity.addPart("myfile", fileBody);
					} else {
						mutiEntity.addPart("myvideofile", fileBody);
					}
				} else {
					System.out.println("上传失败：图片路径获取为空");
				}
			}
			android.util.Log.d("上传的图片", String.valueOf(filePathList.size()));

			// 开始上传
			totalSize = mutiEntity.getContentLength();
			System.out.println("totalSize:=========" + totalSize);
			httpPost.setEntity(mutiEntity);

			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity httpEntity = response.getEntity();
			serverResponse = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// feed back result if task is not cancelled
		if (isCancelled()) {
			serverResponse = null;
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(pd!=null){
			pd.setProgress((int) (progress[0]));
		}
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		callBack.getResult(result);
		if(pd!=null){
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
