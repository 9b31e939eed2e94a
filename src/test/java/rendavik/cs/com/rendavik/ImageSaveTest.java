/*
 * Serves images from a local HTTP server and calls the WebView's long-click listener with
 * different hit-test results. An image hit must download the file into the app's external Pictures
 * directory and toast its path; a missing image must toast the failure and leave no file; a plain
 * link hit must go unhandled and show nothing.
 */
package rendavik.cs.com.rendavik;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: a long press on an image in the game page saves it (ImageDowload). */
@RunWith(RobolectricTestRunner.class)
public class ImageSaveTest {
    /**
     * The bytes served for /a.png, which the saved file must match exactly.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
    private HttpServer images;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        // Port 0 lets the system pick a free loopback port, read back later through getAddress.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.png");
            // Only /a.png is found; any other path gets 404, and a length of -1 sends no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PNG.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(PNG);
            }
        });
        images.start();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges to finish.
        images.stop(0);
    }

    @Test
    public void longPressOnImageSavesIt() throws Exception {
        // permission already granted: no dialog, the game set-up (and its long-press listener) runs at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Host.launch();
        WebView webView = activity.findViewById(R.id.webview);
        // A loaded URL shows the game set-up has run, so the long-click listener is in place.
        assertTrue(Host.until(() -> shadowOf(webView).getLastLoadedUrl() != null));
        // the listener the app registered, as the long-press gesture calls it (the WebView's own
        // performLongClick goes to its browser engine, which the test host lacks)
        View.OnLongClickListener longPress = shadowOf(webView).getOnLongClickListener();
        String base = "http://localhost:" + images.getAddress().getPort();
        // The file is expected under the last path segment of the image URL.
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png");

        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, base + "/a.png"));
        assertTrue(longPress.onLongClick(webView));
        // The download runs in the background, so the looper runs until the toast with the saved
        // path appears.
        assertTrue(Host.until(() -> ShadowToast.showedToast("图片已保存至" + saved.getAbsolutePath())));
        assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));

        // An image inside a link is handled too, but /b.png answers 404.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, base + "/b.png"));
        assertTrue(longPress.onLongClick(webView));
        assertTrue(Host.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(saved.getParentFile(), "b.png").exists());

        // Toast count before the last press, to show that it adds none.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/a.png"));
        // A plain link hit is not handled, so the listener returns false.
        assertFalse(longPress.onLongClick(webView));
        // Gives 300 ms for any late toast to show up.
        Host.settle(300);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
