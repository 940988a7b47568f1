/*
 * Uploads form fields and files to a server action as one multipart POST, showing a progress
 * dialog while it runs. The constructor adds deviceid, timestamp and key to the caller's parameter
 * map and builds the dialog. doInBackground picks the action URL from iMethod and sends the
 * request. It reports percentages through onProgressUpdate and passes the response body, or null
 * on failure or cancel, to CalInterface.
 */
package com.eltevan.qqxmshop.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.api.cs.CSData;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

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

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

    private List<String> filePathList;
    private ProgressDialog pd;
    private Context context;
    /**
     * Set to the entity length just before execute, which is when the progress listener starts
     * calling back.
     */
    private long totalSize;
    private Map<String, String> addPartParams = null;
    private CalInterface callBack = null;
    private int mType = 0;
    private int iMethod = 0;

    public HttpMultipartPost(Context context, Map<String, String> params, List<String> filePathList, int type,int iMethod,CalInterface callBack) {
        this.context = context;
        addPartParams = params;

        // Keeps timestamps unique between consecutive requests: if the clock matches the last
        // stored value, it is bumped by 1 ms. For example, a last value of 1000 and a current
        // value of 1000 send 1001.
        long ll_currentMillion = System.currentTimeMillis();
        AppQqxmshop AppFruits = AppQqxmshop.getInstance();
        long lastMillions = AppFruits.getLastMillionsHttp();
        if (lastMillions == 0) {
            AppFruits.setLastMillionsHttp(ll_currentMillion);
        } else {
            if (ll_currentMillion == lastMillions) {
                ++ll_currentMillion;
            }
            AppFruits.setLastMillionsHttp(ll_currentMillion);
        }

        String deviceID = AppQqxmshop.getInstance().getDeviceID();
        // These fields are put into the caller's own map, so that map keeps them after the call.
        addPartParams.put("deviceid", deviceID);
        addPartParams.put("timestamp", ll_currentMillion + "");
        addPartParams.put("key", Utils.getGeneralKey(String.valueOf(ll_currentMillion), "YOUR_GENERAL_KEY_SOURCE", deviceID));


        this.filePathList = filePathList;
        this.callBack = callBack;
        this.mType = type;
        this.iMethod = iMethod;

        pd = new ProgressDialog(context);
        pd.setCancelable(true);
        // Cancelling interrupts the task and drops the dialog reference, so progress updates stop
        // and onPostExecute skips the dismiss.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpMultipartPost.this.cancel(true);
                pd.dismiss();
                pd = null;
            }
        });
        pd.setButton("取消上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpMultipartPost.this.cancel(true);
                pd.dismiss();
                pd = null;
            }
        });
    }

    @Override
    protected void onPreExecute() {
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在上传...");
        // From here on the dialog cannot be dismissed with back, so the "取消上传" button is the only
        // way to cancel.
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(String... params) {

        String serverResponse = null;

        HttpClient httpClient = new DefaultHttpClient();

        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,60000);
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpContext httpContext = new BasicHttpContext();

        String url="";
        // iMethod 0 maps to addComment, 100 to regSrInfo and 1000 to addOrderServices; every other
        // value maps to addOrderComment.
        if(iMethod == 0) {
            url=String.format(CSData.HOST + "/jtvshop/%s.action", "addComment");
        }else if(iMethod == 100){
            url=String.format(CSData.HOST + "/jtvshop/%s.action", "regSrInfo");
        }else if(iMethod == 1000){
            url=String.format(CSData.HOST + "/jtvshop/%s.action", "addOrderServices");
        }else{
            url=String.format(CSData.HOST + "/jtvshop/%s.action", "addOrderComment");
        }
        HttpPost httpPost = new HttpPost(url);


        try {
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE,
                    new CustomMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // Converts bytes sent into a percentage. For example, 512 bytes of
                            // 2048 gives 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            Set<Entry<String, String>> entrySet = addPartParams.entrySet();
            for (Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                multipartContent.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
            }

            for (int i = 0; i < filePathList.size(); i++) {
                // Empty paths are skipped, so the upload goes on with the remaining files.
                if (!TextUtils.isEmpty(filePathList.get(i))) {
                    File sourceFile = new File(filePathList.get(i));
                    // Every file goes under the same part name: "myfile" when mType is 0, and
                    // "myvideofile" otherwise.
                    multipartContent.addPart(mType == 0 ? "myfile" : "myvideofile", new FileBody(sourceFile));
                } else {
                    System.out.println("上传失败：图片路径获取为空");
                }
            }
            android.util.Log.d("上传的图片", String.valueOf(filePathList.size()));
            totalSize = multipartContent.getContentLength();
            System.out.println("totalSize:=========" + totalSize);
            httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            serverResponse = EntityUtils.toString(response.getEntity());


        } catch (Exception e) {
            // Any failure leaves serverResponse null, and that null reaches the callback.
            e.printStackTrace();
        }
        // A cancelled task returns null; AsyncTask then calls onCancelled instead of
        // onPostExecute, so the callback is not invoked.
        if (isCancelled()) {
            serverResponse = null;
        }
        return serverResponse;

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (pd != null)
            pd.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("result: " + result);
        // The callback runs on the main thread and must handle a null result.
        callBack.getResult(result);
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    @Override
    protected void onCancelled() {
        System.out.println("cancle");
    }

    public interface CalInterface {
        void getResult(String res);
    }

}
