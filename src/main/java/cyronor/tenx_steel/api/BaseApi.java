/*
 * Holds the server endpoint strings the app calls, as public static final String constants. All
 * but one are full literal strings; only WELCOME_ADV is built, by concatenating the private
 * BASE_ADV prefix. As compile-time constants they are inlined into the classes that read them, so
 * those classes must be recompiled after any change here. Some constants end in a slash and some
 * do not, so code that appends an id or query must check the form of the one it uses.
 */
package cyronor.tenx_steel.api;

/**
 * 基础接口
 */
public class BaseApi {
    /**
     * This prefix is private and is used only to build WELCOME_ADV.
     */
    private static final String BASE_ADV = "http://adv-server.example/xpyc/v1/api";

    /**
     * 欢迎界面-广告
     */
    public static final String WELCOME_ADV = BASE_ADV + "/adv/1";

    /**
     * 手机号注册
     */
    public static final String REGISTER = "http://steel-api.example/tenxSteel//v1/user/register/";
    /**
     * 用户登录
     */
    public static final String LOGIN = "http://steel-api.example/tenxSteel//v1/user/login/";

    /**
     * 登注册-验证手机号/邮箱
     */
    public static final String REGISTER_CHECK = "http://steel-api.example/tenxSteel//v1/user/check";

    /**
     * 获取所有的价格数据-包括期货
     */
    public static final String INDEXDATAS = "http://steel-api.example/tenxSteel/v1/indexData/indexDatas/";
    /**
     * 行业数据--热轧钢板国内报价-地区列表
     */
    public static final String AREA = "http://steel-api.example/tenxSteel/v1/user/area/";

    /**
     * 行业数据--硅铁国内行情价格
     */
    public static final String INDEXDATALIST = "http://steel-api.example/tenxSteel/v1/indexData/indexDataList/";

    /**
     * Holds the prefix shared by most constants below, but they repeat its text literally and do
     * not reference it, so changing it alone leaves them unchanged.
     */
    public static final String BASE_PATH = "http://steel-api.example/tenxSteel/";

    /**
     * 验证码-获取验证码
     */
    public static final String CODE = "http://steel-api.example/tenxSteel/v1/user/code/";
    /**
     * 修改手机
     */
    public static final String USERNAME = "http://steel-api.example/tenxSteel/v1/user/username/";
    /**
     * 新闻-消息列表
     */
    public static final String MESSAGES = "http://steel-api.example/tenxSteel/v1/message/messages/";

    /**
     * 新闻-消息 分类标签
     */
    public static final String CLASSIFICATIONS = "http://steel-api.example/tenxSteel/v1/message/classifications/";

    /**
     * Lives under the same message path as MESSAGES and CLASSIFICATIONS.
     */
    public static final String CLEAR = "http://steel-api.example/tenxSteel/v1/message/clear/";

    /**
     * 退出登录
     */
    public static final String LOGOUT = "http://steel-api.example/tenxSteel/v1/user/logout/";
    /**
     * 基差数据获取品种
     */
    public static final String INDEXFORMAT = "http://steel-api.example/tenxSteel/v1/basePrice/selectIndexFormat/";
    /**
     * 我的 - 修改密码
     */
    public static final String PASSWORD = "http://steel-api.example/tenxSteel/v1/user/password/";

    /**
     * 登录界面，忘记密码
     */
    public static final String PBACK_ASSWORD = "http://steel-api.example/tenxSteel/v1/user/back/password/";
    /**
     * 主页-行业动态信息/期货-长江有色金属现货（长江有色金属交易中心NMIC）
     */
    public static final String INFORMATION = "http://steel-api.example/tenxSteel/v1/info";
    /**
     * 期货
     */
    public static final String FUTURES = "http://steel-api.example/sinafuture/v1/future";
    /**
     * 行业数据
     */
    public static final String PRICE_LIST = "http://steel-api.example/tenxSteel/v1/price/formalDatas";
    /**
     * 行业数据
     */
    public static final String PRICE_HEADERS = "http://steel-api.example/tenxSteel/v1/price/filterHeaders";
    /**
     * 基差数据
     */
    public static final String BASEPRICE = "http://steel-api.example/tenxSteel/v1/basePrice/selectBaseProduct/";
    /**
     * Has no trailing slash, unlike BASEPRICE, and uses a lower-case path segment where BASEPRICE
     * uses basePrice.
     */
    public static final String BASEPRICE_NEWS = "http://steel-api.example/tenxSteel/v1/baseprice";
    /**
     * 期货分析基差走势-走势
     */
    public static final String SELECTINDEXDATA = "http://steel-api.example/tenxSteel/v1/basePrice/selectIndexData";
    /**
     * 期货行情-分类型
     */
    public static final String FUTURE_LOOK = "http://steel-api.example/tenxSteel/v1/future";

    /**
     * 修改手机 -手机号码变更
     */
    public static final String PS = "http://steel-api.example/tenxSteel/v1/user/ps/";
    /**
     * 头像
     */
    public static final String HEADPIC = "http://steel-api.example/tenxSteel/v1/user/headpic/";
    /**
     * 行业动态----广告
     */
    public static final String GETADINFO = "http://steel-api.example/tenxSteel/v1/industryData/adInfo/";

    /**
     * 本期货
     */
    public static final String BASE_PATH_FUTURE = "http://steel-api.example/sinafuture/";
    /**
     * These three constants sit under the info path that INFORMATION names without a trailing
     * slash, and each of them ends in one.
     */
    public static final String MINEINFO = "http://steel-api.example/tenxSteel/v1/info/mineInfo/";
    public static final String INDEXINFOALL = "http://steel-api.example/tenxSteel/v1/info/indexInfoAll/";
    public static final String GETINDEXINFO = "http://steel-api.example/tenxSteel/v1/info/getIndexInfo/";
    /**
     * 定制
     */
    public static final String TYPE_MENU = "http://steel-api.example/tenxSteel/v1/menu";
    /**
     * Points to the message list under a user segment, next to the general MESSAGES path.
     */
    public static final String GETMYMESSAGES = "http://steel-api.example/tenxSteel/v1/message/user/messages/";
    /**
     * 期货异动-期货定制查询（移动版）
     */
    public static final String SELECT_USER_MENU = "http://steel-api.example/tenxSteel/v1/menu/selectUserMenu/";
    /**
     * 期货异动-期货定制修改（移动版）
     */
    public static final String UPDATE_USER_MENU = "http://steel-api.example/tenxSteel/v1/menu/updateUserMenu/";
    /**
     * 追加数据-期货异动
     */
    public static final String SELECTAVG = "http://steel-api.example/tenxSteel/v1/price/selectAvg";
    /**
     * Uses the same double slash after the service name as REGISTER and LOGIN; each string is used
     * exactly as written.
     */
    public static final String SMS_LOGIN = "http://steel-api.example/tenxSteel//v1/user/smslogin/";
    public static final String BUSINESS = "http://steel-api.example/tenxSteel/v1/bs";
    public static final String COMPANYNAME = "http://steel-api.example/tenxSteel/v1/user/zy/";
    public static final String POSITION = "http://steel-api.example/tenxSteel/v1/user/zw/";

    /**
     * SETTINGS sits under the user path, while USER_SETTINGS below sits under the future path.
     */
    public static final String SETTINGS = "http://steel-api.example/tenxSteel/v1/user/settings";
    public static final String USER_SETTINGS = "http://steel-api.example/tenxSteel/v1/future/user/settings";
    /**
     * Points to the news path, not the message path its name suggests.
     */
    public static final String USER_MESSAGE = "http://steel-api.example/tenxSteel/v1/news/";
    public static final String UPVERSION = "http://steel-api.example/tenxSteel//v1/user/version";// 版本更新
    /**
     * Holds the bare user path with no trailing slash; most user constants above extend it with a
     * further segment.
     */
    public static final String USER = "http://steel-api.example/tenxSteel/v1/user";




}
