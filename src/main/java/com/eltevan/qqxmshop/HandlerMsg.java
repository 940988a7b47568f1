package com.eltevan.qqxmshop;

/**
 * @Description: 消息类型
 */
public class HandlerMsg {

    // 显示 加载页面
    public static final int SHOW_LOADING = 0x001;
    // 隐藏 加载页面
    public static final int HIDE_LOADING = 0x002;
    // 判断点击退出
    public static final int APP_EXIT_CANCEL = 0x000;

    // 获取首页头部信息
    public static final int GET_HOME_HEARD = 0x003;
    // 设置页面 广告图
    public static final int SET_HOME_HEARD = 0x004;

    // 获取热销排行
    public static final int GET_HOT_LIST = 0x005;
    // 设置 热销排行 数据
    public static final int SET_HOT_LIST = 0x006;

    // 获取排行榜 数据
    public static final int GET_RANK_LIST = 0x007;
    // 设置排行榜数据
    public static final int SET_RANK_LIST = 0x008;

    // 获取 搜索 页列表
    public static final int GET_SEARCH_LIST = 0x009;
    // 设置 搜索 列表
    public static final int SET_SEARCH_LIST = 0x00A;

    // 获取 面板列表
    public static final int GET_PANEL_LIST = 0x00B;
    // 设置 面板列表
    public static final int SET_PANEL_LIST = 0x00C;

    // 获取商品 详情
    public static final int GET_PRODUCT_DETAIL = 0x00D;
    // 设置商品 详情
    public static final int SET_PRODUCT_DETAIL = 0x00E;

    // 获取商店 分类
    public static final int GET_SHOP_TYPE = 0x00F;
    // 设置商店 分类
    public static final int SET_SHOP_TYPE = 0x010;

    // 获取商店 分类列表
    public static final int GET_SHOP_TYPE_LIST = 0x011;
    // 设置商店 分类列表
    public static final int SET_SHOP_TYPE_LIST = 0x012;

    // 获取验证码
    public static final int GET_REG_CODE = 0x013;
    // 设置验证码
    public static final int SET_REG_CODE = 0x014;

    // 获取注册验证
    public static final int GET_REG = 0x015;
    // 设置注册数据
    public static final int SET_REG = 0x016;

    // 获取登录验证
    public static final int GET_LOGIN = 0x017;
    // 设置登录数据
    public static final int SET_LOGIN = 0x018;

    // 获取 忘记密码
    public static final int GET_FIND_PASSWORD = 0x019;
    // 设置 忘记密码
    public static final int SET_FIND_PASSWORD = 0x01A;

    // 获取 用户数据
    public static final int GET_DATA = 0x01B;
    // 设置 用户 数据
    public static final int SET_DATA = 0x01C;

    // 获取 修改 密码
    public static final int GET_MODIFY_PASSWORD = 0x01D;
    // 设置 修改 密码
    public static final int SET_MODIFY_PASSWORD = 0x01E;

    // 获取 我新增 到购物车
    public static final int GET_ADD_MY_CAR = 0x01F;
    // 添加 到购物车
    public static final int SET_ADD_MY_CAR = 0x020;

    // 获取 购物车列表数据
    public static final int GET_SHOP_MY_CAR = 0x021;
    // 设置 购物车列表 数据
    public static final int SET_SHOP_MY_CAR = 0x022;

    // 获取 默认 地址
    public static final int GET_DEFAULT_ADD = 0x023;
    // 设置 默认 地址
    public static final int SET_DEFAULT_ADD = 0x024;

    // 获取 折扣分享详情
    public static final int GET_SHARE_DETAIL = 0x025;
    // 设置 折扣分享详情
    public static final int SET_SHARE_DETAIL = 0x026;

    // 获取 确认 订单
    public static final int GET_CONFIRM_ORDER = 0x027;
    // 设置确认 订单
    public static final int SET_CONFIRM_ORDER = 0x028;

    // 获取 默认 地址
    public static final int GET_DEFAULT_ADDRESS = 0x029;
    // 设置 默认 地址
    public static final int SET_DEFAULT_ADDRESS = 0x02A;

    // 获取 邮政编码
    public static final int GET_DEFAULT_CODE = 0x02B;
    // 设置 邮政编码
    public static final int SET_DEFAULT_CODE = 0x02C;

    // 获取 车辆列表
    public static final int GET_MY_CAR_LIST = 0x02D;
    // 设置 车辆列表
    public static final int SET_MY_CAR_LIST = 0x02E;

    // 设置 图片
    public static final int SET_IMAGE = 0x02F;

    // 获取 头块数据
    public static final int GET_HOME_BLOCK = 0x030;
    // 获取 超级 头块数据
    public static final int GET_HOME_SUPER_BLOCK = 0x031;

    // 购物车 数量
    public static final int MAIN_MY_CAR_COUNT = 0x036;

    // 获取 配送类型数据
    public static final int GET_DELIVERY_DATA = 0x037;
    // 设置 配送类型 列表数据
    public static final int SET_DELIVERY_DATA = 0x038;

    // 邮政编码 验证
    public static final int GET_CHECK_ZIPCODE_DATA = 0x039;
    // 设置邮政编码 确认状态
    public static final int SET_CHECK_ZIPCODE_DATA = 0x03A;

    // 获取优惠券规则数据
    public static final int GET_COUPONRULE_DATA = 0x03B;
    // 设置优惠券规则数据
    public static final int SET_COUPONRULE_DATA = 0x03C;

    // 获取 码摘
    public static final int GET_MAZAI_MENOY = 0x03D;
    // 设置 码摘 数据
    public static final int SET_MAZAI_MENOY = 0x03E;

    // 获取 用户信息
    public static final int GET_USER_INFO = 0x03F;
    // 设置 用户 信息
    public static final int SET_USER_INFO = 0x040;

    // 设置 登录 状态
    public static final int SET_LOGIN_STATUS = 0x041;

    // 获取 退出 数据
    public static final int GET_LOGOUT = 0x042;
    // 设置 退出 操作
    public static final int SET_LOGOUT = 0x043;

    // 首页 顶部 广告栏
    public static final int GET_TOP_CONTENT = 0x044;
    // 首页 顶部 广告栏
    public static final int SET_TOP_CONTENT = 0x045;

    // 获取 运费 计算
    public static final int GET_FARE = 0x046;
    // 设置 运费
    public static final int SET_FARE = 0x047;

    // 获取 汽车 款式
    public static final int GET_STYLE = 0x048;
    // 设置 汽车款式
    public static final int SET_STYLE = 0x049;

    // 获取 汽车 颜色
    public static final int GET_COLOR = 0x04A;
    // 设置 汽车颜色
    public static final int SET_COLOR = 0x04B;

    // 获取 反显 用户信息
    public static final int GET_CUSTOMER_INFO = 0x04C;
    // 设置 反显 用户信息
    public static final int SET_CUSTOMER_INFO = 0x04D;

    // 获取 库存
    public static final int GET_POS_STOCK = 0x04E;

    // 微信登录 成功
    public static final int WEIXIN_LOGIN_SUCCESS = 0X035;

    // 微信 绑定 登录
    public static final int GET_BINDING_LOGIN = 0X033;
    public static final int SET_BINDING_LOGIN = 0X034;
    // 微信 绑定
    public static final int GET_BINDING = 0X032;

}
