/*
 * Binds each MyOrderArr group to one row of an order list: an underlined order id, a status line,
 * a date header shown only when the date changes from the row above, a quantity count, a money
 * total, a nested product list and a panel of pay, cancel, comment and after-sales buttons. Which
 * buttons and texts appear depends on the type string given at construction and on the header
 * order's payment status, pre-order flag, delivery mode and order status. Most clicks go to the
 * EventClick callback with the clicked view, whose id holds the row position. Cancelling is
 * handled here through a confirmation dialog, a background request and removal of the row on
 * success.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.vo.MyOrderArr;
import com.eltevan.qqxmshop.api.vo.MyOrderItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.ctrl.MyListView;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * getView needs the inflater, context, type and callback, and only the four-argument constructor
 * that takes an EventClick sets them.
 */
@SuppressLint("InflateParams")
public class MyOrderListAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy: setList and getArray share this reference, and a
     * successful cancel removes entries from it.
     */
    private ArrayList<MyOrderArr> items;
    public  ImageLoader loader;

    /**
     * index, item and myOrder are overwritten by every getView call, so they hold only the row
     * bound last, not the row a later click belongs to.
     */
    int index;
    /**
     * Uses the launcher icon for the loading, empty-URI and failure cases, caches in memory and on
     * disc, and does no scaling.
     */
    private DisplayImageOptions options;
    public HashMap<Integer, Boolean> isSelected;
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    LayoutInflater li;
    MyOrderArr item;
    MyOrderItem myOrder;
    Context context;
    String type;
    List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    /**
     * Receives order-view, pay and after-sales clicks; those handlers pass the clicked view, whose
     * id was set to the row position.
     */
    private EventClick callback;

    public MyOrderListAdapter(Context context,
                              int textViewResourceId, ArrayList<MyOrderArr> data,
                              List<String> tag) {
        this.items = data;
    }

    public MyOrderListAdapter(Context ctx, ArrayList<MyOrderArr> data,
                              String type, EventClick event) {
        this.items = data;
        this.context = ctx;
        this.type = type;
        this.callback = event;

        // The inflater comes from the context passed here, so rows are inflated with that
        // context's theme.
        li = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader = ImageLoader.getInstance();
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.NONE).build();
    }

    /**
     * Replaces the list reference only; the context argument is ignored and no refresh is
     * triggered, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setList(Context context, ArrayList<MyOrderArr> data) {
        this.items = data;
    }

    public ArrayList<MyOrderArr> getArray() {
        return items;
    }

    @Override
    public int getCount() {// 目标Item总数

        return this.items.size();
    }

    @Override
    public Object getItem(int position) {

        return this.items.get(position);
    }

    /**
     * Every row reports id 0; handlers find their row through the position stored as a view id
     * instead.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row is read straight from items by position, so position must be below items.size().
        item = items.get(position);
        index = position;
        myOrder = item.getMyOrderItem();

        // A group whose header order is null is not bound, and convertView is returned as it was
        // passed in.
        if (myOrder != null) {
            final ViewHolder holder;

            // The holder caches the child views on a freshly inflated row; a recycled row reuses
            // the holder kept in its tag.
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflating with a null root drops the layout params of the item's root; the
                // SuppressLint on the class silences that warning.
                convertView = li.inflate(R.layout.view_my_order_item, null);

                holder.tvOrderId = (TextView) convertView
                        .findViewById(R.id.tv_orderid);

                holder.tvStatus = (TextView) convertView
                        .findViewById(R.id.tv_status);

                holder.tvCount = (TextView) convertView
                        .findViewById(R.id.tv_count);

                holder.tvDate = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.tvMenoy = (TextView) convertView
                        .findViewById(R.id.tv_menoy);

                holder.btnCancle = (Button) convertView
                        .findViewById(R.id.btn_cancel);

                holder.btnPay = (Button) convertView.findViewById(R.id.btn_pay);

                holder.btnDrawback = (Button) convertView
                        .findViewById(R.id.btn_drawback);
                holder.btnComment = (Button) convertView
                        .findViewById(R.id.btn_mazai_comment);

                holder.lvList = (MyListView) convertView
                        .findViewById(R.id.lv_list);
                holder.llPannel = (LinearLayout) convertView
                        .findViewById(R.id.ll_pannel);
                holder.llDate = (LinearLayout) convertView
                        .findViewById(R.id.ll_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep the visibility set for their previous order, so these views are
            // hidden first and each branch below shows only what it needs.
            holder.btnDrawback.setVisibility(View.GONE);
            holder.llPannel.setVisibility(View.GONE);
            holder.btnComment.setVisibility(View.GONE);
            // Storing the position as the view id lets a handler map the clicked view back to its
            // row.
            holder.btnComment.setId(position);
            holder.btnComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });

            // The date header appears on the first row and on any row whose formatted creation
            // date differs from the row above; for three orders formatted as day A, day A, day B,
            // headers show on rows 0 and 2 only.
            if (position == 0) {
                holder.llDate.setVisibility(View.VISIBLE);
                holder.tvDate
                        .setText(Utils.formatDisplayTime(myOrder.getcreateddate()));
            } else {
                MyOrderArr itemtemp = items.get(position);
                MyOrderArr itemtemp1 = items.get(position - 1);
                MyOrderItem temp = itemtemp.getMyOrderItem();
                MyOrderItem temp1 = itemtemp1.getMyOrderItem();

                if (!Utils.formatDisplayTime(temp.getcreateddate()).equals(
                        Utils.formatDisplayTime(temp1.getcreateddate()))) {
                    holder.llDate.setVisibility(View.VISIBLE);
                    holder.tvDate.setText(Utils.formatDisplayTime(myOrder.getcreateddate()));
                } else {
                    holder.llDate.setVisibility(View.GONE);
                }
            }
            // tvOrderId gets the order-view listener unless the order is in the combination of
            // payment status "3202", pre-order "N" and status "订单受理", or when its status is one of
            // the three shipping statuses listed.
            if (!("3202".equals(myOrder.getpaymentstatus())
                    && "N".equals(myOrder.getispreorder()) && "订单受理".equals(myOrder
                    .getorderstatus()))
                    || "等待收货".equals(myOrder.getorderstatus())
                    || "出货进行中".equals(myOrder.getorderstatus())
                    || "出货完成".equals(myOrder.getorderstatus())) {
                holder.tvOrderId.setId(position);
                holder.tvOrderId.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Integer.parseInt requires type to be a numeric string, otherwise the
                        // click throws NumberFormatException.
                        callback.eventViewOrderClick(v,Integer.parseInt(type));
                    }
                });
            }

            // Any order whose status is not "订单取消" gets the same order-view listener, so this
            // covers most of the cases of the check above as well.
            if (!"订单取消".equals(myOrder.getorderstatus())) {
                holder.tvOrderId.setId(position);
                holder.tvOrderId.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.eventViewOrderClick(v,Integer.parseInt(type));
                    }
                });
            }

            // Pay clicks go to the generic eventClick, which gets the view carrying the row
            // position as its id.
            holder.btnPay.setId(position);
            holder.btnPay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.eventClick(v);
                }
            });


            // A new nested adapter is built on every bind, with the same type string, listing all
            // orders of the group.
            MyOrderProductListAdapter adapter = new MyOrderProductListAdapter(
                    context, item.getMyOrders(), type);
            holder.lvList.setAdapter(adapter);

            // setFlags replaces every paint flag with the underline flag alone instead of adding
            // it to the existing flags.
            holder.tvOrderId.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.tvOrderId.setText(myOrder.getorderid());

            // Same payment, pre-order and status combination that sets bPay below; the three
            // negated status checks follow from status already being "订单受理".
            if ("3202".equals(myOrder.getpaymentstatus())
                    && "N".equals(myOrder.getispreorder())
                    && "订单受理".equals(myOrder.getorderstatus())
                    && !("等待收货".equals(myOrder.getorderstatus()))
                    && !("出货进行中".equals(myOrder.getorderstatus()))
                    && !("出货完成".equals(myOrder.getorderstatus()))) {

                if ("Y".equals(myOrder.getispreorder())) {

                    if ("1004".equals(myOrder.getdeliverymode())) {
                        holder.tvStatus.setText("查看自提点");
                    } else if ("1005".equals(myOrder.getdeliverymode())) {
                        holder.tvStatus.setText("点击查看马夫位置");
                    } else {
                        holder.tvStatus.setText("点击查看物流信息");
                    }

                } else {

                    if (!"2".equals(type)) {
                        if ("1004".equals(myOrder.getdeliverymode())) {
                            holder.tvStatus.setText("查看自提点");
                        } else if ("1003".equals(myOrder.getdeliverymode())) {
                            holder.tvStatus.setText("点击查看马仔位置");
                        } else if("1005".equals(myOrder.getdeliverymode())){
                            holder.tvStatus.setText("点击查看马夫位置");
                        }else {
                            holder.tvStatus.setText("点击查看物流信息");
                        }
                    } else {
                        holder.tvStatus.setText("");
                    }
                }

                // Both branches end by clearing tvStatus, and it is given its final text from the
                // order status after the cancel handler is attached.
                holder.tvStatus.setText("");
            } else {
                if ("Y".equals(myOrder.getispreorder())) {

                    if (!"2".equals(type)) {
                        if ("1004".equals(myOrder.getdeliverymode())) {
                            holder.tvStatus.setText("查看自提点");
                        } else if ("1003".equals(myOrder.getdeliverymode())) {
                            holder.tvStatus.setText("点击查看马夫位置");
                        } else {
                            holder.tvStatus.setText("点击查看物流信息");
                        }
                    } else {
                        holder.tvStatus.setText("");
                    }
                } else {
                    if (!"2".equals(type)) {
                        if ("1004".equals(myOrder.getdeliverymode())) {
                            holder.tvStatus.setText("查看自提点");
                        } else if ("1003".equals(myOrder.getdeliverymode())) {
                            if("1".equals(type)){
                                holder.tvStatus.setText("点击查看马仔位置");
                                holder.tvStatus.setVisibility(View.VISIBLE);
                            }else{
                                holder.tvStatus.setText("点击查看马仔位置");
                            }

                        }else {
                            holder.tvStatus.setText("点击查看物流信息");
                        }
                    } else {
                        holder.tvStatus.setText("");
                    }
                }

                holder.tvStatus.setText("");
            }

            holder.tvStatus.setId(position);

            // Totals are kept as strings because the Utils helpers take string operands and they
            // are re-parsed on every pass.
            String count = "0";
            String menoy = "0";
            String payamount = "0";
            String bonusbalance = "0";
            Boolean bPay = false;
            // Loops over every order in the group, so the count and money cover the whole group,
            // not just the header order.
            for (int i = 0; i < item.getMyOrders().size(); i++) {
                MyOrderItem temp = item.getMyOrders().get(i);
                // Float addition turns the count into a float string: quantities "2" then "3" give
                // "2.0" and then "5.0", and "5.0" is what the count text shows.
                count = Float.parseFloat(count)
                        + Float.parseFloat(temp.getorderqty())+"";

                // Starts this order's money from the running total combined with amount times
                // quantity through Utils.mul and Utils.floatAdd.
                float temp1 = Utils.floatAdd(menoy, Utils.mul(Float.parseFloat(temp.getorderamount()), Float.parseFloat(temp.getorderqty()))+"");
                // The empty-defaulted bonus balance feeds only the separate bonusbalance total;
                // the money chain below reads getbonusbalance directly.
                String bb=temp.getbonusbalance();
                if(TextUtils.isEmpty(bb)){
                    bb="0";
                }
                bonusbalance=Utils.floatAdd(bonusbalance, bb) + "";
                // Runs the value through floatAdd with carriage, then floattract with bonus
                // balance and with discount, and takes the absolute value, so menoy is never
                // negative.
                temp1 = Math.abs(Utils.floattract(Float.toString(Utils.floattract(Float.toString(Utils.floatAdd(Float.toString(temp1), temp.getcarriage())), temp.getbonusbalance())), temp.getdiscountbalnce()));
                menoy = temp1 + "";
                // bPay becomes true when any order in the group has payment status "3202",
                // pre-order "N" and status "订单受理", and it later forces the pay panel to show.
                if ("3202".equals(temp.getpaymentstatus())
                        && "N".equals(temp.getispreorder())
                        && "订单受理".equals(temp.getorderstatus()))
                    bPay = true;
                // An empty pay amount counts as "0" so parsing inside floatAdd gets a number.
                String tMenoy=temp.getpayamount();
                if(TextUtils.isEmpty(tMenoy)){
                    tMenoy="0";
                }
                temp1 = Utils.floatAdd(payamount, tMenoy);
                payamount = temp1 + "";
            }


            // A positive summed pay amount is shown; otherwise the computed menoy is shown,
            // including when every pay amount is empty.
            if (Float.parseFloat(payamount) > 0) {
                holder.tvMenoy.setText(payamount);
            } else {
                holder.tvMenoy.setText(menoy);
            }
            // For type "2" the text is replaced again by the header order's total plus carriage
            // minus the summed bonus balance, with empty carriage taken as "0".
            if("2".equals(type)){

                String cc=myOrder.getcarriage();
                if(TextUtils.isEmpty(cc)){
                    cc="0";
                }
                String total= (Utils.floatAdd(myOrder.getTotal(),cc)+"")+"";

                holder.tvMenoy.setText(Utils.floattract(total, bonusbalance) + "");
            }


            // Pre-orders hide the button panel and show the plain count message.
            if ("Y".equals(myOrder.getispreorder())) {
                holder.llPannel.setVisibility(View.GONE);
                holder.tvCount
                        .setText(String.format(this.context.getResources()
                                .getString(R.string.msg_my_order_count), count));
            } else {
                // Types "2" and "1" and the shipping-related statuses hide the panel; type "2"
                // keeps the count message, others use the finish message.
                if ("2".equals(type) || "1".equals(type)
                        || "出货指示".equals(myOrder.getorderstatus())
                        || "等待收货".equals(myOrder.getorderstatus())
                        || "等待出货".equals(myOrder.getorderstatus())
                        || "出货进行中".equals(myOrder.getorderstatus())
                        || "出货完成".equals(myOrder.getorderstatus())) {
                    holder.llPannel.setVisibility(View.GONE);
                    if ("2".equals(type)) {
                        holder.tvCount
                                .setText(String
                                        .format(this.context
                                                .getResources()
                                                .getString(R.string.msg_my_order_count),
                                                count));
                    } else {
                        holder.tvCount
                                .setText(String
                                        .format(this.context
                                                .getResources()
                                                .getString(R.string.msg_my_order_finish),
                                                count));

                        // Type "1" orders with delivery mode "1003" and comment flag "N" show the
                        // panel with all of its buttons hidden.
                        if ("1003".equals(myOrder.getdeliverymode())) {
                            if ("N".equals(myOrder.getissrcomment())) {
                                holder.llPannel.setVisibility(View.VISIBLE);
                                holder.btnComment.setVisibility(View.GONE);
                                holder.btnPay.setVisibility(View.GONE);
                                holder.btnCancle.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    // Remaining cases show pay and cancel and the panel with the count message.
                    holder.btnComment.setVisibility(View.GONE);
                    holder.btnPay.setVisibility(View.VISIBLE);
                    holder.btnCancle.setVisibility(View.VISIBLE);
                    holder.llPannel.setVisibility(View.VISIBLE);
                    holder.tvCount.setText(String.format(this.context
                                    .getResources().getString(R.string.msg_my_order_count),
                            count));
                }
            }
            // For type "0" the panel is hidden whenever pay ended up hidden, so an empty panel is
            // not shown.
            if ("0".equals(type)) {
                if (holder.btnPay.getVisibility() == View.GONE)
                    holder.llPannel.setVisibility(View.GONE);
                holder.btnComment.setVisibility(View.GONE);
            }
            // Runs after the type checks, so a group with a pay-pending order shows pay and cancel
            // even where the branches above hid them.
            if (bPay) {
                holder.btnComment.setVisibility(View.GONE);
                holder.btnPay.setVisibility(View.VISIBLE);
                holder.btnCancle.setVisibility(View.VISIBLE);
                holder.llPannel.setVisibility(View.VISIBLE);
                holder.tvCount
                        .setText(String.format(this.context.getResources()
                                .getString(R.string.msg_my_order_count), count));
            }

            // The cancel handler finds its row again from this id, not from the item field, which
            // holds whichever row was bound last.
            holder.btnCancle.setId(position);
            holder.btnCancle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final int index = arg0.getId();
                    // temp is captured so the later removal targets this object even if the list
                    // changes before the request returns.
                    final MyOrderArr temp = items.get(index);
                    final MyOrderItem Order = temp.getMyOrderItem();

                    String msg = context.getResources().getString(
                            R.string.msg_cancel_order_title);

                    // The dialog only asks for confirmation; the negative button does nothing
                    // beyond closing it.
                    DialogBasic.Builder b = new DialogBasic.Builder(context)
                            .setTitle(R.string.msg_dialog_title)
                            .setMessage(msg)
                            .setPositiveButton(
                                    R.string.filed_dialog_queren,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The cancel request runs on a new thread, and all UI
                                            // and list changes go back to the main thread through
                                            // runOnUiThread, which requires context to be an
                                            // Activity.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    final publicClass order = publicClass
                                                            .getInstance(
                                                                    47,
                                                                    Order.getorderid(),
                                                                    0);
                                                    // A null result ends the thread quietly: no toast is
                                                    // shown and the row stays.
                                                    if (order.getObject() == null) {
                                                        return;
                                                    }
                                                    final Map<String, Object> obj = order
                                                            .getObject();
                                                    // Success means the "success" entry equals the
                                                    // string "true"; the "msg" entry is shown as a toast
                                                    // in both outcomes.
                                                    if (((String) obj.get("success")).equals(
                                                            "true")) {
                                                        ((Activity) context)
                                                                .runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Removal is by object, so the right order group
                                                                        // goes even if positions shifted since the dialog
                                                                        // opened.
                                                                        items.remove(temp);
                                                                        Utils.ShowToast(
                                                                                context.getApplicationContext(),
                                                                                (String) obj.get("msg"));
                                                                        // Refreshes the list so the removed row disappears
                                                                        // and positions, and the ids stored on views, are
                                                                        // rebound.
                                                                        notifyDataSetChanged();
                                                                    }
                                                                });
                                                    } else {
                                                        ((Activity) context)
                                                                .runOnUiThread(new Runnable() {

                                                                    @Override
                                                                    public void run() {

                                                                        Utils.ShowToast(
                                                                                context.getApplicationContext(),
                                                                                (String) obj.get("msg"));
                                                                        // On failure nothing is removed; the refresh just
                                                                        // rebinds the current rows.
                                                                        notifyDataSetChanged();
                                                                    }
                                                                });
                                                    }

                                                }
                                            }.start();
                                        }
                                    });

                    b.setNegativeButton(R.string.filed_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    b.show();
                }
            });
            // Whatever the branches above set, tvStatus ends up visible and showing the raw order
            // status.
            holder.tvStatus.setText(myOrder.getorderstatus());

            holder.tvStatus.setVisibility(View.VISIBLE);

            // Type "1" rows always show the panel with cancel, pay and drawback hidden;
            // getisservices only picks the drawback text and whether its click goes to eventViewAS
            // or eventViewASView.
            if ("1".equals(type)) {
                holder.btnDrawback.setId(position);
                if ("N".equals(myOrder.getisservices())) {
                    holder.btnCancle.setVisibility(View.GONE);
                    holder.btnPay.setVisibility(View.GONE);
                    holder.llPannel.setVisibility(View.VISIBLE);
                    holder.btnDrawback.setVisibility(View.GONE);
                    holder.btnDrawback.setText("申请售后");
                    holder.btnDrawback.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.eventViewAS(v, Integer.parseInt(type));
                        }
                    });
                } else {

                    holder.btnCancle.setVisibility(View.GONE);
                    holder.btnPay.setVisibility(View.GONE);
                    holder.llPannel.setVisibility(View.VISIBLE);
                    holder.btnDrawback.setVisibility(View.GONE);
                    holder.btnDrawback.setText("售后进程");
                    holder.btnDrawback.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.eventViewASView(v, Integer.parseInt(type));
                        }
                    });

                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvOrderId, tvStatus, tvCount, tvDate, tvMenoy;
        Button btnCancle, btnPay, btnDrawback, btnComment;
        MyListView lvList;
        LinearLayout llPannel, llDate;
    }



}
