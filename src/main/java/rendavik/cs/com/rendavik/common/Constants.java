/*
 * Holds the endpoint addresses, relative page paths, payment channel identifiers and timing values
 * shared across the SDK. Many fields are public static and not final, so any class can reassign
 * them at run time, and every later reader sees the new value.
 */
package rendavik.cs.com.rendavik.common;

public class Constants {
    /**
     * Ordered fallback list of base addresses. CSHttpAsyTask starts with index 0 unless it has a
     * saved base, and on each retry takes the next entry still left in its own copy of this list.
     */
    public static final String[] BASE_ULRS = {"http://www.api-one.example", "http://www.api-two.example", "http://www.api-three.example"};
    public static final String BASE_URL_1 = "http://www.api-one.example";
    public static final String BASE_URL_2 = "http://www.api-two.example";
    public static final String BASE_URL_3 = "http://www.api-three.example";
    /**
     * Starts empty and is not final, so it holds a real value only after some code assigns it.
     */
    public static String CHANNID = "";
    public static String SERVICE_URL = "";
    public static final String REQUEST_GIT_CODE = "https://wvw.portal-cn.example/api/sdk.php?";
    public static final String QQ_GROUP = "https://wvw.portal-cn.example/api/qq_group.php";
    public static final String SWITCH_SETTING = "https://api.sdk-host.example/h5/api.php?m=Sdk&c=Customapi&a=getDataByGid";
    public static final String DATA_BY_GID = "https://api.sdk-host.example/h5/api.php?m=sdk&c=customapi&a=getDataByGid&postfix=androidSDKinit";

    public static final String H5_VERSION = "2.0.0";
    public static int LOGIN_TYPE = 0;

    public static boolean ISH5PAGESDK = true;
    public static String ALIPAYURL = "/h5/pay.php";
    public static String TESTPAYURL = "http://qwe.pay-test.example/h5/pay.php";

    /**
     * Relative path with no host. The three URL_ paths below are built by appending to it, so
     * changing it changes all of them.
     */
    public static final String PAGE_URL = "/h5/";
    public static String URL_COMMIT_LOG = PAGE_URL +"form/submit.php?";
    public static String URL_GET_GAMEURL = PAGE_URL +"api/sdk.php?";
    public static String URL_ACTIVE = PAGE_URL +"api/tj.php?";

    public static String BULLETIN = "https://wvw.portal-cn.example/api/sdk.php";//活动公告

    public static String URL_PAGE_EXIT_GAME = "http://wvw.portal-cn.example/api/sdk.php?";

    public static final String GET_GIT_CODE = "https://wvw.portal-cn.example/getcard_content_data.php?";

    public static int WRITE_PERMISSION = 0;

    //H5游戏平台参数
    public static String H5PAGE_WXID = "85";
    public static String H5PAGE_ALIPAYID = "67";
    public static String GAMEPAGE_WXID = "176";
    public static String GAMEPAGE_ALIPAYID = "30";

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes. The L suffix makes the product a long
     * before it is boxed to Long.
     */
    public static Long INTERVAL_MILLIS_CHECK_ORDER = 5 * 60 * 1000L;//查询订单云平台不一致时间
    public static String SDK_ORDER_REPORT = "https://www.portal-com.example/api/sdk_order_report.php";//充值日志

}
