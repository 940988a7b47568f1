/*
 * Builds requests about delivery staff and their orders. Each static getInstance overload makes an
 * instance with the caller's interface code, puts its own parameters and calls connect, then hands
 * the instance back so the reply can be read through the inherited CSData accessors.
 */
package com.eltevan.qqxmshop.api.cs;

/**
 * 配送员进查找有没有在配送的单子的接口
 */
public class assignOrder extends CSData
{

	private assignOrder(int code) {
		super(code);
	}

	/**
	 * 获取配送订单的接口
	 * @param Code 接口号
	 */
	public static assignOrder getInstance(int Code, String orderid, String srid) {

		// The constructor is private, so these factories are the only way to get an instance, and
		// each one puts every parameter before calling connect.
		assignOrder api = new assignOrder(Code);
		api.putParameter("orderid",orderid);
		api.putParameter("srid", srid);
		api.connect();
		return api;
	}

	/**
	 * 获取配送订单的接口，更新配送员的当前的经纬度
	 * @param Code 接口号
	 */
	public static assignOrder getInstance(int Code, String srid, String longitude, String latitude) {
		assignOrder api = new assignOrder(Code);
		api.putParameter("srid", srid);
		api.putParameter("longitude", longitude);
		api.putParameter("latitude", latitude);
		api.connect();
		return api;
	}

	/**
	 * 获取最近配送员的信息
	 * @param Code 接口号
	 */
	public static assignOrder getInstance(int Code, String longitude, String latitude, boolean flag) {
		// The trailing boolean is what tells this overload apart from the three-string one above,
		// so only longitude and latitude are put here.
		assignOrder api = new assignOrder(Code);
		api.putParameter("longitude", longitude);
		api.putParameter("latitude", latitude);
		api.connect();
		return api;
	}

	/**
	 * 获取配送范围覆盖配置经纬度的所有配送员的信息
	 * @param Code 接口号
	 * @param zipcode 地区码
	 */
	public static assignOrder getInstance(int Code, String zipcode) {
		assignOrder api = new assignOrder(Code);
		api.putParameter("zipcode", zipcode);
		api.connect();
		return api;
	}

}
