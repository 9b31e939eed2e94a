package rendavik.cs.com.rendavik.app;

/**
 * 支付弹窗类型（CSPay 构造参数）
 */
public class CSPayDialog {
}
