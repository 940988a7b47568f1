/*
 * Binds shopping-cart rows (CustomerCardItem) to list rows, each with a cover image, a title, a
 * unit price, a quantity and plus, minus and delete buttons. A tap stores the row in mItem and
 * mIndex, then starts a worker thread. The worker calls addOrder.getInstance with code 32 to
 * change the quantity by "1" or "-1", or code 38 to remove the line. On success it adjusts
 * AppQqxmshop's cart count, messages the cart handler, rewrites the total label tvCount and
 * updates items on the UI thread. Each worker shows a loading dialog through showLoading first and
 * calls hideLoading on its exit paths. The context must be an Activity, and a FragmentActivity for
 * the loading dialog.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.ctrl.LoadingFragment;
import com.eltevan.qqxmshop.main.ShopCarFragment;
import com.eltevan.qqxmshop.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lint is silenced because getView inflates every row with a null parent.
 */
@SuppressLint("InflateParams")
public class MyCarListAdapter extends BaseAdapter {

    /**
     * Used for resources, dialogs, broadcasts and runOnUiThread, and cast to Activity and
     * FragmentActivity, so it must be an activity.
     */
    Context context;

    /**
     * The same list object the caller passed in; getView reads it and the delete and quantity
     * workers remove and re-insert rows in it.
     */
    private ArrayList<CustomerCardItem> items;
    /**
     * Holds only the most recently created loading fragment, so hideLoading can dismiss only that
     * one.
     */
    LoadingFragment dialog;

    LayoutInflater li;
    /**
     * Cart total label outside the list, with text such as "￥120.00"; the workers strip the ￥ sign
     * and parse the rest as a float.
     */
    TextView tvCount;
    /**
     * The row last bound by getView or last tapped; click handlers set it just before creating a
     * worker, which copies it.
     */
    CustomerCardItem mItem;

    public ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Passed to every displayImage call in getView.
     */
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());

    /**
     * Made visible when the last row is deleted for users whose usertype is not "1001"; only the
     * five-argument constructor sets it.
     */
    View emptyView;
    /**
     * Called with (null, 0) after each delete response, whether it succeeded or failed.
     */
    EventClick callBack;

    public HashMap<Integer, Boolean> isSelected;

    /**
     * References to one row's views, filled fresh on every getView call.
     */
    class ViewHolder {
        ImageView ivDelete;
        ImageView ivCover;
        TextView tvTitle;
        TextView tvUnitPrice;
        ImageView ivPls;
        TextView tvCount;
        ImageView ivMinis;
        TextView TvEmployeeprice;
    }

    /**
     * Refers to the holder of the row inflated most recently; the workers write quantities into
     * its tvCount.
     */
    ViewHolder holder = null;

    // Position of the row whose quantity is being changed
    public int mIndex = -1;

    /**
     * Stores only the data list; the context, inflater, image options, tvCount and emptyView are
     * left unset here.
     */
    public MyCarListAdapter(Context context, int textViewResourceId,
                            ArrayList<CustomerCardItem> data, List<String> tag) {


        items = data;

    }

    /**
     * Full constructor: keeps the total label and empty view used after deletes and quantity
     * changes, and prepares the inflater and image options.
     */
    public MyCarListAdapter(Context ctx, ArrayList<CustomerCardItem> data,
                            TextView view, View emptyView, EventClick callBack) {
        items = data;
        context = ctx;
        this.emptyView = emptyView;
        this.callBack = callBack;
        tvCount = view;
        li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader = ImageLoader.getInstance();
        // The launcher icon stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disc and stretched to the view's exact size.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * Same set-up as the constructor above, but without tvCount or emptyView, so both stay null.
     */
    public MyCarListAdapter(Context ctx, ArrayList<CustomerCardItem> data, EventClick callBack) {
        this.callBack = callBack;
        items = data;
        context = ctx;

        li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    /**
     * Swaps in a new list reference; the context argument is ignored and notifyDataSetChanged is
     * not called here.
     */
    public void setList(Context context, ArrayList<CustomerCardItem> data) {
        items = data;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the adapter.
     */
    public ArrayList<CustomerCardItem> getArray() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mItem = items.get(position);
        holder = new ViewHolder();

        // convertView is never reused; with a null parent, the layout params of the row's root are
        // not applied.
        convertView = li.inflate(R.layout.view_shopcar_product_item, null);
        holder.ivDelete = (ImageView) convertView
                .findViewById(R.id.iv_unit_delete);
        holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tvUnitPrice = (TextView) convertView
                .findViewById(R.id.tv_unit_price);

        holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);

        holder.ivPls = (ImageView) convertView.findViewById(R.id.iv_pls);
        holder.ivMinis = (ImageView) convertView.findViewById(R.id.iv_minis);

        // Each button's view id is set to the row position, so its listener reads the position
        // back with v.getId().
        convertView.setTag(holder);
        holder.ivCover.setId(position);
        holder.ivCover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
        holder.ivDelete.setId(position);
        // Asks for confirmation, with the product's sale name formatted into the message, before
        // removing the whole line from the cart.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final int index = v.getId();
                mItem = items.get(v.getId());
                // Kept as a final local so the worker thread and the UI runnable act on the tapped
                // row, even if mItem changes later.
                final CustomerCardItem item = mItem;

                final String msg = String.format(context.getResources()
                                .getString(R.string.msg_by_car_dialog_title),
                        mItem.getSalename());

                new DialogBasic.Builder(context)
                        .setTitle(R.string.msg_dialog_title)
                        .setMessage(msg)
                        .setPositiveButton(R.string.filed_dialog_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The network call runs off the UI thread; code 38 with
                                        // the order id and item id removes the line on the server.
                                        Thread mThread = new Thread() {
                                            public void run() {
                                                showLoading(context, "");
                                                addOrder mMyCar = addOrder
                                                        .getInstance(
                                                                38,
                                                                item.getOrderid(), item.getItemid());

                                                // If the call returns no object, nothing changes and
                                                // only the loading dialog is hidden below.
                                                if (mMyCar.getObject() != null) {
                                                    final Map<String, Object> obj = mMyCar
                                                            .getObject();
                                                    // The server reports its result as the string "true"
                                                    // under "success"; anything else goes to the failure
                                                    // branch.
                                                    if (((String) obj
                                                            .get("success"))
                                                            .equals("true")) {
                                                        // The app-wide cart count drops by the line's whole
                                                        // quantity, for example 7 - 3 = 4 when orderqty is
                                                        // "3".
                                                        AppQqxmshop
                                                                .getInstance().iMyCarCount = AppQqxmshop
                                                                .getInstance().iMyCarCount
                                                                - Integer
                                                                .parseInt(item
                                                                        .getOrderqty());
                                                        // Tells whoever owns the cart handler to redraw the
                                                        // cart badge from iMyCarCount.
                                                        AppQqxmshop
                                                                .getInstance()
                                                                .getMyCarHandler()
                                                                .sendEmptyMessage(
                                                                        HandlerMsg.MAIN_MY_CAR_COUNT);
                                                        ((Activity) context)
                                                                .runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Removed by object rather than by position, so a
                                                                        // shifted index cannot remove the wrong row.
                                                                        items.remove(item);
                                                                        notifyDataSetChanged();
                                                                        if (items.size() <= 0) {
                                                                            // For usertype "1001" an empty cart is reported
                                                                            // through a broadcast to ShopCarFragment instead of
                                                                            // showing emptyView.
                                                                            if ("1001".equals(AppQqxmshop.getInstance().usertype)) {
// 发送更新界面
                                                                                Intent intTemp = new Intent();
                                                                                intTemp.putExtra("update", "update");
                                                                                intTemp.setAction(ShopCarFragment.UPDADE_CHECK);
                                                                                context.sendBroadcast(intTemp);
                                                                            } else {
                                                                                emptyView
                                                                                        .setVisibility(View.VISIBLE);
                                                                            }
                                                                        } else {
                                                                            // Passes the shown total without its ￥ sign and the
                                                                            // line amount to Utils.floattract; for unit price
                                                                            // "20" and quantity "3" the second argument is
                                                                            // "60.0".
                                                                            float total = Utils
                                                                                    .floattract(
                                                                                            tvCount.getText().toString().replace("￥",""),
                                                                                            ""

                                                                                                    + Float.parseFloat(item
                                                                                                    .getOrderamount())
                                                                                                    * Float.parseFloat(item.getOrderqty()));


                                                                            // Written without the ￥ prefix the other paths add.
                                                                            tvCount.setText(total + "");

                                                                            // Shows the server's "msg" text, then notifies the
                                                                            // callback.
                                                                            Utils.ShowToast( context.getApplicationContext(), (String) obj.get("msg"));
                                                                            callBack.eventViewASView(
                                                                                    null,
                                                                                    0);
                                                                        }
                                                                    }
                                                                });

                                                    } else {
                                                        ((Activity) context)
                                                                .runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Failure path: shows the server's message and still
                                                                        // notifies the callback so the owner can refresh.
                                                                        Utils.ShowToast(
                                                                                context.getApplicationContext(), (String) obj.get("msg"));
                                                                        callBack.eventViewASView(
                                                                                null,
                                                                                0);
                                                                    }
                                                                });
                                                    }
                                                }
                                                ((Activity) context)
                                                        .runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Runs whether the response was missing, successful
                                                                // or failed, closing the dialog opened at the start
                                                                // of run.
                                                                hideLoading();
                                                            }
                                                        });

                                            }
                                        };
                                        mThread.start();
                                    }
                                })
                        .setNegativeButton(R.string.filed_dialog_cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();

            }
        });

        holder.ivMinis.setId(position);
        holder.ivMinis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the thread is created because ThreadGetMinisData copies mIndex and
                // mItem in its field initializers.
                mIndex = v.getId();
                mItem = items.get(v.getId());

                int count;
                // Only a quantity of 2 or more can be reduced: "1" gives 0, so a toast is shown
                // and no request is sent.
                count = Integer.parseInt(mItem.getOrderqty()) - 1;
                if (count >= 1) {

                    // Request to lower this line by one unit.
                    new ThreadGetMinisData().start();

                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.msg_my_count),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.ivPls.setId(position);
        holder.ivPls.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same hand-off as minus: the fields must be set before the thread object is
                // built.
                mIndex = v.getId();
                mItem = items.get(v.getId());

                int count = Integer.parseInt(mItem.getOrderqty()) + 1;

                // Starts the increase with no upper limit checked here.
                new ThreadGetData().start();

            }
        });

        // Quantity is shown as stored; the title combines sale name and sale number, for example
        // "Shirt(A12)".
        holder.tvCount.setText((mItem.getOrderqty()));
        holder.tvTitle.setText(mItem.getSalename() + "("
                + mItem.getSaleno() + ")");
        holder.tvUnitPrice.setText("￥" + mItem.getOrderamount());
        // The URL is trimmed because stray spaces would make it a different address and a
        // different cache key.
        loader.displayImage(mItem.getImageurl().trim(), holder.ivCover,
                options, animateFirstListener);

        return convertView;
    }

    /**
     * Adds one unit of the tapped row on the server and updates the total, the quantity and the
     * list.
     */
    public class ThreadGetData extends Thread {
        // the row of the tap, taken when the thread is made
        CustomerCardItem mItem = MyCarListAdapter.this.mItem;
        /**
         * Field initializers run when the thread object is made, so later taps on other rows do
         * not change this thread's row.
         */
        int mIndex = MyCarListAdapter.this.mIndex;

        @Override
        public void run() {
            showLoading(context, "");
            try {

                // Code 32 with employee number, phone, sale number, a change of "1", the unit
                // price, colour id and style id.
                addOrder Order = addOrder.getInstance(
                        32,
                        AppQqxmshop.getInstance().employeeno,
                        AppQqxmshop.getInstance().PhoneNumber,
                        mItem.getSaleno(), "1", mItem.getOrderamount(), mItem.getcolorid(), mItem.getstyleid());

                // With no response object, only the list refresh and hideLoading below run.
                if (Order.getObject() != null) {

                    if (((String) Order.getObject().get("success"))
                            .equals("true")) {

                        try {
                            AppQqxmshop
                                    .getInstance().iMyCarCount = AppQqxmshop
                                    .getInstance().iMyCarCount + 1;
                            AppQqxmshop
                                    .getInstance()
                                    .getMyCarHandler()
                                    .sendEmptyMessage(
                                            HandlerMsg.MAIN_MY_CAR_COUNT);

                            // The stored quantity string is incremented, for example "2" becomes
                            // "3".
                            mItem.setOrderqty(""
                                    + (Integer.parseInt(mItem
                                    .getOrderqty()) + 1));

                            // The new total adds one unit price, for example "￥120.00" with unit
                            // price "20" gives 140.0.
                            float total = Float
                                    .parseFloat(tvCount.getText().toString()
                                            .replace("￥", ""))
                                    + Float.parseFloat(mItem
                                    .getOrderamount());

                            // Float.toString gives text such as "140.0", which Utils.getFloat
                            // turns into the price string shown.
                            final String price = Utils.getFloat(Float.toString(total));

                            ((Activity) context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    tvCount.setText("￥" + Utils.getFloat(price));
                                    holder.tvCount.setText(""
                                            + (Integer.parseInt(mItem
                                            .getOrderqty()) + 1));
                                    // Puts the same item back at its own position so the list
                                    // keeps its order while holding the updated quantity.
                                    items.remove(mIndex);
                                    items.add(mIndex, mItem);
                                }
                            });

                        } catch (Exception le) {
                            le.printStackTrace();
                            // hideLoading is called on each exit path; it checks the dialog before
                            // dismissing it.
                            hideLoading();
                        } finally {
                            hideLoading();
                        }

                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is redrawn after every response, whether it succeeded or
                        // failed.
                        notifyDataSetChanged();
                    }

                });

                hideLoading();

                }catch(Exception ex){
                    ex.printStackTrace();
                }finally{
                    hideLoading();
                }


            }

        }

    /**
     * Background form of the plus action: params[0] is the new quantity and params[1] the row
     * position, and it reads mItem at run time rather than copying it.
     */
    private class PlsDataTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(final String... params) {

            showLoading(context, "");

            addOrder Order = addOrder.getInstance(
                    32,
                    AppQqxmshop.getInstance().employeeno,
                    AppQqxmshop.getInstance().PhoneNumber,
                    mItem.getSaleno(), "1", mItem.getOrderamount(), "", "");

            if (Order.getObject() != null) {
                if (((String) Order.getObject().get("success")).equals("true")) {
                    try {
                        AppQqxmshop
                                .getInstance().iMyCarCount = AppQqxmshop
                                .getInstance().iMyCarCount + 1;
                        AppQqxmshop
                                .getInstance()
                                .getMyCarHandler()
                                .sendEmptyMessage(
                                        HandlerMsg.MAIN_MY_CAR_COUNT);

                        // Stores params[0] after parsing, so text that is not a number throws and
                        // lands in the catch.
                        mItem.setOrderqty("" + Integer.parseInt(params[0]));


                        float total = Float
                                .parseFloat(tvCount.getText().toString()
                                        .replace("￥", ""))
                                + Float.parseFloat(mItem
                                .getOrderamount());

                        // "0.00" keeps two decimals, for example 140.0 becomes "140.00".
                        java.text.DecimalFormat df = new DecimalFormat("0.00");

                        final String price = Utils.getFloat(df.format(total));

                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                tvCount.setText("￥" + Utils.getFloat(price));
                                holder.tvCount.setText(mItem.getOrderqty());
                            }
                        });

                        // The position from params[1] must be inside the list, or remove throws.
                        items.remove(Integer.parseInt(params[1]));
                        items.add(Integer.parseInt(params[1]),
                                mItem);

                    } catch (Exception le) {
                        le.printStackTrace();
                        hideLoading();
                    } finally {
                        hideLoading();
                    }
                }
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });

            hideLoading();
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, hiding the dialog again and redrawing the
         * list.
         */
        @Override
        protected void onPostExecute(String result) {
            hideLoading();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes one unit of the tapped row on the server; the minus listener only starts it when the
     * quantity is at least 2.
     */
    public class ThreadGetMinisData extends Thread {
        // the row of the tap, taken when the thread is made
        CustomerCardItem mItem = MyCarListAdapter.this.mItem;
        /**
         * Copied when the thread object is made, as in ThreadGetData.
         */
        int mIndex = MyCarListAdapter.this.mIndex;

        @Override
        public void run() {
            showLoading(context, "");
            try {

                // Same request as the plus thread, with a change of "-1".
                addOrder Order = addOrder.getInstance(
                        32,
                        AppQqxmshop.getInstance().employeeno,
                        AppQqxmshop.getInstance().PhoneNumber,
                        mItem.getSaleno(), "-1", mItem.getOrderamount(), mItem.getcolorid(), mItem.getstyleid());


                    if (Order.getObject() != null) {
                        if (((String) Order.getObject().get("success"))
                                .equals("true")) {

                            try {
                                AppQqxmshop
                                        .getInstance().iMyCarCount = AppQqxmshop.getInstance().iMyCarCount - 1;
                                AppQqxmshop.getInstance().getMyCarHandler()
                                        .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);

                                // For example "3" becomes "2"; the onClick check keeps the result
                                // at 1 or more.
                                mItem.setOrderqty(""
                                        + (Integer.parseInt(mItem.getOrderqty()) - 1));

                                // Takes the shown total without ￥ and one unit price to
                                // Utils.floattract, for example "120.00" and "20".
                                float total = Utils.floattract(tvCount.getText().toString().replace("￥", ""), mItem.getOrderamount());

                                java.text.DecimalFormat df = new DecimalFormat("0.00");

                                // The float is formatted to two decimals before Utils.getFloat.
                                final String price = Utils.getFloat(df.format(total));

                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        tvCount.setText("￥" + price);
                                        holder.tvCount.setText(mItem.getOrderqty());
                                        // Replaces the row at its captured position with the
                                        // updated item.
                                        items.remove(mIndex);
                                        items.add(mIndex, mItem);
                                    }
                                });

                            } catch (Exception le) {
                                le.printStackTrace();
                                hideLoading();
                            } finally {
                                hideLoading();
                            }

                        }

                    }

                } catch (Exception ex) {
                ex.printStackTrace();
                hideLoading();
            } finally {
                // The finally block hides the dialog and redraws the list on every path, including
                // exceptions thrown by the request.
                hideLoading();

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }

                });
            }

        }

    }

    /**
     * Background form of the minus action: params[0] is the new quantity and params[1] the row
     * position; it reads mItem at run time.
     */
    private class MinisDataTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(final String... params) {
            showLoading(context, "");

            addOrder Order = addOrder.getInstance(
                    32,
                    AppQqxmshop.getInstance().employeeno,
                    AppQqxmshop.getInstance().PhoneNumber,
                    mItem.getSaleno(), "-1", mItem.getOrderamount(), mItem.getcolorid(), mItem.getstyleid());

            if (Order.getObject() != null) {
                if (((String) Order.getObject().get("success"))
                        .equals("true")) {

                    try {
                        AppQqxmshop
                                .getInstance().iMyCarCount = AppQqxmshop
                                .getInstance().iMyCarCount - 1;
                        AppQqxmshop
                                .getInstance()
                                .getMyCarHandler()
                                .sendEmptyMessage(
                                        HandlerMsg.MAIN_MY_CAR_COUNT);

                        // params[0] is stored as given, without parsing.
                        mItem.setOrderqty(params[0]);

                        float total = Utils.floattract( tvCount.getText().toString().replace("￥",""),
                                mItem.getOrderamount());

                        java.text.DecimalFormat df = new DecimalFormat("0.00");

                        final String price = Utils.getFloat(df.format(total));

                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                tvCount.setText("￥" + price);
                                holder.tvCount
                                        .setText(mItem.getOrderqty());
                            }
                        });

                        // The position from params[1] must be a valid index, or remove throws and
                        // the catch logs it.
                        items.remove(Integer.parseInt(params[1]));
                        items.add(
                                Integer.parseInt(params[1]),
                                mItem);
                    } catch (Exception le) {
                        le.printStackTrace();
                        hideLoading();
                    } finally {
                        hideLoading();
                    }

                }

            }

            // Redraws the list after every response, including a missing one.
            notifyDataSetChanged();


            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            hideLoading();
            notifyDataSetChanged();
        }
    }

    /**
     * Each call builds and shows a new LoadingFragment tagged "Loading" and keeps it in dialog,
     * replacing the previous reference; msg is passed on as its text.
     */
    public void showLoading(Context context, String msg) {

        dialog = new LoadingFragment();

        // Needs a FragmentActivity context to reach the support fragment manager.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                "Loading");

        dialog.setMsg(msg);
    }

    /**
     * Does nothing before the first showLoading call or when the fragment is not currently shown
     * as a dialog.
     */
    public void hideLoading() {
        if (dialog != null) {
            if (dialog.getShowsDialog()) {
                dialog.dismiss();
            }
        }
    }


}
