/*
 * Lists the user's orders in three tabs and opens the payment, after-sales or detail screen for a
 * row. The type field ("0" in progress, "1" finished, "2" cancelled) is set by the radio group and
 * read by loadData, which fetches that tab on a worker thread and rebinds the list on the UI
 * thread. Row callbacks arrive through EventClick from MyOrderListAdapter. Before
 * ActOrderSubmit.payWx runs, the order and payment fields are written into the shared AppQqxmshop
 * instance.
 */
package com.eltevan.qqxmshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.adapter.MyOrderListAdapter;
import com.eltevan.qqxmshop.api.cs.searchMyOrderList;
import com.eltevan.qqxmshop.api.vo.MyOrderArr;
import com.eltevan.qqxmshop.api.vo.MyOrderItem;
import com.eltevan.qqxmshop.product.ActOrderView;
import com.eltevan.qqxmshop.utils.AppManager;

import java.util.ArrayList;

/*
 * 我的订单：进行中(0) / 已完成(1) / 已取消(2)
 */
public class ActMyOrder extends ActBase implements EventClick
{
	ListView lvList;
	View viewEmpty;
	String type = "0";
	/**
	 * Replaced as a whole by each load; the row callbacks index it with the clicked view's id.
	 */
	ArrayList<MyOrderArr> items = new ArrayList<MyOrderArr>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_order);
		initTitle(true, false, "我的订单", this);
		AppManager.getAppManager().addWxActivity(this);

		lvList = (ListView) findViewById(R.id.lv_list);
		viewEmpty = findViewById(R.id.tv_empty);
		RadioGroup rgOrder = (RadioGroup) findViewById(R.id.rg_order);
		rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.rb_finish)
					type = "1";
				else if (checkedId == R.id.rb_cancel)
					type = "2";
				else
					type = "0";
				loadData();
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs each time the screen becomes visible, including the first start after onCreate, so
		// an order paid or changed on another screen shows its new state.
		loadData();
	}

	private void loadData()
	{
		// The tab is copied so the worker and the UI callback agree on it even if the user
		// switches tabs meanwhile; tab "1" sends 49, "2" sends 50 and anything else sends 41.
		final String sType = type;
		final int code = "1".equals(sType) ? 49 : ("2".equals(sType) ? 50 : 41);
		showLoading(this, "");
		new Thread()
		{
			public void run()
			{
				final searchMyOrderList list = searchMyOrderList.getInstance(code, AppQqxmshop.getInstance().employeeno, sType);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideLoading();
						if (!sType.equals(type))
							return; // 已换到别的页签: 丢弃旧页签的结果
						items = list.getList();
						lvList.setAdapter(new MyOrderListAdapter(ActMyOrder.this, items, sType, ActMyOrder.this));
						viewEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	private void startWithOrder(Class<?> cls, View view)
	{
		Intent intent = new Intent(this, cls);
		// The view id must hold the row's position in items, or get throws or picks another order.
		intent.putExtra("listobj", items.get(view.getId()));
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public void eventClick()
	{
	}

	// 去支付
	@Override
	public void eventClick(View view)
	{
		MyOrderArr order = items.get(view.getId());
		float total = 0;
		for (MyOrderItem item : order.getMyOrders())
		{
			// The total is the sum of quantity times amount, e.g. 2 × "9.90" plus 1 × "5.00" gives
			// 24.8; a non-numeric string throws NumberFormatException.
			total += Float.parseFloat(item.getorderqty()) * Float.parseFloat(item.getorderamount());
		}
		final AppQqxmshop app = AppQqxmshop.getInstance();
		app.orderId = order.getMyOrderItem().getorderid();
		app.MoneyTotal = total;
		app.bMazaiPay = false;
		// true marks a payment started from this list, where ActOrderSubmit sets false.
		app.bMyOrder = true;
		// payWx fetches the pay info synchronously, so it is started off the main thread.
		new Thread()
		{
			public void run()
			{
				ActOrderSubmit.payWx(ActMyOrder.this, app.orderId);
			}
		}.start();
	}

	@Override
	public void eventViewAS(View view, int type)
	{
		startWithOrder(ActApplyAs.class, view);
	}

	@Override
	public void eventViewOrderClick(View view, int type)
	{
		startWithOrder(ActOrderView.class, view);
	}

	@Override
	public void eventViewASView(View view, int type)
	{
		startWithOrder(ActAsStatus.class, view);
	}
}
