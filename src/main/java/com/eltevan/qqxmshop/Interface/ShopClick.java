/*
 * Single-method callback that receives the view of a cart edit.
 */
package com.eltevan.qqxmshop.Interface;

import android.view.View;

public interface ShopClick {

	//购物车 修改事件
	void ShopCarClick(View view);
}
