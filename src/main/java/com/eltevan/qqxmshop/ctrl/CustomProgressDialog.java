/*
 * A class with only an empty constructor; it holds no state.
 */
package com.eltevan.qqxmshop.ctrl;

// 调用处只创建对象，不使用
public class CustomProgressDialog {

	public CustomProgressDialog() {
	}
}
