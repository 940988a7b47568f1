/*
 * Lets the user type a question or piece of feedback and submit it. A tap on the submit image
 * checks the text, then posts GET_DATA to mHandler, which starts a worker thread. The worker calls
 * addFeedback and reports back through the same handler with loading and result messages. setData
 * then shows either the success text or the server's own message. The Feedback field is written by
 * the worker and read later by setData on the handler's thread.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltevan.qqxmshop.api.cs.addFeedback;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.Map;

public class ActQuestion extends ActBase {
    EditText etContents;
    ImageView ivSend;

    /**
     * Set by the worker thread and read by setData. It is only valid after a SET_DATA message,
     * which the worker posts only when getObject() is non-null.
     */
    addFeedback Feedback;
    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_submit:// 点击提交咨詢
                    // Empty input is rejected here with a toast, so the worker is never started
                    // for an empty feedback text.
                    if (TextUtils.isEmpty(etContents.getText().toString())) {
                        Utils.ShowToast(ActQuestion.this, "请输入反馈内容");
                    } else
                        mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
                    break;

            }

        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_question);
        initTitle(true, false, getResources().getString(R.string.filed_mine_question), this);

        etContents = (EditText) findViewById(R.id.et_question);
        ivSend = (ImageView) findViewById(R.id.iv_submit);

        ivSend.setOnClickListener(btnClickListener);
    }

    private class getDataThread extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);

            // Runs off the main thread. The text is read from the field when the thread runs, not
            // when the button was tapped.
            Feedback = addFeedback.getInstance(31, AppQqxmshop.getInstance().employeeno, etContents.getText().toString());
            // A null result just hides the loading dialog and tells the user nothing. Only a
            // non-null map goes on to SET_DATA, after the dialog is hidden.
            if (Feedback.getObject() == null) {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            } else {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
            }
        }
    }

    /**
     * Created while the activity is built, so its messages, including those the worker sends, are
     * handled on the main thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMsg.SHOW_LOADING:
                    showLoading(ActQuestion.this, "正在请求...");
                    break;
                case HandlerMsg.HIDE_LOADING:
                    hideLoading();
                    break;
                case HandlerMsg.GET_DATA:
                    getDataThread dataThread = new getDataThread();
                    dataThread.start();
                    break;
                case HandlerMsg.SET_DATA:
                    setData();
                    break;
            }
        }
    };

    private void setData() {
        final Map<String, Object> obj = Feedback.getObject();
        // The success flag is compared as the string "true", so the map must hold a String there.
        // On success the input is cleared for a new entry; otherwise the map's "msg" text is
        // shown.
        if (((String) obj.get("success")).equals("true")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    etContents.setText("");
                    Utils.ShowToast(getApplicationContext(), getResources().getString(R.string.msg_quetion_sucees));
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Utils.ShowToast(getApplicationContext(), (String) obj.get("msg"));
                }
            });
        }
    }
}
