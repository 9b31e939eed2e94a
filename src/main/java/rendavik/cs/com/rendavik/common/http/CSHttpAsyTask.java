/*
 * Sends a form-encoded POST on a background thread and hands the response body to a
 * CSMasterHttpCallBack on the main thread. doPost stores the context and callback, then starts the
 * task with the path and the parameter map. doInBackground puts a base address in front of the
 * path and tries at most three bases in turn. It saves the first base that answers HTTP 200 under
 * the preference key "cs_h5game_base_url", so the next request starts there. An AsyncTask can
 * execute only once, so each request needs a fresh instance, for example from newInstance.
 */
package rendavik.cs.com.rendavik.common.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 网络工具，以Post方式请求，失败时依次换用其他基础地址重试
 */
public class CSHttpAsyTask extends AsyncTask<Object, Void, String>{
    private static final int MAX_RETRY_TIME = 3;
    private Context mContext;
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Starts at 0 and rises by one after every attempt, whether it succeeded or failed. This
     * limits the loop to MAX_RETRY_TIME tries.
     */
    private int retryCount ;// 请求重试次数
    /**
     * 20000 ms, passed to setConnectTimeout, so it covers only opening the connection.
     */
    private static final int TIME_OUT = 20 *1000; // 超时时间,单位ms
    private CSMasterHttpCallBack callBack;
    private static final String TAG = "task";

    /**
     *
     * @param context
     * @param paramMap Post方式请求参数(String类型)
     * @param cb 网络请求回调接口
     */
    public void doPost(Context context, String url, Map<String, Object> paramMap,
                       CSMasterHttpCallBack cb) {
        mContext = context;
        callBack = cb;
        if (paramMap == null) {
            // 此处新建一个paramMap,确保(String.class, paramMap)有正确的输入参数
            paramMap = new HashMap<String, Object>();
        }
        // Runs doInBackground with params[0] set to the path and params[1] set to the map.
        this.execute(url, paramMap);
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        // A mutable copy, so bases that have been used can be removed without touching the shared
        // Constants array.
        List<String> baseUrls = new LinkedList<String>( Arrays.asList(Constants.BASE_ULRS));
        //初次规定第一个地址，如果成功，保存为默认baseURL
        //如果失败，通过baseUrls取下一个地址
        String baseUrl = null;
        while (result == null && retryCount < MAX_RETRY_TIME) {
            if (this.isCancelled()) { // 如果请求取消
                return null;
            }
            try{
                String path = (String) params[0];
                // The first attempt prefers the saved base. A missing or empty saved value falls
                // back to BASE_ULRS[0].
                if (retryCount == 0){
                    if ( SharedPreferenceUtil.contains(mContext,"cs_h5game_base_url") ){
                        baseUrl = (String) SharedPreferenceUtil.getPreference(mContext,"cs_h5game_base_url","");
                        if (TextUtils.isEmpty(baseUrl)){
                            baseUrl = Constants.BASE_ULRS[0];
                        }
                    }else{
                        baseUrl = Constants.BASE_ULRS[0];
                    }
                }else{
                    //重试利用baseUrls集合取下一个URL
                    baseUrl = baseUrls.get(0);
                }
                String fullUrl = baseUrl + path;
                // Example: the saved base is BASE_ULRS[1]. Attempt 1 removes it and leaves [0, 2],
                // so attempt 2 uses index 0 and attempt 3 uses index 2. If the saved base is not
                // in the list, nothing is removed and the retries use index 0, then index 1.
                baseUrls.remove(baseUrl);
                Log.e("tag", fullUrl);
                URL postUrl = new URL(fullUrl);

                HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
                connection.setConnectTimeout(TIME_OUT);
                // post方式需要设置为true
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod(SERVLET_POST);
                // 进行重定向
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Charset", "UTF-8");
                connection.connect();
                HashMap<String,Object> paramMap = (HashMap<String, Object>) params[1];
                // The parameters travel in the request body as key=value pairs joined by &.
                String param = prepareParam(paramMap);
                Log.e("tag", "请求参数：" +param);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(param.getBytes ("utf-8"));
                out.flush();
                out.close();
                // Only HTTP 200 saves the base and reads the body. Any other status leaves result
                // null, so the loop goes on to the next base.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    //记录本次成功的URL
                    SharedPreferenceUtil.savePreference(mContext,"cs_h5game_base_url",baseUrl);
                    InputStream is = connection.getInputStream() ;
                    // 读取返回数据
                    byte[] data = readStream(is);
                    result = new String(data,"UTF-8");
                    Log.e("tag","Post请求方式成功，返回数据如下："+result);
                }else{
                    Log.i("tag","Post方式请求失败");
                }
            }catch(ProtocolException e){
                // Only a failure on the last allowed attempt calls onCancel, and it does so on the
                // background thread. Earlier failures just move on to the next base.
                if (retryCount == MAX_RETRY_TIME - 1) callBack.onCancel();
            }catch (IOException e){
                e.printStackTrace();
                if (retryCount == MAX_RETRY_TIME - 1) callBack.onCancel();
            }catch (Exception e){
                if (retryCount == MAX_RETRY_TIME - 1) callBack.onCancel();
            }
            // Also runs after a success; the non-null result then ends the loop at the next check.
            retryCount++;
        }
        // Null when every attempt threw or returned a status other than 200.
        return result;
    }

    /**
     * Runs on the main thread and is skipped if the task was cancelled. onResponse receives null
     * when no attempt succeeded. Clearing callBack drops the reference after delivery.
     */
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // 此处应在返回结果时,判断NetTask是否已被取消
        if (callBack != null  && !this.isCancelled()) {
            callBack.onResponse(result);
            callBack = null;
        }
    }

    /**
     * Runs in place of onPostExecute after the task is cancelled, and reports onCancel if a
     * callback is still held.
     */
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            callBack.onCancel();
            callBack = null;
        }
    }

    // POST 方式提交参数的格式为 str1=aa&str2=bb&str3=cc
    public static String prepareParam(Map<String, ?> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            // Each value goes in through its toString, so a null value becomes the text "null".
            // The pair order follows the map's iteration order: a HashMap {a=1, b=2} may give
            // "a=1&b=2" or "b=2&a=1".
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                // value有可能也需要作转码处理,此处暂不处理
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes the
     * input. The whole body ends up in one array.
     */
    public static byte[] readStream(InputStream in) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        while ((len = in.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        byte[] data = bout.toByteArray();
        in.close();
        bout.close();
        return data;
    }

    public static CSHttpAsyTask newInstance() {
        return new CSHttpAsyTask();
    }

    /**
     * This is a compile-time constant, so using it in doInBackground above this declaration is
     * legal.
     */
    private static final String SERVLET_POST = "POST"; // POST

}
