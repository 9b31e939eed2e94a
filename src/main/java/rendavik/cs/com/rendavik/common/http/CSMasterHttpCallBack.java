package rendavik.cs.com.rendavik.common.http;

/**
 * 网络请求回调接口
 */
public interface CSMasterHttpCallBack {

    /**
     * 请求成功，返回服务器数据
     */
    void onResponse(String response);

    /**
     * 请求失败或中断
     */
    void onCancel();
}
