/*
 * Runs one form-encoded POST on AsyncTask's worker thread and reports back on the main thread.
 * doPost stores the callback and params in fields and starts the task, doInBackground writes the
 * body and reads a 200 reply, and onPostExecute hands the text, or a failure, to the callback
 * once. The fields must be set before execute, since doInBackground reads paramMap.
 */
package rendavik.cs.com.rendavik.http;

import android.os.AsyncTask;
import android.util.Log;

import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络工具，以Post方式请求完整地址（不切换基础地址），参数格式同 CSHttpAsyTask。
 * HTTP 200 时在主线程回调 onResponse(返回内容)，其他任何失败只在主线程回调 onCancel()。
 */
public class CSHttpRequestAsyTask extends AsyncTask<String, Void, String> {
    /**
     * Used separately as the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 20 * 1000; // 超时时间,单位ms
    private CSMasterHttpCallBack callBack;
    private Map<String, ?> paramMap;

    public static CSHttpRequestAsyTask newInstance() {
        return new CSHttpRequestAsyTask();
    }

    /**
     * @param url 完整请求地址
     * @param params Post方式请求参数
     * @param cb 网络请求回调接口
     */
    public void doPost(String url, Map<String, ?> params, CSMasterHttpCallBack cb) {
        callBack = cb;
        paramMap = params;
        // An AsyncTask runs only once, so a second doPost on the same instance throws; take a
        // fresh one from newInstance for each request.
        this.execute(url);
    }

    /**
     * @return 服务器返回内容，失败时为 null
     */
    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            Log.e("tag", urls[0]);
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "UTF-8");
            // Encoding is shared with CSHttpAsyTask, so both send the same form format.
            String param = CSHttpAsyTask.prepareParam(paramMap);
            Log.e("tag", "请求参数：" + param);
            OutputStream out = connection.getOutputStream();
            out.write(param.getBytes("UTF-8"));
            out.flush();
            out.close();
            // Only 200 counts as success; e.g. 201 or 302 is logged and falls through to null. A
            // 200 with an empty body returns an empty string, which still reaches onResponse.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String result = new String(CSHttpAsyTask.readStream(connection.getInputStream()), "UTF-8");
                Log.e("tag", "Post请求方式成功，返回数据如下：" + result);
                return result;
            }
            Log.e("tag", "Post方式请求失败：" + connection.getResponseCode());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // With no callback the result is simply dropped.
        if (callBack == null) {
            return;
        }
        if (result != null) {
            callBack.onResponse(result);
        } else {
            callBack.onCancel();
        }
        // Released so the finished task keeps no reference to the caller.
        callBack = null;
    }
}
