/*
 * Declares one no-argument callback for an exit event.
 */
package rendavik.cs.com.rendavik.common.http;

/**
 * 退出游戏回调接口
 */
public interface CSExitCallback {

    void onExit();
}
