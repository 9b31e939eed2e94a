/*
 * Registers one connectivity receiver at a time and turns each connectivity broadcast into one of
 * three observer calls, using the wifi, mobile or none label from DevicesUtil. The static receiver
 * and context pair lets unRegisterReceiver find what registerReceiver set up.
 */
package rendavik.cs.com.rendavik.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import rendavik.cs.com.rendavik.util.DevicesUtil;

/**
 * 网络变化监听：每次收到 CONNECTIVITY_ACTION 广播时，按当前活动网络回调观察者。
 */
public class NetworkChange extends BroadcastReceiver {
    private static final String TAG = "NetworkChange";

    /**
     * 当前注册的接收者及注册它的 Context，unRegisterReceiver 只注销这一个。
     */
    private static NetworkChange receiver;
    private static Context registeredContext;

    private final NetStateChangeObserver observer;

    public interface NetStateChangeObserver {
        void onWifiConnect();

        void onMobileConnect();

        void onDisconnect();
    }

    private NetworkChange(NetStateChangeObserver observer) {
        this.observer = observer;
    }

    public static void registerReceiver(Context context, NetStateChangeObserver observer) {
        // Each call replaces the stored pair, so only the latest registration can be undone here.
        receiver = new NetworkChange(observer);
        registeredContext = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 未注册（或由其他 Context 注册）时什么也不做。
     */
    public static void unRegisterReceiver(Context context) {
        // Compared by reference, so the very Context object used to register must be passed.
        if (receiver == null || registeredContext != context) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
        registeredContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read fresh from ConnectivityManager, not from the intent extras.
        String state = DevicesUtil.buildNetworkState(context);
        Log.e(TAG, "网络变化：" + state);
        if ("wifi".equals(state)) {
            observer.onWifiConnect();
        } else if ("mobile".equals(state)) {
            observer.onMobileConnect();
        } else {
            // none and any other label count as disconnected.
            observer.onDisconnect();
        }
    }
}
