/* Stand-in for the SwiftPass SDK's MainApplication: only the trade type constant the app uses. */
package com.switfpass.pay;

public class MainApplication {

    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
