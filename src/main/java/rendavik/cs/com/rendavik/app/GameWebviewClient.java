/*
 * Serves a WebView's requests from the app's packaged assets and starts media playback once a page
 * loads. Every intercepted request goes to getWebResourceResponse. That method turns the URL's
 * path into an asset name and picks a MIME type from the URL's extension. If the asset cannot be
 * opened, it falls back to the default response. After each page finishes, two injected scripts
 * call play() on the page's video and audio elements, and tel: links are dropped without loading.
 */
package rendavik.cs.com.rendavik.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.util.L;

import java.io.IOException;

public class GameWebviewClient extends WebViewClient {
    private Context context;


    public GameWebviewClient(Context context) {
        this.context = context;
    }

    /**
     * The default response is fetched first so it can be returned unchanged when no matching asset
     * opens.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
        return getWebResourceResponse(webResourceResponse, url);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // These run as javascript: URLs after load, so only elements already in the DOM at that
        // moment are started; the second call repeats the same loop for audio tags.
        view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
    }

    // Serves the requested resource from the app's assets, keyed by the path after the host
    private WebResourceResponse getWebResourceResponse(WebResourceResponse response, String url) {
        L.d("tag", "URL:" + url);
        String assetPath = url.substring(url.indexOf("/", url.indexOf("//") + 2) + 1);
        // Branches are tested in this order with contains, so "a.png?v=.js" is served as PNG; only
        // the script branch needs the extension at the very end.
        if (url.contains(".png")) {
            try {
                response = new WebResourceResponse("image/png", "UTF-8", context.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".jpg")) {
            try {
                response = new WebResourceResponse("image/jpeg", "UTF-8", context.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".gif")) {
            try {
                response = new WebResourceResponse("image/gif", "UTF-8", context.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.endsWith(".js")) {
            try {
                response = new WebResourceResponse("application/x-javascript", "UTF-8", context.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".css")) {
            try {
                response = new WebResourceResponse("text/css", "UTF-8", context.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Unrecognized extensions are still served from assets when present, with no MIME
                // type given.
                response = new WebResourceResponse(null, "UTF-8", context.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Holds the asset stream, or the superclass default when the asset failed to open.
        return response;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public void onReceivedSslError(GameWebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            return true;
        }
        return false;
    }


}
