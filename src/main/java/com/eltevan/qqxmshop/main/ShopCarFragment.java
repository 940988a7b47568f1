/*
 * Shows the shopping cart screen: a general cart list, plus a second store cart list when usertype
 * is "1001" or "1002". Each list is fetched on its own background thread and rendered from a
 * message on mHandler. Loads start in onResume, on an "update_check" broadcast, when the product
 * detail or order submit screen returns, and after a confirmed clear-all. All of them go through
 * the GET_DATA and GET_SHOP_MY_CAR messages, whose threads then post SET_DATA and SET_SHOP_MY_CAR.
 * setData resets the shared iMyCarCount and sets it from the general list, and setShopData adds
 * the store quantities to it before MAIN_MY_CAR_COUNT tells the main screen. The flags bFirst,
 * bExitReady and bShopReady block repeat loads until exitHandler or a new trigger clears them.
 */
package com.eltevan.qqxmshop.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.qqxmshop.ActMain;
import com.eltevan.qqxmshop.ActOrderSubmit;
import com.eltevan.qqxmshop.AppQqxmshop;
import com.eltevan.qqxmshop.HandlerMsg;
import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.Interface.ShopClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.adapter.MyCarListAdapter;
import com.eltevan.qqxmshop.adapter.MyShopCarListAdapter;
import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.searchCustomerCardList;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.ctrl.MyListView;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * The lint suppression is needed because the fragment also declares a constructor that takes
 * arguments, which Android cannot use when it recreates fragments.
 */
@SuppressLint("ValidFragment")
public class ShopCarFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, EventClick, ShopClick {

    /**
     * Broadcast action this fragment registers for in initView; senders must also put the extra
     * "update" with the value "update", or the receiver ignores the broadcast.
     */
    public static String UPDADE_CHECK = "update_check";
    MyShopCarListAdapter shopAdapter;
    ListView lvList;
    MyListView lvGenerList;
    MyListView lvShopList;
    MyCarListAdapter adapter;
    /**
     * Results of the general (CustomerCardList) and store (CustomerCardList2) cart queries; worker
     * threads write them and the SET_DATA and SET_SHOP_MY_CAR handlers read them.
     */
    searchCustomerCardList CustomerCardList, CustomerCardList2;
    private Context mContext = null;
    TextView tvTotal, tvGenerTotal, tvShopAllDel;
    View viewEmpty;
    LinearLayout llShopUser, llUser, llGeneral, llGenerSubmit, llShop,
            llShopSubmit;
    ImageView ivAllDel, ivGenerAllDel, ivGotoHome;
    /**
     * bFirst stops GET_DATA from starting a second ThreadGetData until a submit click, onResume or
     * a successful clear resets it.
     */
    boolean bFirst = false, bShopFirst = false, bCountFirst = false;
    /**
     * Backing lists for the two adapters; the click callbacks index them by the clicked view's id,
     * so they must stay in step with what the adapters show.
     */
    private ArrayList<CustomerCardItem> histories = new ArrayList<CustomerCardItem>();
    private ArrayList<CustomerCardItem> shopHistories = new ArrayList<CustomerCardItem>();
    Button btnBySubmit, btnGenerBySubmit, btnShopBySubmit;
    /**
     * bEx is set once setData fills the general list for a non-"1000" user, and it stops an empty
     * store result from showing the empty view; bExitReady and bShopReady guard GET_DATA and
     * SET_SHOP_MY_CAR against repeats.
     */
    boolean bEx = false, bExitReady = false, bShopReady = false;

    public ShopCarFragment() {
        super();
    }

    /**
     * Keeps the passed context in mContext; the no-argument constructor leaves it null.
     */
    public ShopCarFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void setContentView(ViewGroup container) {
        rootView = mInflater.inflate(R.layout.fragment_shop_car, container,
                false);
    }

    /**
     * Called once the root view exists: it binds the views through initData and then registers the
     * update receiver, which onDestroyView unregisters.
     */
    @Override
    public void initView() {

        // Clears the application-wide cart count before any list is loaded, so the badge does not
        // show a stale number.
        AppQqxmshop.getInstance().iMyCarCount = 0;
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDADE_CHECK);
        getActivity().registerReceiver(mUpdateListReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Looks up every view and wires the click listener. Data is not fetched here; onResume
        // does that.
        AppQqxmshop.getInstance().iMyCarCount = 0;
        ivGotoHome = (ImageView) rootView.findViewById(R.id.iv_goto_home);
        ivAllDel = (ImageView) rootView.findViewById(R.id.iv_all_delete);
        tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
        lvList = (ListView) rootView.findViewById(R.id.lv_list);
        viewEmpty = rootView.findViewById(R.id.ll_empty);
        ivAllDel.setOnClickListener(clickListener);
        ivGotoHome.setOnClickListener(clickListener);

        llShopUser = (LinearLayout) rootView.findViewById(R.id.ll_shop_user);
        llUser = (LinearLayout) rootView.findViewById(R.id.ll_user);

        llGeneral = (LinearLayout) rootView.findViewById(R.id.ll_general);
        llGenerSubmit = (LinearLayout) rootView
                .findViewById(R.id.ll_gener_submit);
        llShop = (LinearLayout) rootView.findViewById(R.id.ll_shop);
        llShopSubmit = (LinearLayout) rootView.findViewById(R.id.ll_shop_submit);

        tvGenerTotal = (TextView) rootView.findViewById(R.id.tv_gener_total);

        btnGenerBySubmit = (Button) rootView
                .findViewById(R.id.btn_gener_by_submit);
        btnShopBySubmit = (Button) rootView
                .findViewById(R.id.btn_shop_by_submit);

        btnBySubmit = (Button) rootView.findViewById(R.id.btn_by_submit);

        btnBySubmit.setOnClickListener(clickListener);
        btnGenerBySubmit.setOnClickListener(clickListener);
        btnShopBySubmit.setOnClickListener(clickListener);
        ivGenerAllDel = (ImageView) rootView
                .findViewById(R.id.iv_general_all_delete);
        tvShopAllDel = (TextView) rootView
                .findViewById(R.id.tv_shop_all_delete);

        ivGenerAllDel.setOnClickListener(clickListener);
        tvShopAllDel.setOnClickListener(clickListener);

        lvGenerList = (MyListView) rootView.findViewById(R.id.lv_gener_list);
        lvShopList = (MyListView) rootView.findViewById(R.id.lv_shop_list);

        // Users other than "1001" and "1002" have both header rows hidden here; setData shows
        // llUser later only for usertype "1000". Without an employee number no fetch can run, so
        // the count is zeroed, the main screen is told, and the empty view is shown.
        if (!"1001".equals(AppQqxmshop.getInstance().usertype)
                && !"1002".equals(AppQqxmshop.getInstance().usertype)) {
            llShopUser.setVisibility(View.GONE);
            llUser.setVisibility(View.GONE);
            // An empty employeeno means there is no one to query the cart for, so the fragment
            // falls back to the empty state right away.
            if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                AppQqxmshop.getInstance().iMyCarCount = 0;
                AppQqxmshop.getInstance().getMyCarHandler()
                        .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            llUser.setVisibility(View.GONE);
            llShopUser.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                AppQqxmshop.getInstance().iMyCarCount = 0;
                AppQqxmshop.getInstance().getMyCarHandler()
                        .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Message hub for the screen. Worker threads post SHOW_LOADING and HIDE_LOADING here, and it
     * starts the fetch threads on GET_DATA and GET_SHOP_MY_CAR. It also renders their results on
     * SET_DATA and SET_SHOP_MY_CAR, so every adapter and total update happens on this handler's
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMsg.SHOW_LOADING:
                    showLoading(getActivity(), "");
                    break;
                case HandlerMsg.HIDE_LOADING:
                    hideLoading();
                    break;
                // Starts the general cart fetch, but only when neither bExitReady nor bFirst is
                // set, so bursts of GET_DATA produce at most one ThreadGetData.
                case HandlerMsg.GET_DATA:

                    if (!bExitReady) {
                        // Queues APP_EXIT_CANCEL on exitHandler, which clears bExitReady again
                        // once it is handled, so the guard only holds off GET_DATA messages that
                        // arrive before then.
                        exitHandler.sendEmptyMessageAtTime(HandlerMsg.APP_EXIT_CANCEL, 500);
                        if (!bFirst) {
                            bFirst = true;
                            ThreadGetData mThreadGetData = new ThreadGetData();
                            mThreadGetData.start();
                        }
                        bExitReady = true;

                    }
                    break;
                case HandlerMsg.SET_DATA:
                    setData();
                    break;
                // The store cart is fetched only for usertype "1001" or "1002"; for other users
                // this message does nothing.
                case HandlerMsg.GET_SHOP_MY_CAR:
                    if ("1001".equals(AppQqxmshop.getInstance().usertype)
                            || "1002".equals(AppQqxmshop
                                    .getInstance().usertype)) {
                        ThreadShopGetData TShop = new ThreadShopGetData();
                        TShop.start();
                    }
                    break;
                // bShopReady lets only one SET_SHOP_MY_CAR render; message 54 on exitHandler
                // clears the flag afterwards.
                case HandlerMsg.SET_SHOP_MY_CAR:
                    if (!bShopReady) {
                        bShopReady = true;
                        setShopData();

                        exitHandler.sendEmptyMessageAtTime(54, 300);
                    }
                    break;
            }
        }
    };

    /**
     * Opens the product detail for a general cart row by its saleno with type "0"; request code
     * 100 makes onActivityResult reload the cart when the screen returns with data.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            CustomerCardItem item = histories.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("saleno", item.getSaleno());
            bundle.putString("type", "0");
            Intent intent = new Intent(getActivity(), ActProductDetail.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }
    };
    /**
     * Handles the clear-all icons, the three submit buttons and the go-home icon. Clear actions
     * pass 0 for the general cart and 1 for the store cart to DeleteAll.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_all_delete:
                    DeleteAll(0);
                    break;
                // Both the icon and the text variant of the store clear-all map to Type 1.
                case R.id.iv_shop_all_delete:
                case R.id.tv_shop_all_delete:
                    DeleteAll(1);
                    break;
                case R.id.iv_general_all_delete:
                    DeleteAll(0);
                    break;
                // Both general submit buttons send the general adapter's items to order submission
                // with type "0". This requires setData to have created adapter first. The guard
                // flags are reset so the reload after request 1000 can run.
                case R.id.btn_gener_by_submit:
                case R.id.btn_by_submit:
                    bExitReady = false;
                    bFirst = false;
                    Intent intent1 = new Intent();
                    intent1.putExtra("type", "0");
                    intent1.setClass(getActivity(), ActOrderSubmit.class);
                    intent1.putExtra("listobj", adapter.getArray());
                    startActivityForResult(intent1, 1000);
                    break;
                case R.id.btn_shop_by_submit:
                    bExitReady = false;
                    bFirst = false;
                    Intent intent2 = new Intent();
                    intent2.putExtra("type", "1");
                    intent2.setClass(getActivity(), ActOrderSubmit.class);
                    // Store submission needs shopAdapter, which setShopData creates and a
                    // successful store clear sets back to null.
                    intent2.putExtra("listobj", shopAdapter.getArray());
                    startActivityForResult(intent2, 1000);
                    break;
                // Asks the main activity, through a HOME_CHECK broadcast with extra home=home, to
                // switch to the home tab.
                case R.id.iv_goto_home:
                    Intent intTemp = new Intent();
                    intTemp.putExtra("home", "home");
                    intTemp.setAction(ActMain.HOME_CHECK);
                    getActivity().sendBroadcast(intTemp);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Background fetch of the general cart. An empty or null result switches the UI to the empty
     * state and stops. Otherwise it shows the general list (or hides the empty view) and posts
     * SET_DATA so setData renders on the handler thread.
     */
    private class ThreadGetData extends Thread {

        public ThreadGetData() {
        }

        public void run() {
            mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
            try {

                // Blocking query through searchCustomerCardList with the code 33 and the current
                // employee number; the result lands in the shared CustomerCardList field.
                CustomerCardList = searchCustomerCardList.getInstance(
                        33,
                        AppQqxmshop.getInstance().employeeno);

                if (CustomerCardList == null
                        || CustomerCardList.size() == 0) {
                    AppQqxmshop.getInstance().iMyCarCount = 0;
                    // The argument is an absolute uptime, not a delay. The finally block sends
                    // another HIDE_LOADING on this return path anyway.
                    mHandler.sendEmptyMessageAtTime(HandlerMsg.HIDE_LOADING, 1000);
                    // Store users ("1001"/"1002") keep their screen for the store list and only
                    // hide the general section. Other users see the whole empty view, and the cart
                    // badge is reset.
                    if ("1001".equals(AppQqxmshop.getInstance().usertype)
                            || "1002".equals(AppQqxmshop
                            .getInstance().usertype)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lvGenerList.setVisibility(View.GONE);
                                llGeneral.setVisibility(View.GONE);
                                llGenerSubmit.setVisibility(View.GONE);

                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppQqxmshop.getInstance().iMyCarCount = 0;
                                AppQqxmshop.getInstance().getMyCarHandler()
                                        .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                                viewEmpty.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                    // Returning inside try still runs the finally block, so loading is hidden, but
                    // SET_DATA is not sent and the old adapter stays attached.
                    return;

                }


            } catch (Exception e) {
                // If the query throws, the thread still goes on to show the lists and post
                // SET_DATA. setData then keeps the previous histories when CustomerCardList is
                // null.
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                e.printStackTrace();
            } finally {
                mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
            }
            // On a non-empty result, store users see the general list and its submit bar while the
            // llGeneral header stays hidden; other users just lose the empty view.
            if ("1001".equals(AppQqxmshop.getInstance().usertype)
                    || "1002".equals(AppQqxmshop
                    .getInstance().usertype)) {
                ShopCarFragment.this.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        lvGenerList.setVisibility(View.VISIBLE);
                        llGeneral.setVisibility(View.GONE);
                        llGenerSubmit.setVisibility(View.VISIBLE);

                    }
                });

            } else {
                ShopCarFragment.this.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        viewEmpty.setVisibility(View.GONE);

                    }
                });
            }
            // Rendering is handed back to mHandler because setData attaches adapters and sets text
            // on views.
            mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
        }
    }

    /**
     * Background fetch of the store cart, done only for usertype "1001" or "1002". On an empty
     * result it hides the store section and notifies the badge. Otherwise it shows the section and
     * posts SET_SHOP_MY_CAR.
     */
    private class ThreadShopGetData extends Thread {

        public ThreadShopGetData() {
        }

        public void run() {

            if ("1001".equals(AppQqxmshop.getInstance().usertype)
                    || "1002".equals(AppQqxmshop
                    .getInstance().usertype)) {
                try {

                    // Same query as the general cart but with code 28; the result lands in
                    // CustomerCardList2 for setShopData.
                    CustomerCardList2 = searchCustomerCardList.getInstance(
                            28,
                            AppQqxmshop.getInstance().employeeno);

                    // Several HIDE_LOADING messages are sent so the loading indicator ends up
                    // closed whichever path the earlier fetch took.
                    if (CustomerCardList2 == null
                            || CustomerCardList2.size() == 0) {
                        mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                        mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The empty view is shown only when bEx is still false, meaning
                                // setData has not filled a general list, so a populated general
                                // cart is not covered by the empty view.
                                if (!bEx) {
                                    viewEmpty.setVisibility(View.VISIBLE);

                                    AppQqxmshop.getInstance().getMyCarHandler()
                                            .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                                }
                                AppQqxmshop.getInstance().getMyCarHandler()
                                        .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);

                                lvShopList.setVisibility(View.GONE);
                                llShop.setVisibility(View.GONE);
                                llShopSubmit.setVisibility(View.GONE);

                            }
                        });

                        return;

                    }


                } catch (Exception e) {
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    e.printStackTrace();
                } finally {
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                    mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                }
                // Makes the store list and its submit bar visible before the data arrives; the
                // adapter is attached when SET_SHOP_MY_CAR is handled.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        lvShopList.setVisibility(View.VISIBLE);
                        llShop.setVisibility(View.VISIBLE);
                        llShopSubmit.setVisibility(View.VISIBLE);

                    }
                });

                // setShopData runs only if bShopReady is clear when this message is handled.
                mHandler.sendEmptyMessage(HandlerMsg.SET_SHOP_MY_CAR);
            }

        }
    }

    /**
     * 门店购物车显示数据
     */
    private void setShopData() {

        // If the store query failed, shopHistories keeps its previous contents.
        if (CustomerCardList2 != null) {
            shopHistories = CustomerCardList2.getArrayList();
        }
        // When the general cart is empty, setData's count does not apply, so the store quantities
        // are summed from zero. Otherwise they are added on top of the general count.
        if (CustomerCardList == null
                || CustomerCardList.size() <= 0) {
            AppQqxmshop.getInstance().iMyCarCount = 0;
        }
        // Example: a general count of 3 from setData plus store rows with orderqty "2" and "4"
        // gives 3 + 2 + 4 = 9. A non-integer orderqty makes parseInt throw.
        for (int ii = 0; ii < shopHistories.size(); ii++) {
            CustomerCardItem item = shopHistories.get(ii);
            AppQqxmshop.getInstance().iMyCarCount += Integer.parseInt(item
                    .getOrderqty());
        }

        // Hides the empty view because a store render means there is something to show.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                viewEmpty.setVisibility(View.GONE);

            }
        });
        // Tells the main activity's handler to refresh its cart badge from iMyCarCount.
        AppQqxmshop.getInstance().getMyCarHandler()
                .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
        shopAdapter = new MyShopCarListAdapter(getActivity(), shopHistories,
                this, this);

        lvShopList.setAdapter(shopAdapter);

    }

    /**
     * Renders the general cart. It takes the fetched items, sums price times quantity and the item
     * count, then binds a MyCarListAdapter. For usertype "1000" the adapter goes on lvList with
     * tvTotal; for everyone else it goes on lvGenerList with tvGenerTotal, and bEx is set.
     */
    private void setData() {
        // Three HIDE_LOADING messages make sure the loading indicator is closed even if
        // SHOW_LOADING was queued more than once.
        mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
        mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
        mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
        if (CustomerCardList != null) {
            // If CustomerCardList is null (failed query), the previous histories are rendered
            // again.
            histories = CustomerCardList.getArrayList();
        }
        String sTotal = "0";
        // The count is rebuilt from scratch on every render; setShopData may then add the store
        // quantities.
        AppQqxmshop.getInstance().iMyCarCount = 0;
        for (int i = 0; i < histories.size(); i++) {
            CustomerCardItem item = histories.get(i);
            // The running total is kept as a String and parsed back to float on each step.
            // Example: amounts "12.5"×"2" and "3"×"1" give "25.0" then "28.0", shown as ￥28.00.
            // Values in float precision can drift for large sums.
            sTotal = "" + (Float.parseFloat(sTotal)
                    + Float.parseFloat(item.getOrderamount())
                    * Float.parseFloat(item.getOrderqty()));

            // Sums quantities for the badge; a non-integer orderqty throws NumberFormatException
            // here.
            AppQqxmshop.getInstance().iMyCarCount += Integer
                    .parseInt(item.getOrderqty());
        }

        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    viewEmpty.setVisibility(View.GONE);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only usertype "1000" uses the plain list with llUser. All other users, store users
        // included, use the general list section.
        if ("1000".equals(AppQqxmshop.getInstance().usertype)) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llUser.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppQqxmshop.getInstance().getMyCarHandler()
                    .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
            // The pattern "0.00" always prints two decimals, for example 28 becomes 28.00.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            tvTotal.setText("￥" + decimalFormat.format(Float.parseFloat(sTotal)));

            // The adapter gets the total TextView and the empty view, and this fragment as its
            // callback.
            adapter = new MyCarListAdapter(getActivity(), histories, tvTotal,
                    viewEmpty, this);
            lvList.setAdapter(adapter);
        } else {
            // Setting bEx here stops a later empty store result from showing the empty view over
            // this list.
            bEx = true;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            tvGenerTotal.setText("￥" + decimalFormat.format(Float.parseFloat(sTotal)));
            adapter = new MyCarListAdapter(getActivity(), histories,
                    tvGenerTotal, viewEmpty, this);
            lvGenerList.setAdapter(adapter);
        }

    }

    @Override
    public void bindData() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * Each time the fragment resumes, the guard flags are cleared and the carts are reloaded.
     * Store users get a second fetch 1500 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without this reset, GET_DATA would be dropped if a previous load left bFirst or
        // bExitReady set.
        bExitReady = false;
        bFirst = false;
        // Without an employee number nothing is fetched: the badge is zeroed and the empty view is
        // shown.
        if (!"1001".equals(AppQqxmshop.getInstance().usertype)
                && !"1002".equals(AppQqxmshop
                .getInstance().usertype)) {
            llShopUser.setVisibility(View.GONE);
            llUser.setVisibility(View.GONE);
            if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                AppQqxmshop.getInstance().iMyCarCount = 0;
                AppQqxmshop.getInstance().getMyCarHandler()
                        .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                viewEmpty.setVisibility(View.VISIBLE);
            } else {
                mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
            }
        } else {
            llUser.setVisibility(View.GONE);
            llShopUser.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                AppQqxmshop.getInstance().iMyCarCount = 0;
                AppQqxmshop.getInstance().getMyCarHandler()
                        .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                viewEmpty.setVisibility(View.VISIBLE);
            } else {
                mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);

                // The 1500 ms delay gives the general fetch a head start, because setShopData
                // reads CustomerCardList and adds to the count setData computed.
                mHandler.sendEmptyMessageDelayed(HandlerMsg.GET_SHOP_MY_CAR,
                        1500);
            }
        }

    }

    /**
     * Reloads the carts when another screen broadcasts UPDADE_CHECK with extra update=update. It
     * resets bEx and the count, restores the section visibility for the user type, then queues
     * GET_DATA and, for store users, a delayed GET_SHOP_MY_CAR.
     */
    private BroadcastReceiver mUpdateListReceiver = new BroadcastReceiver() {
        String UPDATE = "update";
        String MY_CAR = "myCar";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other value of the "update" extra, including null, is ignored.
            String reason = intent.getStringExtra(UPDATE);
            if (!TextUtils.equals(reason, UPDATE))
                return;

            // bExitReady stays set until exitHandler handles the APP_EXIT_CANCEL queued at the end
            // of this block, so only one broadcast in that window is acted on.
            if (!bExitReady) {
                bExitReady = true;
                bEx = false;
                AppQqxmshop.getInstance().iMyCarCount = 0;

                // Store users get the store header back and the store list hidden until its new
                // data arrives.
                if (("1001".equals(AppQqxmshop.getInstance().usertype)
                        || "1002".equals(AppQqxmshop
                        .getInstance().usertype))) {
                    llUser.setVisibility(View.GONE);
                    lvShopList.setVisibility(View.GONE);
                    llShop.setVisibility(View.GONE);
                    llShopSubmit.setVisibility(View.GONE);

                    llShopUser.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                        viewEmpty.setVisibility(View.VISIBLE);
                        AppQqxmshop.getInstance().iMyCarCount = 0;
                        AppQqxmshop.getInstance().getMyCarHandler()
                                .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                    } else {
                        // GET_DATA starts a fetch only if bExitReady and bFirst are both clear
                        // when mHandler handles it.
                        mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);

                        mHandler.sendEmptyMessageDelayed(HandlerMsg.GET_SHOP_MY_CAR,
                                1500);
                    }
                } else {
                    llShopUser.setVisibility(View.GONE);
                    llUser.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                        AppQqxmshop.getInstance().iMyCarCount = 0;
                        AppQqxmshop.getInstance().getMyCarHandler()
                                .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
                    }
                }
                // As in GET_DATA, the time is an absolute uptime; the message clears bExitReady.
                exitHandler.sendEmptyMessageAtTime(HandlerMsg.APP_EXIT_CANCEL, 300);
            }
        }

    };

    /**
     * Clears the guard flags that mHandler and the receiver set, once their queued messages are
     * handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Lets GET_DATA and the update broadcast start a load again.
                case HandlerMsg.APP_EXIT_CANCEL:
                    bExitReady = false;

                    break;
                // Sent after a store render, so a later SET_SHOP_MY_CAR can render again.
                case 54:
                    bShopReady = false;
                    break;
            }
        }

    };

    /**
     * Pairs with the registration in initView. That is done on every view creation, so the
     * receiver must be unregistered each time the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 销毁此广播
        if (mUpdateListReceiver != null) {
            getActivity().unregisterReceiver(mUpdateListReceiver);
        }
    }

    /**
     * Reloads the general cart after the product detail screen (100) or the order submit screen
     * (1000) returns. Both are started from this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results that carry data trigger a reload; a cancel without an Intent leaves the
        // list as it is.
        if ((requestCode == 100 || requestCode == 1000) && data != null) {

            try {

                // Clears the list shown by the current adapter before GET_DATA refetches it. The
                // fetch still depends on bFirst and bExitReady being clear.
                histories.clear();

                mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 清空购物车
     */
    private void DeleteAll(final int Type) {

        // Asks for confirmation, then clears the general cart (Type 0) or the store cart (any
        // other Type) on a background thread and reloads or empties the screen. The dialog text
        // depends on Type and on whether the user is a store user.
        String msg = "";
        if (Type == 0) {
            if (!"1001".equals(AppQqxmshop.getInstance().usertype)
                    && !"1002".equals(AppQqxmshop
                    .getInstance().usertype)) {
                msg = getResources().getString(
                        R.string.msg_by_car_delete_all_title);
            } else {
                msg = getResources().getString(
                        R.string.msg_by_car_delete_gener_all_title);
            }


        } else {
            msg = getResources().getString(
                    R.string.msg_by_car_delete_shop_all_title);
        }
        // The negative button does nothing; the dialog closes and the cart is left unchanged.
        new DialogBasic.Builder(getActivity())
                .setTitle(R.string.msg_dialog_title)
                .setMessage(msg)
                .setPositiveButton(R.string.filed_dialog_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Network work runs off the main thread, and every UI change below
                                // is posted through runOnUiThread.
                                Thread mSearchThread = new Thread() {
                                    @Override
                                    public void run() {
                                        mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
                                        addOrder mSearch;
                                        // The badge is zeroed before the server answers, so it
                                        // reads 0 even if the clear then fails.
                                        AppQqxmshop.getInstance().iMyCarCount = 0;
                                        AppQqxmshop.getInstance().getMyCarHandler()
                                                .sendEmptyMessage(HandlerMsg.MAIN_MY_CAR_COUNT);
                                        // Type 0 calls addOrder with code 37 and Type 1 with code
                                        // 36, each with the employee number. A null result object
                                        // shows no message; only loading is hidden.
                                        if (Type == 0) {
                                            mSearch = addOrder
                                                    .getInstance(
                                                            37,
                                                            AppQqxmshop.getInstance().employeeno,
                                                            true);

                                            if (mSearch.getObject() != null) {

                                                final Map<String, Object> obj = mSearch
                                                        .getObject();
                                                // Success is the string "true" in the result map;
                                                // any other value shows the server's "msg" as a
                                                // toast.
                                                if (((String) obj.get("success"))
                                                        .equals("true")) {
                                                    getActivity().runOnUiThread(
                                                            new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    bFirst = false;
                                                                    bEx = false;
                                                                    bShopReady = false;
                                                                    histories.clear();
                                                                    shopHistories
                                                                            .clear();
                                                                    // On success, store users get a fresh load of both
                                                                    // carts. Other users get the empty view, a blank
                                                                    // total and the server message.
                                                                    if ("1001".equals(AppQqxmshop.getInstance().usertype)
                                                                            || "1002".equals(AppQqxmshop.getInstance().usertype)) {
                                                                        adapter = null;
                                                                        llUser.setVisibility(View.GONE);

                                                                        llShopUser
                                                                                .setVisibility(View.VISIBLE);
                                                                        if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                                                                            viewEmpty
                                                                                    .setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);

                                                                            mHandler.sendEmptyMessageDelayed(
                                                                                    HandlerMsg.GET_SHOP_MY_CAR,
                                                                                    1500);
                                                                        }
                                                                    } else {
                                                                        // adapter is left attached here, so the submit
                                                                        // buttons still have an adapter to read, now backed
                                                                        // by the cleared list.
                                                                        viewEmpty
                                                                                .setVisibility(View.VISIBLE);
                                                                        tvTotal.setText("");
                                                                        Utils.ShowToast(
                                                                                getActivity(),
                                                                                (String) obj
                                                                                        .get("msg"));
                                                                    }
                                                                }
                                                            });

                                                } else {
                                                    getActivity().runOnUiThread(
                                                            new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    Utils.ShowToast(getActivity(), (String) obj.get("msg"));
                                                                }
                                                            });
                                                }
                                            }
                                            mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                                        } else {
                                            // Store clear: on success the store adapter is
                                            // refreshed against the emptied list and then dropped,
                                            // so shopAdapter is null until setShopData runs again.
                                            mSearch = addOrder
                                                    .getInstance(
                                                            36,
                                                            AppQqxmshop.getInstance().employeeno,
                                                            true);
                                            if (mSearch.getObject() != null) {

                                                final Map<String, Object> obj = mSearch
                                                        .getObject();
                                                // Same success check as the general clear.
                                                if (((String) obj.get("success"))
                                                        .equals("true")) {
                                                    getActivity().runOnUiThread(
                                                            new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    bEx = false;
                                                                    bFirst = false;
                                                                    bExitReady = false;
                                                                    histories.clear();
                                                                    shopHistories
                                                                            .clear();
                                                                    // Must come before shopAdapter is set to null;
                                                                    // otherwise this call would throw
                                                                    // NullPointerException.
                                                                    shopAdapter
                                                                            .notifyDataSetChanged();
                                                                    shopAdapter = null;
                                                                    // The store section is hidden right away and shown
                                                                    // again only if the delayed store fetch finds items.
                                                                    if ("1001".equals(AppQqxmshop.getInstance().usertype)
                                                                            || "1002".equals(AppQqxmshop.getInstance().usertype)
                                                                            || "1002"
                                                                            .equals(AppQqxmshop
                                                                                    .getInstance().usertype)) {

                                                                        llUser.setVisibility(View.GONE);

                                                                        llShopUser
                                                                                .setVisibility(View.VISIBLE);
                                                                        lvShopList
                                                                                .setVisibility(View.GONE);
                                                                        llShop.setVisibility(View.GONE);
                                                                        llShopSubmit
                                                                                .setVisibility(View.GONE);
                                                                        if (TextUtils.isEmpty(AppQqxmshop.getInstance().employeeno)) {
                                                                            viewEmpty
                                                                                    .setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);

                                                                            mHandler.sendEmptyMessageDelayed(
                                                                                    HandlerMsg.GET_SHOP_MY_CAR,
                                                                                    1500);
                                                                        }
                                                                    } else {
                                                                        viewEmpty
                                                                                .setVisibility(View.VISIBLE);
                                                                        tvTotal.setText("");
                                                                        Utils.ShowToast(
                                                                                getActivity(),
                                                                                (String) obj
                                                                                        .get("msg"));
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    getActivity().runOnUiThread(
                                                            new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    Utils.ShowToast(getActivity(), (String) obj.get("msg"));
                                                                }
                                                            });

                                                }
                                            }
                                            mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
                                        }
                                    }
                                };
                                mSearchThread.start();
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

    @Override
    public void eventClick() {

    }

    /**
     * Adapter callback for a general cart row: the view's id is used as the index into histories,
     * so the adapter must set it to the row position.
     */
    @Override
    public void eventClick(View view) {
        // An id outside histories throws IndexOutOfBoundsException.
        CustomerCardItem item = histories.get(view.getId());
        Bundle bundle = new Bundle();
        bundle.putString("saleno", item.getSaleno());
        bundle.putString("type", "0");
        Intent intent = new Intent(getActivity(), ActProductDetail.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    @Override
    public void ShopCarClick(View view) {
        // Same as eventClick, but for store rows: the index goes into shopHistories.
        CustomerCardItem item = shopHistories.get(view.getId());
        Bundle bundle = new Bundle();
        bundle.putString("saleno", item.getSaleno());
        bundle.putString("type", "0");
        Intent intent = new Intent(getActivity(), ActProductDetail.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);

    }

    @Override
    public void eventViewOrderClick(View view, int position) {

    }

    @Override
    public void eventViewAS(View view, int position) {

    }

    /**
     * Refreshes whichever adapters exist, so a change made inside one row also updates the other
     * list.
     */
    @Override
    public void eventViewASView(View view, int position) {
        try {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (shopAdapter != null) {

                shopAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
