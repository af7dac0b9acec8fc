/*
 * Holds the server endpoint addresses as string constants, each formed by appending a path to HOST
 * at class initialization. Nearly all are full addresses; the banner and notification-detail
 * constants are bare relative paths with no base, so they must be joined to a base before use.
 * Grouping follows the commented sections: login and registration, user profile, plate binding,
 * wallet and invoices, parking reservations and orders, top-up, parking lots, feedback and
 * location, and messages.
 */
package com.yc.iparky.nethttp;

/**
 * 提供所有httputrl
 */
public class NetHttpHelper {
    // 服务器地址
    private static final String SERVER_URL = System.getProperty("iparky.server.url", "https://api.parkspot.example/");

    /**
     * Both values are static finals computed once, so changing the system property after the class
     * loads has no effect. Joining adds no separator, so SERVER_URL must end with "/": with a base
     * B ending in "/", "auth/login" becomes B + "v1/auth/login".
     */
    private static final String HOST = SERVER_URL + "v1/";

    /***********用户通用模块************/
    /**
     * 登录发送验证码
     */
    public static final String user_login_validate_Action = HOST + "auth/sendlogincode";

    /**
     * 注册发送验证码
     */
    public static final String user_register_validate_action = HOST + "user/sendregistercode";


    /**
     * 用户登录
     */
    public static final String user_login_Action = HOST + "auth/login";

    /**
     * 用户注册
     */
    public static final String user_register_Action = HOST + "user/register";

    /**
     * 登出
     */
    public static final String user_logout_action = HOST + "auth/logout";


    /***********用户基本信息***************/
    /**
     * 获取用户基本所有信息
     */
    public static final String user_information_Action = HOST + "user/info";

    /**
     * 编辑修改用户信息
     */
    public static final String upd_user_information_Action = HOST + "user/update";


    /**
     * 地区信息获取
     */
    public static final String area_information_Action = HOST + "common/getareainfo";

    /**
     * 车牌信息获取
     */
    public static final String car_licence_plate_Action = HOST + "common/getlicenseplatelist";

    /**
     * 头像图片上传
     */
    public static final String post_head_portrait_Action = HOST + "user/uploadhead";


    /**********车主身份相关的************/
    /**
     * 车主的车牌列表
     */
    public static final String carowner_hasbind_licence_plate_Action = HOST + "consumeruserlicenseplate/list";

    /**
     * 车主 车牌绑定
     */
    public static final String carowner_bind_licence_plate_Action = HOST + "consumeruserlicenseplate/bind";

    /**
     * 车主 车牌删除
     */
    public static final String carowner_delete_license_plate_Action = HOST + "consumeruserlicenseplate/delete";

    /**
     * 接入（绑定）极光推送
     */
    public static final String post_reg_jg_Action = HOST + "common/bindjiguang";
    /**
     * 获取车场信息
     */
    public static final String parkinglot_list_Action = HOST + "parkinglot/list";


    /***********车主账户换模块相关******************/
    /**
     * 用旨在获取账户下的余额和流水
     */
    public static final String user_purse_base_info_Action = HOST + "user/walletinfo";

    /**
     * 用户余额流水
     */
    public static final String user_balance_flowing_Action = HOST + "finance/getbillinfolist";

    /**
     * 获取账单详情
     */
    public static final String user_order_detail_Action = HOST + "parkingspaceshareorder/detail";

    /**
     * 获取开票清单
     */
    public static final String post_get_invoice_Action = HOST + "finance/getinvoicecontentlist";

    /**
     * 创建开票申请信息
     */
    public static final String post_create_invoice_Action = HOST + "finance/createinvoice";


    /*************停车车场模块*****************/
    /**
     * 创建停车车场预约信息
     */
    public static final String post_init_reservation_Action = HOST + "ParkingSpaceShareOrder/init";

    /**
     * 预约车位
     */
    public static final String post_reservation_parkinglot_Action = HOST + "parkingspaceshareorder/create";

    /**
     * 支付预约订单
     */
    public static final String post_order_pay_Action = HOST + "parkingspaceshareorder/pay";

    /**
     * 获取历史订单
     */
    public static final String user_history_order_Action = HOST + "parkingspaceshareorder/list";

    /**
     * 创建车位分享
     */
    public static final String post_add_myparkingspace_Action = HOST + "parkingspace/add";

    /**
     * 获取我的车位
     */
    public static final String post_get_myparkingspace_Action = HOST + "parkingspace/list";

    /**
     * 取消车场预约
     */
    public static final String post_cancel_reservation_parkinglot_Action = HOST + "parkingspaceshareorder/cancel";

    /**
     * 更新车位设置
     */
    public static final String post_update_setting_Action = HOST + "parkingspace/updatesetting";

    /**
     *获取是否有未支付完的账单
     */
    public static final String post_get_unfinish_pay = HOST + "parkingspaceshareorder/pendingpay";

    /************车主 车位主 充值模块*****************/
    /**
     * 充值
     */
    public static final String post_topup_Action = HOST + "finance/prepaidbalance";

    /**
     * 再次支付
     */
    public static final String post_again_pay_Action = HOST + "payment/repayment";

    /************个人车场模块*****************/
    /**
     * 进入获取个人车场详情
     */
    public static final String personal_yard_details_Action = HOST + "parkinglot/detail";

    /**
     * 获取所有车场
     */
    public static final String post_get_all_parkinglot_Action = HOST + "parkinglot/all";

    /**
     * 首页初始化
     */
    public static final String post_init_home_Action = HOST + "common/init";

    /*************系统操作模块****************/
    /**
     * 意见反馈
     */
    public static final String system_post_feedback_content_Action = HOST + "common/feedback";

    /**
     * 获取Banner图片（相对路径）
     */
    public static final String system_get_banner_pic_Action = "common/getbanner";

    /**
     * 系统获取纬度和经度
     */
    public static final String SYSTEM_GET_LATITUDE_AND_LONGITUDE_ACTIONG = HOST + "common/getlocation";

    /**
     * 获取搜索地址列表
     */
    public static final String SYSTEM_SEARCH_ADDRESS_LIST_ACTION = HOST + "common/placesearch";


    /************用户消息模块***************/
    /**
     * 获取消息列表
     */
    public static final String user_msg_Action = HOST + "user/notificationlist";

    /**
     * 获取消息详情（相对路径）
     */
    public static final String user_msg_detail_Action = "user/notificationdetail";


    /************车主账户模块***************/

    public static final String user_coupop_Action = HOST + "coupon/list";

    /**********车主进行中的订单***********/
    public static final String user_ing_order_Action = HOST+"parkingspaceshareorder/processing";
}
