/*
 * Shows a push-message prompt whose text, order id and notification index come from the launching
 * intent's extras. "查看" cancels that notification and opens ActPushSubComment with the order id.
 * "取消" and the back key just close the prompt. Every exit path clears AppQqxmshop's bShowDialog
 * flag before finishing.
 */
package com.eltevan.qqxmshop;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class ActPushDialog extends Activity{
    TextView tvDesc,tvMsg,tvPos,tvCancel;
    String orderid,msg;
    /**
     * Id of the status-bar notification to cancel; stays 0 when no extras were passed.
     */
    int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push);

        tvMsg = (TextView)findViewById(R.id.tv_dialog_msg);
        tvDesc = (TextView)findViewById(R.id.tv_dialog_title);
        tvPos = (TextView)findViewById(R.id.btn_dialog_pos);
        tvCancel = (TextView)findViewById(R.id.btn_dialog_neg);
        Bundle bundle = getIntent().getExtras();
        // Without extras, orderid and msg stay null and the message view shows empty text.
        if(bundle != null) {
            orderid = bundle.getString("orderId");
            msg = bundle.getString("msg");
            index = bundle.getInt("index");
        }

        tvMsg.setText(msg);
        tvDesc.setText("提示");
        tvPos.setText("查看");
        tvCancel.setText("取消");
        tvPos.setOnClickListener(clicklistener);
        tvCancel.setOnClickListener(clicklistener);
    }
    private View.OnClickListener clicklistener = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_dialog_pos:
                {
                    //取消掉推送消息栏消息
                    NotificationManager notificationManager = (NotificationManager) ActPushDialog.this.getSystemService(NOTIFICATION_SERVICE);
                    // Cancels the notification by index, which must match the id it was posted
                    // with.
                    notificationManager.cancel(index);
                    // Each exit clears this shared flag, so every close path must reset it.
                    AppQqxmshop.getInstance().bShowDialog = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",orderid);
                    Intent intent = new Intent(ActPushDialog.this,ActPushSubComment.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing removes the dialog from the back stack, so back from
                    // ActPushSubComment does not return here.
                    finish();
                }
                break;
                case R.id.btn_dialog_neg:
                    AppQqxmshop.getInstance().bShowDialog = false;
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only clears the flag and closes the prompt; returning false still lets the key go
        // to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppQqxmshop.getInstance().bShowDialog = false;
            finish();
        }
        return false;
    }
}
