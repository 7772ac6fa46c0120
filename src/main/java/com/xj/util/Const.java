/*
 * Collects string constants for calls to a SOAP web service: each endpoint path is WS_SERVICES
 * plus a .svc name, and each SOAP action is the WS_NS namespace plus an interface and method name.
 * The host, port and project name are kept as separate pieces, and PORT carries its own leading
 * colon so it can be appended straight after the host.
 */
package com.xj.util;

/**
 * 常量
 */
public class Const {
    public final static String PACKAGE_NAME = "com.xj.xhsguard";
    public final static String IP = "guard-server.example";
    public final static String PROJECT_NAME = "WcfGuard";
    public final static String PORT = ":9082";

    public static final String ATTEND_IMAGE_PATH = "imgsign";//打卡图片保存路径
    public static final String DESKEY = "REPLACE_WITH_DES_KEY_24B";


    /**
     * Derived from PROJECT_NAME, so changing that name also changes this data-contract namespace.
     */
    public final static String WS_NS1 = "http://schemas.datacontract.org/2004/07/" + PROJECT_NAME
            + ".Beans";
    public final static String WS_NS = "http://tempuri.org/";

    /**
     * Every endpoint below starts from this prefix, so WS_STAFF_ACTIVATE resolves to
     * /Services/Login.svc. These are all compile-time constants, which Java inlines where they are
     * used, so an edit only takes effect once the using classes are recompiled.
     */
    public final static String WS_SERVICES = "/Services";
    public final static String WS_STAFF_ACTIVATE = WS_SERVICES + "/Login.svc";
    public final static String WS_STAFF_ACTIVATE_ACTION = WS_NS + "ILogin/doLoginByRoleType";
    public static final String WS_STAFF_TRACE = WS_SERVICES + "/Trace.svc";//定位
    public static final String WS_STAFF_TRACE_ACTION = WS_NS + "ITrace/regist";//定位
    /**
     * Pairs with WS_MASTER below by interface name, as each action goes with the .svc of its own
     * interface.
     */
    public final static String WS_GET_MASTER_ACTION = WS_NS + "IMaster/getMaster";//获取责任人
    public static final String WS_MASTER = WS_SERVICES + "/Master.svc";
    public static final String WS_STAFF_ATTEND = WS_SERVICES + "/Attend.svc";
    /**
     * This and the next two actions all target the WS_STAFF_ATTEND endpoint.
     */
    public static final String WS_STAFF_ATTEND_ACTION = WS_NS + "IAttend/attend";
    public static final String WS_GET_ATTEND_LIST_ACTION = WS_NS + "IAttend/getListById";
    public static final String WS_ATTEND_SIGN_ACTION = WS_NS + "IAttend/sign";
    public final static String WS_REPORT_ACTIVATE = WS_SERVICES + "/Report.svc";
    public final static String WS_REPORT_GETNOISEDISTRIBUTION_ACTION = WS_NS + "IReport/getNoiseDistributionReport";//噪音分布
    public final static String WS_REPORT_GETNOISENIGHT_ACTION = WS_NS + "IReport/getNoiseNightReport";//夜间噪音
    public final static String WS_REPORT_GETPMMONTH_ACTION = WS_NS + "IReport/getPmMonth";//PM月数据
    public final static String WS_REPORT_GETPMDISTRIBUTION_ACTION = WS_NS + "IReport/getPmDistributionReport";//PM分布
    //监测点
    public final static String WS_SITE_ACTIVATE = WS_SERVICES + "/Site.svc";//监测点列表
    public final static String WS_SITE_ACTIVATE_ACTION = WS_NS + "ISite/getList";
    public final static String WS_SITE_GETHOUR_ACTION = WS_NS + "ISite/get24HoursData";//24时
    //摄像头
    public static final String WS_VIDEO_LIST_ACTION = WS_NS + "IDevice/getVideoListByUserId";//获取摄像头
    public static final String WS_DEVICE = WS_SERVICES + "/Device.svc";
    //分组设置
    public static final String WS_GROUP_ACTIVATE = WS_SERVICES + "/Group.svc";
    public static final String WS_GROUP_ACTIVATE_ACTION = WS_NS + "IGroup/getSetting";
}
