/*
 * Serves a WebView's requests from app assets and logs navigations and resource loads.
 * shouldInterceptRequest takes the default response, then getWebResourceResponse maps the URL path
 * to an asset name and picks a MIME type by extension. It keeps the default response whenever the
 * asset cannot be opened. The remaining overrides only log or pass through to WebViewClient.
 */
package rendavik.cs.com.rendavik.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;

import java.io.IOException;

/**
 * Title: MyWebViewClient<p>
 * Description: 拦截WebView资源请求并替换本地资源<p></>
 */

public class MyWebViewClient extends WebViewClient {
    private Context mContext;

    public MyWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        //获取本地文件资源的流
        Log.e("tag", "拦截URL:" + url);
        WebResourceResponse webResponse = super.shouldInterceptRequest(view, url);
        return getWebResourceResponse(webResponse, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.e("tag", "shouldOverrideUrlLoading：" + request.getUrl());
        // Keeps default handling, so the WebView loads every URL itself.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.e("tag", "onLoadResource加载资源：" + url);
        super.onLoadResource(view, url);
    }


    private WebResourceResponse getWebResourceResponse(WebResourceResponse response, String url) {
        Log.e("tag", "截取url:" + url);
        String assetPath = url.substring(url.indexOf("/", url.indexOf("//") + 2) + 1);
        // Tested in this order: images and CSS match with contains, scripts only with endsWith. So
        // "a.js?v=2" falls to the last branch with no MIME type.
        if (url.contains(".png")) {
            try {
                response = new WebResourceResponse("image/png",
                        "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".jpg")) {
            try {
                response = new WebResourceResponse("image/jpeg",
                        "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (url.contains(".gif")) {
            try {
                response = new WebResourceResponse("image/gif",
                        "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (url.endsWith(".js")) {
            try {
                response = new WebResourceResponse("application/x-javascript",
                        "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (url.contains(".css")) {
            try {
                response = new WebResourceResponse("text/css",
                        "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            try {
                response = new WebResourceResponse(null,
                        "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The asset stream, or the default response when open threw.
        return response;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Cancels the handler passed in, which declines the connection it guards.
     */
    public void onReceivedSslError(GameWebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
