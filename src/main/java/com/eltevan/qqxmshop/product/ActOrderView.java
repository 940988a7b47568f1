/*
 * Shows one order's detail screen from a serialized MyOrderArr passed under "listobj", with a
 * status code under "type". onCreate sets the status image and text, inflates one row per
 * MyOrderItem, accumulates the money figures shown in the total, and records the last item's
 * orderid. It then sends GET_DATA, and the handler starts ThreadGetData to fetch the order detail
 * for that orderid. A successful fetch triggers SET_DATA, whose setData overwrites the address and
 * fills in the payment label. Tapping the logistics area opens ActRoute for the first item when
 * its sr and deliverymode allow it.
 */
package com.eltevan.qqxmshop.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.ActBase;
import com.eltevan.qqxmshop.ActRoute;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.searchOrderDetail;
import com.eltevan.qqxmshop.api.vo.MyOrderArr;
import com.eltevan.qqxmshop.api.vo.MyOrderItem;
import com.eltevan.qqxmshop.api.vo.OrderDetailItem;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.ArrayList;

//我的订单详情
public class ActOrderView extends ActBase
{
    /**
     * Status image, chosen from the "type" extra in onCreate.
     */
    ImageView ivDes;
    /**
     * Clickable logistics area; hidden in onCreate for type "1" when the first item has a
     * non-empty sr other than "0".
     */
    LinearLayout llLogistics;
    TextView tvStatas;
    TextView tvOrderId;
    TextView tvTotal;
    TextView tvAddress;
    TextView tvPayType;
    TextView tvCreateDate;
    TextView tvCarriage;

    LinearLayout llOrderList;

    /**
     * Filled by ThreadGetData on a background thread and read by setData after SET_DATA arrives
     * through the handler.
     */
    searchOrderDetail orderDetail;
    MyOrderArr items = null;
    String type;
    /**
     * Holds the orderid of the last item in the loop; ThreadGetData queries with it, so it must be
     * set before GET_DATA is sent.
     */
    String orderId;

    /**
     * Comma-joined names of all items in the order, built up in the loop.
     */
    String sContent;

    String sTitle;

    /**
     * Running sum of quantity times unit amount across items, mirrored into the application-wide
     * AppQqxmshop.MoneyTotal.
     */
    float MoneyTotal=0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_view);

        initTitle(true, false, getResources().getString(R.string.filed_order_detail), this);

        ivDes = (ImageView) findViewById(R.id.iv_product);
        llLogistics = (LinearLayout) findViewById(R.id.ll_view_logistics);
        tvStatas = (TextView) findViewById(R.id.tv_statas);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvAddress = (TextView) findViewById(R.id.tv_consignee);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvCreateDate = (TextView) findViewById(R.id.tv_order_date);
        tvCarriage = (TextView) findViewById(R.id.tv_carriage);

        llOrderList = (LinearLayout) findViewById(R.id.ll_order_list);

        llLogistics.setOnClickListener(btnClickListener);
        items = (MyOrderArr) getIntent().getSerializableExtra("listobj");
        type = getIntent().getStringExtra("type");
        // Type "0" and type "2" get their own image and label; any other type keeps the default
        // status text and uses the finished image.
        if ("0".equals(type))
        {
            ivDes.setBackgroundResource(R.mipmap.order_ongoing);
            tvStatas.setText("订单进行中");
        } else if ("2".equals(type))
        {
            ivDes.setBackgroundResource(R.mipmap.order_finish);
            tvStatas.setText("已取消");
        } else
        {
            ivDes.setBackgroundResource(R.mipmap.order_finish);
        }
        try
        {
            MyOrderItem item = items.getMyOrders().get(0);
            // Same sr test as the logistics click handler but inverted, so the area is hidden here
            // exactly when a click would do nothing for type "1".
            if (!TextUtils.isEmpty(item.getsr()) && !"0".equals(item.getsr()))
            {
                if ("1".equals(type))
                {
                    llLogistics.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Reads the list again outside the try, so a missing "listobj" extra is not covered by the
        // catch above.
        ArrayList<MyOrderItem> myOrders = items.getMyOrders();

        LinearLayout.LayoutParams params_rb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        params_rb.gravity = Gravity.CENTER;

        // String accumulators, because the Utils helpers take their operands as text.
        String menoy = "0";
        String carriage = "0.0";
        String payamount = "0";
        String bonusbalance = "0";
        if (!myOrders.isEmpty())
        {
            // Each pass adds one item's figures to the running totals and appends its row.
            for (int i = 0; i < myOrders.size(); i++)
            {
                MyOrderItem item = myOrders.get(i);
                if (i == 0)
                {
                    sTitle = item.getsalename();
                }
                float temp1 = 0;

                //总费用
                temp1 = Utils.floatAdd(menoy, "" + Utils.mul(Float.parseFloat(item.getorderamount()), Float.parseFloat(item.getorderqty())));
                // Combines the running total with this item's carriage and bonusbalance, so
                // carriage enters once per item.
                temp1 = Utils.floattract(Float.toString(Utils.floatAdd(Float.toString(temp1), item.getcarriage())), item.getbonusbalance());

                //累计积分
                bonusbalance = "" + Utils.floatAdd(bonusbalance, item.getbonusbalance()) + "";


                //总价减去代金券
                temp1 = Math.abs(Utils.floattract(Float.toString(temp1), item.getdiscountbalnce()));
                menoy = temp1 + "";

                //判断payamount是都不为空，否则计算失败无法显示
                String tMenoy = item.getpayamount();
                // An empty payamount is treated as "0" so that Utils.floatAdd gets a number.
                if (TextUtils.isEmpty(tMenoy))
                {
                    tMenoy = "0";
                }
                float temp2 = Utils.floatAdd(payamount, tMenoy);

                payamount = temp2 + "";

                //拼接商品名称
                if (TextUtils.isEmpty(sContent))
                {
                    sContent = item.getsalename();
                } else
                {
                    sContent += "," + item.getsalename();
                }

                // Keeps the carriage of the last item whose carriage is positive; for example,
                // items with carriage 0, 8 and 0 display "8".
                if (Float.parseFloat(item.getcarriage()) > 0)
                {
                    carriage = item.getcarriage();
                }
                // Overwritten on every pass, so the order id, address and date shown come from the
                // last item.
                orderId = item.getorderid();

                tvOrderId.setText(item.getorderid());
                tvAddress.setText(item.getaddress());
                tvCreateDate.setText(item.getcreateddate());

                // Inflated with no parent and added at index i, which keeps the rows in the same
                // order as myOrders.
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_order_detail_item, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);

                tvTitle.setText(item.getsalename());
                tvCount.setText("x" + item.getorderqty());
                // Plain float product; for example, qty "2" at amount "10.5" adds 21.0 to the
                // running total.
                MoneyTotal+=Float.parseFloat(item.getorderqty())*Float.parseFloat(item.getorderamount());
                // Stores the cumulative value on each pass, so the application-wide field ends up
                // with the full sum after the last item.
                AppQqxmshop.getInstance().MoneyTotal=MoneyTotal;
                tvMoney.setText("￥" + item.getorderamount());
                llOrderList.addView(view, i);
            }
        }

        tvCarriage.setText("￥" + carriage);
        //订单取消时按总价加运费再减去积分显示
        if (!myOrders.isEmpty() && "订单取消".equals(myOrders.get(0).getorderstatus()))
        {
            String total = Utils.floatAdd(myOrders.get(0).getTotal(), carriage) + "";
            tvTotal.setText("" + Utils.floattract(total, bonusbalance));
        } else
        {
            // A positive summed payamount is preferred; if every item's payamount was empty or
            // zero, the computed menoy is shown instead.
            if (Float.parseFloat(payamount) > 0)
            {
                tvTotal.setText(payamount + "");
            } else
            {
                tvTotal.setText(menoy + "");
            }
        }
        // Starts the detail fetch only after orderId has been set by the loop above.
        mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
    }

    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message mes)
        {
            switch (mes.what)
            {
                case HandlerMsg.SHOW_LOADING:
                {
                    showLoading(ActOrderView.this, "");
                    break;
                }
                case HandlerMsg.HIDE_LOADING:
                {
                    hideLoading();
                    break;
                }
                case HandlerMsg.GET_DATA:
                {
                    ThreadGetData getData = new ThreadGetData();
                    getData.start();
                    break;
                }

                case HandlerMsg.SET_DATA:
                {
                    setData();
                    break;
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
	private void setData()
    {
        // Only the first detail record is used; ThreadGetData sends SET_DATA only when the result
        // is non-empty, so get(0) has an element.
        final OrderDetailItem item = orderDetail.get(0);
        //订单信息
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Replaces the address set from the last list item with consignee, phone and
                // address from the detail record.
                tvAddress.setText(item.getconsignee() + "  " + item.getcontactnumber() + "  " + item.getaddress());

                // When paymenttype is "1003", postype picks one of three labels, and any other
                // postype leaves the field unchanged; every other paymenttype shows cash on
                // delivery.
                if ("1003".equals(item.getpaymenttype()))
                {
                    if ("1001".equals(item.getpostype()))
                    {
                        tvPayType.setText("POST");
                    } else if ("1002".equals(item.getpostype()))
                    {
                        tvPayType.setText("支付宝");
                    } else if ("1003".equals(item.getpostype()))
                    {
                        tvPayType.setText("微信");
                    }
                } else
                {
                    tvPayType.setText("货到付款");
                }
            }
        });
    }

    //查看物流
    private View.OnClickListener btnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ll_view_logistics:
                {
                    // Opens nothing for an order with no items.
                    if (items.getMyOrders().isEmpty())
                    {
                        break;
                    }
                    MyOrderItem item = items.getMyOrders().get(0);
                    // Route view is offered only when sr is empty or "0" and deliverymode is
                    // "1001" or "1002"; otherwise the click does nothing.
                    if (TextUtils.isEmpty(item.getsr()) || "0".equals(item.getsr()))
                    {
                        if ("1001".equals(item.getdeliverymode()) || "1002".equals(item.getdeliverymode()))
                        {
                            Bundle bundle = new Bundle();
                            // ActRoute receives the first item's orderid under the key "orderid".
                            bundle.putString("orderid", item.getorderid());

                            Intent intent = new Intent(ActOrderView.this, ActRoute.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    break;
                }
            }
        }
    };

    //获取订单详情
    public class ThreadGetData extends Thread
    {
        @Override
        public void run()
        {
            mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);

            try
            {
                // Blocking network call, which is why it runs on this thread instead of in the
                // handler.
                orderDetail = searchOrderDetail.getInstance(55, orderId, "1");

                // An empty or null result hides the dialog and stops without SET_DATA, so setData
                // and its get(0) are never reached.
                if ((orderDetail == null) || (orderDetail.size() <= 0))
                {
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    return;
                }

                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);

            } catch (Exception ex)
            {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                ex.printStackTrace();
            } finally
            {
                // Sent on every exit path, including the early return and after a caught
                // exception, so the loading dialog always gets a hide request.
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            }
        }
    }
}
