/*
 * Hosts a game page inside a full-screen GameWebView and drives its startup. onCreate sets up the
 * window flags, fits the layout around a notch, configures the WebView and then checks the
 * network. Once the device is online, androidSDKinit posts device data and saves the server's
 * settings, and the permission request then leads to reallInit. reallInit starts the helper SDKs
 * and, on the first network callback, the login. The lifecycle, key and result callbacks forward
 * events to those helpers and to the WebView, and the gameId and referer read in onCreate are
 * passed along to them.
 */
package rendavik.cs.com.rendavik;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.util.OaIdUtils;

import app.lifecycle.AutomaticManager;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSExitCallback;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.dialog.CSMasterPrivateDialog;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;
import rendavik.cs.com.rendavik.http.NetworkChange;
import rendavik.cs.com.rendavik.impl.ImageDowload;
import rendavik.cs.com.rendavik.util.BaiduDataUtils;
import rendavik.cs.com.rendavik.util.CSExitDialog;
import rendavik.cs.com.rendavik.util.CSPermissionManager;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.ConfigUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.GDTSDKUtil;
import rendavik.cs.com.rendavik.util.GismSDKUtil;
import rendavik.cs.com.rendavik.util.KeyBoardListener;
import rendavik.cs.com.rendavik.util.KuaishouSDKUtil;
import rendavik.cs.com.rendavik.util.L;
import rendavik.cs.com.rendavik.util.LoginUtils;
import rendavik.cs.com.rendavik.util.MMKVUtil;
import rendavik.cs.com.rendavik.util.NetworkUtil;
import rendavik.cs.com.rendavik.util.OrderUtils;
import rendavik.cs.com.rendavik.util.ScrnFitUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import rendavik.cs.com.rendavik.util.TTChannelUtils;
import rendavik.cs.com.rendavik.util.ThirdPartyLoginUtils;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;
import rendavik.cs.com.rendavik.util.WebViewUpload;
import rendavik.cs.com.rendavik.util.WebViewUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Log tag shared by most log calls in this activity.
	 */
	public static String TAG = "MainActivity";

	/**
	 * webView container
	 */
	private GameWebView contentWebView = null;

	/**
	 * Time in milliseconds of the last back press that showed the "press again" toast; 0 until the
	 * first such press.
	 */
	private long exitTime = 0;
	/**
	 * Static, so it outlives the activity; it records which Application already has an
	 * AutomaticManager.
	 */
	private static Application trackedApplication;
	private CSExitDialog exitDialog;
	/**
	 * Set to this in onCreate, before any network callback reads it.
	 */
	protected Activity mContext;
	final int REQUEST_PHONE_STATE = 1;
	private final int READ_PHONE_REQUEST_CODE = 42000;
	private final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 42001;

	/**
	 * 根据配置 cs_fullScreen 开启全屏模式（隐藏状态栏，内容延伸到刘海处）
	 */
	public void hideStatusBar(Activity activity) {
		// The cs_fullScreen meta-data flag gates everything below; when it is false the window
		// keeps its status bar.
		boolean isFullScreen = ConfigUtil.getMetaDateKV(this,"cs_fullScreen");
		Log.e(TAG, "cs_fullScreen:" + isFullScreen);
		if (!isFullScreen){
			return;
		}
		if (activity == null) {
			return;
		}
        Window window = activity.getWindow();

        if (window == null) {
            return;
        }
        // FLAG_FULLSCREEN hides the status bar at window level, and the decor flags let content
        // lay out beneath it without jumping when bars show or hide.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);

		WindowManager.LayoutParams attributes = window.getAttributes();
		// Android P 以上，将全屏模式的设置到刘海处
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// SHORT_EDGES lets the content extend into the cutout area on API 28 and above; older
			// levels only get the fullscreen flags.
			attributes.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		window.setAttributes(attributes);
	}

	/** hw navigation bar start */
	public boolean isNavigationBarShow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			// On API 17 and above, the bar counts as shown when the usable height differs from the
			// physical height; for example, real 2340 against usable 2214 gives true.
			Display d = getWindowManager().getDefaultDisplay();

			Point realTotal = new Point();
			Point real = new Point();

			d.getSize(real);
			d.getRealSize(realTotal);
			return realTotal.y != real.y;
		} else {
			// Before API 17 there is no real-size query, so a device with neither a permanent menu
			// key nor a back key is taken to draw soft keys.
			boolean hasMenuKey = ViewConfiguration.get(this)
					.hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap
					.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (!hasMenuKey && !hasBackKey) {

				return true;
			}

			return false;
		}
	}

	/**
	 * Returns 0 when isNavigationBarShow reports no bar; otherwise returns the platform's
	 * navigation_bar_height dimension in pixels.
	 */
	public int getNavigationBarHeight() {

		boolean isNavigationBarShow = isNavigationBarShow();
		if (!isNavigationBarShow) {
			return 0;
		}
		Resources resources = getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");

		return resources.getDimensionPixelSize(resourceId);
	}

	public boolean checkDeviceHasNavigationBar(Context context) {
		// Starts from the framework's config_showNavigationBar resource; if that resource id is
		// missing, it stays false.
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			// The property qemu.hw.mainkeys overrides the resource: "1" means hardware keys and no
			// bar, "0" forces a bar, and any other value keeps the resource result.
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");

			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass,
					"qemu.hw.mainkeys");

			if ("1".equals(navBarOverride)) {

				Log.d("tag", "不存在虚拟按键");

				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {

				Log.d("tag", "存在虚拟按键,其高度:" + getNavigationBarHeight(this));

                // Needs setContentView to have run first, since it looks up am_ll in the inflated
                // layout.
                LinearLayout am_ll = findViewById(R.id.am_ll);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) am_ll
                        .getLayoutParams();

                boolean isFullScreen = ConfigUtil.getMetaDateKV(this,"cs_fullScreen");

				Log.e(TAG, "cs_fullScreen:" + isFullScreen);

				if (hasNotchInScreen(this)){

					// The bottom margin becomes the notch height minus 10; a notch 80 px tall
					// gives a 70 px margin on am_ll's existing params.
					lp.setMargins(0, 0, 0, getNotchSize(this)[1]-10);

				}

				hasNavigationBar = true;

			}

		} catch (Exception e) {

			// Any failure of the reflection calls is only printed, and the value read from the
			// resource is returned.
			e.printStackTrace();

		}
		return hasNavigationBar;
	}

	/**
	 * Unlike the public overload, this does not check whether the bar is shown, so it reports the
	 * dimension even when no bar is drawn.
	 */
	private int getNavigationBarHeight(Activity activity) {

		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		return resources.getDimensionPixelSize(resourceId);

	}

	private AudioManager audioManager;
	/**
	 * Audio fields are declared but never assigned in this class.
	 */
	private android.media.AudioManager.OnAudioFocusChangeListener listener;
	/**
	 * Kept as a field so onActivityResult can hand image-picker results back to the same chrome
	 * client.
	 */
	private WebViewUpload chromeClient;
	private ImageView iv_welcome;
	/**
	 * Spacer view that scrnFitConf sizes to the notch height.
	 */
	private TextView tv_fit;
	private AlertDialog.Builder builder;
	private LinearLayout am_ll ;
	private  FrameLayout frameLayout ;
	private String gameId;
	private String channel;

	/**
	 * 通过华为内部类 HwNotchSizeUtil 判断当前设备是否有刘海屏
	 * @param context
	 * @return true 有刘海屏；类或方法不存在、调用失败时返回 false
	 */
	public static boolean hasNotchInScreen(Context context){
		boolean ret = false;
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// Returns through finally, so every exception is swallowed and the default false is
			// returned on devices without HwNotchSizeUtil.
			ret = (boolean)get.invoke(HwNotchSizeUtil);
		}catch (ClassNotFoundException e){
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		}catch (NoSuchMethodException e){
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		}catch (Exception e){
			Log.e("test", "hasNotchInScreen Exception");
		}finally {
			return ret;
		}

	}

	/**
	 * 通过华为内部类 HwNotchSizeUtil 获取刘海屏尺寸，失败时返回 {0, 0}
	 */
	public static int[] getNotchSize(Context context){
		// {width, height} of the notch; the default {0, 0} is returned whenever reflection fails,
		// so callers may always index [1].
		int[] ret = new int[]{0, 0};
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[])get.invoke(HwNotchSizeUtil);
		}catch (ClassNotFoundException e){
			Log.e("test", "getNotchSize ClassNotFoundException");
		}catch (NoSuchMethodException e){
			Log.e("test", "getNotchSize NoSuchMethodException");
		}catch (Exception e){
			Log.e("test", "getNotchSize Exception");
		}finally {
			return ret;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 隐藏statusbar
		this.setTranslucentStatus();
		// Window features and flags are set before super.onCreate and setContentView, because
		// requestWindowFeature has no effect once content is added.
		hideStatusBar(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
				);


		super.onCreate(savedInstanceState);
		// 每个进程只注册一个前后台监听，重新打开游戏时不再重复注册
		if (trackedApplication != getApplication()) {
			trackedApplication = getApplication();
			new AutomaticManager(trackedApplication);
		}
		// 使用MMKV存储时，保存任何数据之前先初始化
		if (SharedPreferenceUtil.userMMKV) {
			// Must come before any SharedPreferenceUtil write when the MMKV backend is selected.
			MMKVUtil.init(this);
		}


		L.e("tag","当前华为设备是否有刘海屏:"+hasNotchInScreen(this));
		L.e("tag","当前华为设备刘海屏高度:"+getNotchSize(this)[1]);

		_window = getWindow();

		WindowManager.LayoutParams params = _window.getAttributes();
        // IMMERSIVE_STICKY keeps the navigation keys hidden; after a swipe they return only
        // briefly.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //隐藏虚拟按键（底部栏）
        _window.setAttributes(params);

		isNavigationBarShow();

		Log.d("tag", "nviBarHeight:" + getNavigationBarHeight());

		mContext = this;

		// Views are looked up only after this call; checkDeviceHasNavigationBar below depends on
		// am_ll existing.
		setContentView(R.layout.activity_main);
		checkDeviceHasNavigationBar(this);

		KeyBoardListener.getInstance(this).init();

		gameId = ChannelUtil.getGameId(this);
		// The referer is the channel id; it is passed to the permission manager, the helper SDKs,
		// the login and order queries, and stored in Constants.CHANNID.
		referer = TTChannelUtils.getChannelId(this);

		am_ll = findViewById(R.id.am_ll);

		frameLayout = findViewById(R.id.frameLayout);

		contentWebView = findViewById(R.id.webview);

		iv_welcome = findViewById(R.id.iv_welcome);
		
		tv_fit = findViewById(R.id.tv_fit);
		// Runs after tv_fit is found, because it changes tv_fit's layout params.
		scrnFitConf();

		boolean isFullScreen = ConfigUtil.getMetaDateKV(this,"cs_fullScreen");
		Log.e(TAG, "cs_fullScreen:" + isFullScreen);

		hasNotchInScreen(this);

		OaIdUtils.initApplication(this.getApplication());
		// Starts an OAID lookup; the callback only logs the value, and androidSDKinit asks again
		// after its response.
		OaIdUtils.initOAID(this, new OaIdUtils.CSOAIDCallBack() {
			@Override
			public void getOAIDSuccess(String oaid) {

				Log.e(TAG,"initOAID:"+oaid);
			}
		});


		GDTSDKUtil.init(this, 	TTChannelUtils.getChannelId(this));


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lets the page's WebView store third-party cookies; below API 21 the default applies.
			CookieManager.getInstance().setAcceptThirdPartyCookies(contentWebView, true);
		}

		Log.e(TAG, "------------------------------onCreate");
		WebViewUtils.getIntance().webviewSetting(contentWebView,	this);

		// The same WebViewUpload instance is installed as chrome client and kept for
		// onActivityResult.
		chromeClient = new WebViewUpload(this);
		contentWebView.setWebChromeClient(chromeClient);

		// Starts the chain that leads to androidSDKinit, the permission request and reallInit.
		checkNetWorkConnected();

		// 未同意隐私协议时，隐私弹窗显示在启动弹窗之上
		if (!SharedPreferenceUtil.getProtocolState(this)) {
			// Shown after checkNetWorkConnected so that, when the agreement is unaccepted, this
			// dialog lies over the network or startup dialogs.
			new CSMasterPrivateDialog(this).show();
		}

		// The remaining lines only log which WebView implementation is in use and do not affect
		// behaviour.
		String packageName = contentWebView.getClass().getPackage().getName();

		if (packageName.startsWith("com.android.webview")) {

			Log.e(TAG, "1----------------------------Chromium WebView");
		} else {

			Log.e(TAG, "1----------------------------当前是原生 WebView");
		}

		if (packageName.startsWith("com.android.webview")) {
			Log.e(TAG, "当前是原生 WebView");
		} else {
			Log.e(TAG, "当前是 Chromium WebView");
		}

		// for debug
		String userAgent = contentWebView.getSettings().getUserAgentString();
		if (userAgent.contains("Chrome") || userAgent.contains("WebView")) {
			Log.e(TAG, "----------------------------当前是 Chromium WebView");
		} else {
			Log.e(TAG, "----------------------------当前是原生 WebView");
		}
	}

	/**
	 * 联网检测
	 */
	private void checkNetWorkConnected() {
		// 联网检测
		if (!NetworkUtil.isNetworkConnected(this)) {
			// The builder is reused across retries; each call sets the title, message and buttons
			// again, then shows a new dialog.
			if (null == builder)
				builder = new AlertDialog.Builder(this);
			builder.setTitle("网络异常提示");
			builder.setMessage("检测到当前网络异常或已断开，请您确保手机处于良好的网络状态,"
					+ "连接至可靠的Wi-Fi或移动数据网络。 ");
			builder.setPositiveButton("重试一下",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Retry simply runs the whole check again; if the device is
									// still offline, the dialog reappears.
									checkNetWorkConnected();
								}
							});

			builder.setNegativeButton("退出游戏",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The exit button ends the process, so the rest of the app
									// does not continue offline.
									android.os.Process.killProcess(android.os.Process.myPid()); //结束当前进程
									System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
									killAllProcess(MainActivity.this);
								}

							});
			// Not cancelable, so the user must choose either retry or exit.
			builder.setCancelable(false);// 设置返回键不能取消对话框
			builder.show();
		} else {
			// Online path: the init post is sent first, and then permissions are requested without
			// waiting for its response.
			androidSDKinit();
			CSPermissionManager.getInstance().applyPermission(this, gameId,
					referer, new CSPermissionManager.CompleteCallBack() {
						@Override
						public void finishResult(boolean isSuccess) {
							// reallInit runs whatever isSuccess is, so denied permissions still
							// lead on to initialisation.
							reallInit();
						}
					});
		}

	}

	private void killAllProcess(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses(); //获取运行的App进程
		// Logs each running process, then kills every process except this one, and this one last.
		for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList){   //遍历进程
			String strAppProcess = "AppProcess name==" + appProcess.processName;
			Log.e("killAllProcess", strAppProcess);
			if (appProcess.pid != android.os.Process.myPid()){  //保留应用自身进程
				//杀死其他进程
				android.os.Process.killProcess(appProcess.pid);
			}
		}
		//自身进程也要干掉
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private String referer;

	/**
	 * 真正的初始化操作
	 */
	void reallInit() {

		ThirdPartyLoginUtils.initSDK(this);
		BaiduDataUtils.setPrivacyStatus();

		// The channel id is published globally before any helper SDK is started.
		Constants.CHANNID = referer;
		L.e("tag", "gameid:"+gameId);
		// An empty gameId stops here, so none of the SDKs, the network observer or the login below
		// are set up.
		if (TextUtils.isEmpty(gameId)){
			Toast.makeText(this, "游戏id不能为空,请在配置中填写",Toast.LENGTH_LONG).show();
			return;
		}
		L.e("tag", "渠道id:"+referer);


		// 初始化今日头条sdk
		ToutiaoSDKUtils.initToutiao(this, referer);
		// 初始化快手sdk
		KuaishouSDKUtil.init(this,  referer);
		// 快手激活事件
		KuaishouSDKUtil.logAppActive();

		GismSDKUtil.init(getApplication(), referer);


		// 注册长按监听
		contentWebView.setOnLongClickListener(new ImageDowload(this, contentWebView));

		// Called after GismSDKUtil.init above; the returned value is not used here.
		GismSDKUtil.getOaid();

		NetworkChange.registerReceiver(this,
				new NetworkChange.NetStateChangeObserver() {
					@Override
					public void onWifiConnect() {
                        // isOpenLogin makes startLogin run only once, on whichever of the Wi-Fi or
                        // mobile callbacks comes first; later reconnects are ignored.
                        if (isOpenLogin){
                            return;
                        }
						LoginUtils.getIntance().startLogin(MainActivity.this,
								iv_welcome, contentWebView,
								CSPermissionManager.device_imei, referer);
                        isOpenLogin = true;
					}

					@Override
					public void onMobileConnect() {
                        if (isOpenLogin){
                            return;
                        }
						LoginUtils.getIntance().startLogin(MainActivity.this,
								iv_welcome, contentWebView,
								CSPermissionManager.device_imei, referer);
                        isOpenLogin = true;
					}

					@Override
					public void onDisconnect() {
						// A disconnect only shows a toast; the login flag is not reset.
						Toast.makeText(MainActivity.this, "当前网络不可用，请重新连接网络!",Toast.LENGTH_LONG).show();
					}
				});

        // Order polling starts only in H5-page mode.
        if (Constants.ISH5PAGESDK){
            OrderUtils.initOrderQuery(mContext,gameId,
                    TTChannelUtils.getChannelId(mContext));
        }
	}
    /**
     * Set by the first connect callback in reallInit and never cleared, so it stays true for the
     * life of this activity.
     */
    private boolean isOpenLogin = false;
    public void androidSDKinit(){
        HashMap<String, String> params = new HashMap<>();

        params.put("package", getPackageName());

		Log.e(TAG, "--------androidSDKinit--------");


		params.put("app_versionName", ""+ConfigUtil.getVersionName(MainActivity.this));
		params.put("app_versionCode", ""+ConfigUtil.getVersionCode(MainActivity.this));
		params.put("app_name", ""+ DevicesUtil.getAppName(MainActivity.this));

		// putAll runs last, so any key from the public device data replaces the package, version
		// or name entry with the same key.
		params.putAll(DevicesUtil.getpublicData(this));


        String androidSDKinitURL = "https://api.gamehost.example/h5/api.php?m=sdk&c=customapi&a=getDataByGid&postfix=androidSDKinit";
        CSHttpRequestAsyTask.newInstance().doPost(androidSDKinitURL, params, new
                CSMasterHttpCallBack() {



                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(TAG, "androidSDKinit :" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when status is missing; the catch then skips the later
                            // OAID call as well.
                            int status = jsonObject.getInt("status");
                            if (status==1){

                                JSONObject data = jsonObject.optJSONObject("data");
                                // With status 1 but no data object, this return also skips the
                                // OAID call below.
                                if (data == null){
                                    return;
                                }
                                String oaidCert = data.optString("certificate_serial_number");
                                if (oaidCert!=null&&!oaidCert.equals("")){
                                    SharedPreferenceUtil.savePreference(mContext,"oaidCert",oaidCert);
                                }


                                String csPayReferer = data.optString("pay_referer");
                                // pay_referer is stored only when it begins with "http"; otherwise
                                // any earlier saved value stays.
                                if ((!TextUtils.isEmpty(csPayReferer)&&csPayReferer.startsWith("http"))){

                                    SharedPreferenceUtil.savePreference(mContext,"cs_pay_referer",csPayReferer);
                                }

                                String csPayReportType = data.optString("pay_report_type");
                                if (!TextUtils.isEmpty(csPayReportType)){
                                    SharedPreferenceUtil.savePreference(mContext,"pay_report_type",csPayReportType);
                                }
                                String sdkdebug = data.optString("debug");
                                // Any non-empty debug value, even "0", turns on debug logging for
                                // the process.
                                if (!TextUtils.isEmpty(sdkdebug)){
                                    L.isDebug = true;
                                }
                            }

                            // Runs for any status value, as long as the JSON parsed and the data
                            // check above did not return.
                            OaIdUtils.initOAID(MainActivity.this, new OaIdUtils.CSOAIDCallBack() {
                                @Override
                                public void getOAIDSuccess(String oaid) {

                                    Log.e(TAG,"androidSDKinit oaid getOAIDSuccess : "+oaid);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("tag", "onResume");
		// toutiao sdk onResume
		ToutiaoSDKUtils.toutiaoResume(this);
		// gamesdk GDT
		GDTSDKUtil.logStartApp(this);
		// 快手
		KuaishouSDKUtil.kuaishouOnResume(this);
		// Each resume forwards to the helper SDKs before the WebView resumes, so their resume
		// events precede page activity.
		GismSDKUtil.onLaunchApp();

		contentWebView.onResume();
		if (contentWebView != null) {
			// resumeTimers restarts JavaScript timers for all WebViews in the process, not only
			// this one.
			contentWebView.resumeTimers();
		}
		// 设置横竖屏方向
		ChannelUtil.setScreenDirection(this);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e(TAG, "SDK 当前屏幕是竖屏");
		} else {
            Log.e(TAG, "SDK 当前屏幕是横屏屏");
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.e("tag", "stop");
		super.onStop();
	}

	private Window _window;
    private void setTranslucentStatus() {
        // Also requests FEATURE_NO_TITLE, so it must run before setContentView; the keep-screen-on
        // flag stops the screen from sleeping during play.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (Constants.ISH5PAGESDK) {
				// Double-press rule: with exitTime 10000, a press at 11500 (1500 ms apart)
				// finishes, while one at 12500 only shows the toast again and resets exitTime.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出游戏",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			} else {
				// Outside H5 mode, each back press builds a new exit dialog, and finish runs only
				// from its exit callback.
				exitDialog = new CSExitDialog(this);
				exitDialog.setExiCallback(new CSExitCallback() {
					@Override
					public void onExit() {
						finish();
					}
				});
				exitDialog.show();
			}
			return true;
		}



		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Every permission result is forwarded with gameId and referer, and the manager's
		// completion callback is what leads to reallInit.
		CSPermissionManager.getInstance()
				.onRequestPermissionsResult(this, requestCode, permissions,
						grantResults, gameId, referer);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregistered here because the receiver was registered in reallInit with this activity.
		NetworkChange.unRegisterReceiver(this);

		GismSDKUtil.onExitApp();

		// 销毁webview
		if (contentWebView != null) {
			// Destroying the WebView frees the page and its native resources once the activity
			// ends.
			contentWebView.destroy();
		}

		if (exitDialog != null) {
			// Dismissed so the dialog does not outlive its window.
			exitDialog.dismiss();
			exitDialog = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("tag", "微信支付activity回调");
		// WebViewUpload.REQUEST_CODE is the image-picker result for the page's file upload. Every other
		// request code is read as a payment result when it brings an intent; all go on to the
		// third-party login.
		if (requestCode == WebViewUpload.REQUEST_CODE) {// 上传图片到webview
			if (chromeClient != null) {
				chromeClient.uploadImgFromSysPhotos(resultCode, data);
			}
		} else if (data != null) {
			// 微信支付回调
			Bundle bundle = data.getExtras();
			// A missing extras bundle gives a null result, which is treated like a non-success.
			String result = bundle == null ? null : bundle.getString("resultCode");

			// "success" is compared ignoring case, so "SUCCESS" also counts as a paid order.
			if (!TextUtils.isEmpty(result)
					&& result.equalsIgnoreCase("success")) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
				// 支付后重新查询订单
				OrderUtils.payOrderQeury(this, gameId, referer);
			} else if (Constants.LOGIN_TYPE == 0) {
				Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
			}
		}

		/** 第三方登录回调 */
		ThirdPartyLoginUtils.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onPause() {
		Log.e("tag", "onPause");
		super.onPause();
		// toutiao sdk onPause
		ToutiaoSDKUtils.toutiaoPause(this);
		KuaishouSDKUtil.kuaishouOnPause(this);

		// Pauses the WebView's page, which is resumed again in onResume.
		contentWebView.onPause();

	}

	/**
	 * 刘海屏全面屏等异形屏
	 */
	private void scrnFitConf() {
		// With no notch reported, tv_fit keeps its layout visibility untouched.
		if (!ScrnFitUtil.isExistBang(this)) {
			return;
		}
		int height = ScrnFitUtil.gainBangHeight(this);
		// The spacer's height becomes the notch height; for example, 90 px gives a visible 90 px
		// strip, while 0 or less hides it.
		if (height > 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_fit
					.getLayoutParams();
			lp.height = height;
			tv_fit.setLayoutParams(lp);
			tv_fit.setVisibility(View.VISIBLE);
			Log.e("tag", "height:" + height);
		} else {
			tv_fit.setVisibility(View.GONE);
		}

	}
}
