package com.eltevan.qqxmshop.Interface;

import android.view.View;

public interface EventClick {

	void eventClick();

	// 点击 事件监听
	void eventClick(View view);

	// 订单 点击事件
	void eventViewAS(View view, int type);
	
	// 订单 点击事件
	void eventViewOrderClick(View view, int type);
	
	// 车子选择
	void eventViewASView(View view, int type);
	
}
