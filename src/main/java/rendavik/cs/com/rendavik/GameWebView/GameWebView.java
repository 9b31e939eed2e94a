/*
 * Subclasses WebView only to offer the code and XML-inflation constructors, each passing straight
 * to WebView with no added behavior.
 */
package rendavik.cs.com.rendavik.GameWebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 游戏页面使用的WebView
 */
public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
