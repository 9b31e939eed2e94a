/*
 * A Handler bound to the main looper that keeps its target object only through a weak reference.
 */
package rendavik.cs.com.rendavik.http;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，弱引用持有 T，避免泄漏
 */
public class MyHandler<T> extends Handler {
    private WeakReference<T> reference;

    public MyHandler(T t) {
        super(Looper.getMainLooper());
        reference = new WeakReference<T>(t);
    }
}
