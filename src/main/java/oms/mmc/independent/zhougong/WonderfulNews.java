/*
 * Shows a recommendations page in a WebView that falls back to a backup host and then to a bundled
 * 404 page when loading fails, and lets page script start file downloads through DownLoadService.
 * onCreate reads saved user settings and device info, starts a timer that drives the progress bar,
 * sets up the WebView and opens either the intent's "bundleurl" or the default page. openByUrl
 * loads loadUrl and probes it with a HEAD request on a worker thread. Both the probe result and
 * WebView load errors post to webHandler, which uses the isBackUp toggle to choose between the
 * backup host and the 404 asset. A bottom toolbar with a four-item grid, opened from a floating
 * button, offers back, refresh, home and forward.
 */
package oms.mmc.independent.zhougong;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import oms.mmc.service.DownLoadService;
import oms.mmc.util.GetMobileInfo;
import oms.mmc.util.IToolbarsContainer;

/**
 * 精彩推荐
 */
public class WonderfulNews extends Activity implements IToolbarsContainer {
    WebView webview;
    private ProgressBar webpb;
    private RelativeLayout main_layout;

    /**
     * Written by the JavaScript bridge and read by StartDownLoad once the posted Runnable runs on
     * the main thread.
     */
    private String downLoadAppName;
    private String downLoadFileName;
    private String downLoadURL;

    private String localPhoneType;
    private String IMEI;
    private String versionCode;

    private String loadUrl;
    private boolean isCmwap;
    private SharedPreferences skinSP;

    private String UserId;

    private String emailAdress;

    private TimerTask task;

    /**
     * Shared by the timer thread, which adds 2 on each tick, and onProgressChanged, which
     * overwrites it with the real page progress.
     */
    private int nowProgress;

    LinearLayout mBottomBar;
    ImageButton mBubbleRightView;
    GridView menuGrid;

    /**
     * Created with the activity on the main thread, so DownLoadResults and StartDownLoad run there
     * even when posted from a background thread.
     */
    private Handler dlHandler = new Handler();
    private Runnable DownLoadResults = new Runnable() {

        @Override
        public void run() {
            StartDownLoad();
        }

    };

    /**
     * Flips on each reported failure and resets on success: the first failure sets it true (try
     * the backup host), the next sets it false (show the 404 page).
     */
    private boolean isBackUp = false;
    public static final int OPEN_SUCCESS = 0;
    public static final int OPEN_BACKUP = 1;
    public static final int OPEN_FAILURE = 2;
    /**
     * Start page and home-button target; OPEN_BACKUP swaps this prefix for REPLACEURL.
     */
    private static String ORIGINALURL = "http://m.zgjm.example/Zgjm/zgjm";
    private static String REPLACEURL = "http://backup.zgjm.example";

    private class WNWebViewClient extends WebViewClient {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            Log.v("host", "host is" + host);
            Log.v("realm", "realm is" + realm);
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        /**
         * Same-host links are loaded into this WebView by hand, and returning true stops the
         * WebView from also handling the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another site opens in the browser, away from downloadJavascript
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loadUrl).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * Shares isBackUp with the HEAD probe in openByUrl, so the branch taken depends on how
         * many failures have already been reported for the current address.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("error: ", description);
            Message message = webHandler.obtainMessage();
            isBackUp = !isBackUp;
            if (isBackUp) {
                message.what = OPEN_BACKUP;
            } else {
                message.what = OPEN_FAILURE;
            }
            message.sendToTarget();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Built on the main thread, so openByUrl can be called here safely even though the messages
     * come from the probe thread.
     */
    private Handler webHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPEN_SUCCESS:
                    Log.v("webViewMeassge", loadUrl + "OPEN_SUCCESS");
                    isBackUp = false;
                    break;
                case OPEN_BACKUP:
                    // Only URLs containing ORIGINALURL have a backup: for example, ORIGINALURL
                    // followed by "?id=3" becomes REPLACEURL followed by "?id=3". Any other URL,
                    // such as one passed in "bundleurl", goes straight to the 404 page.
                    if (loadUrl.indexOf(ORIGINALURL) != -1) {
                        loadUrl = loadUrl.replace(ORIGINALURL, REPLACEURL);
                    } else {
                        loadUrl = "file:///android_asset/404.html";
                    }
                    openByUrl();
                    break;
                case OPEN_FAILURE:
                    loadUrl = "file:///android_asset/404.html";
                    openByUrl();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Re-reads isCmwap each time, so this call and the matching one in onResume follow the current
     * saved setting.
     */
    @Override
    protected void onPause() {
        isCmwap = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE).getBoolean("isCmwap", false);
        if (isCmwap) {
            WebView.disablePlatformNotifications();
        }
        super.onPause();
    }

    /**
     * Back first walks the WebView history. With no history left, it returns to Catalogue and
     * closes this screen, and the key is consumed in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键 时的操作
            if (webview != null && webview.canGoBack()) {
                webview.goBack(); // 后退
                return true;
            } else {
                Intent in = new Intent(WonderfulNews.this, Catalogue.class);
                startActivity(in);
                finish();
                return true;
            } // 已经退回到最初的页面时
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.wonderful_news);

        SharedPreferences passwdfile = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        UserId = passwdfile.getString("UserName", "");
        isCmwap = passwdfile.getBoolean("isCmwap", false);
        GetMobileInfo mobileInfo = new GetMobileInfo(this);
        localPhoneType = mobileInfo.GetMODEL();
        IMEI = mobileInfo.GetIMEI();
        loadUrl = ORIGINALURL;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences source = getSharedPreferences("suanming", Activity.MODE_PRIVATE);
        emailAdress = source.getString("userEmail_meg", "");

        // Runs every 500 ms on the timer thread after a 500 ms delay. It sends what 1 while
        // nowProgress is below 100 and what 2 (hide the bar) once it reaches 100, and the value
        // still grows by 2 on every tick.
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                if (nowProgress >= 100) {
                    message.what = 2;
                } else {
                    message.what = 1;
                }
                nowProgress = nowProgress + 2;
                Bundle bundle = new Bundle();
                bundle.putInt("newProgress", nowProgress);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 500, 500);

        // The views must be looked up before setWebViewSetting and openByUrl use webview.
        findViewById();
        setWebViewSetting();

        // A non-empty "bundleurl" extra replaces the default start page. Either way, openByUrl
        // starts the load and the probe.
        String url = getIntent().getStringExtra("bundleurl");
        if (url == null || url.equals("")) {
            openByUrl();
        } else {
            loadUrl = url;
            openByUrl();
        }

        // setToolbarsVisibility needs mBottomBar and mBubbleRightView, which buildComponents
        // assigns, so it must come after.
        buildComponents();

        setToolbarsVisibility(false);

    }

    private void setWebViewSetting() {
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.setWebViewClient(new WNWebViewClient());
        // Page script calls downloadJavascript.downLoadListener(appName, url, fileName) off the
        // main thread. The values are stored and StartDownLoad is posted to dlHandler so the
        // service starts from the main thread.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void downLoadListener(String appName, String downLoadUrl, String fileName) {

                downLoadAppName = appName;
                downLoadFileName = fileName;
                downLoadURL = downLoadUrl;

                Thread t = new Thread() {
                    @Override
                    public void run() {
                        dlHandler.post(DownLoadResults);
                    }
                };
                t.start();
            }
        }, "downloadJavascript");
        webview.requestFocus();
        // Touching the page brings back the floating button. onResume replaces this listener with
        // one that also hides the bottom bar.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mBubbleRightView.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Feeding nowProgress here makes the timer continue from the real page progress instead of
        // its own count.
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                WonderfulNews.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                nowProgress = newProgress;
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Takes no arguments, so it does not clash with Activity.findViewById(int). The right button
     * goes back to Catalogue the same way the Back key does at the first page.
     */
    private void findViewById() {
        webview = (WebView) this.findViewById(R.id.webview);
        webpb = (ProgressBar) this.findViewById(R.id.pb);
        main_layout = (RelativeLayout) this.findViewById(R.id.main_layout);

        this.findViewById(R.id.right_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(WonderfulNews.this, Catalogue.class);
                startActivity(in);
                finish();
            }
        });

    }

    // 加载 loadUrl，失败时先换备用地址，再失败则显示本地 404 页面
    private void openByUrl() {
        webview.loadUrl(loadUrl);
        Thread openUrlThread = new Thread() {
            public void run() {
                Message message = webHandler.obtainMessage();
                if (getRange() == 1) {
                    message.what = OPEN_SUCCESS;
                } else {
                    isBackUp = !isBackUp;
                    if (isBackUp) {
                        message.what = OPEN_BACKUP;
                    } else {
                        message.what = OPEN_FAILURE;
                    }
                }
                message.sendToTarget();
            }
        };
        openUrlThread.start();
    }

    private void changeProgress(int newProgress) {
        webpb.setProgress(newProgress);
    }

    final private Timer timer = new Timer();

    /**
     * Draws progress only below 95. For example, 94 is shown, while 96 leaves the bar at its last
     * value until what 2 hides it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    webpb.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    webpb.setVisibility(View.VISIBLE);
                    int newProgress = msg.getData().getInt("newProgress");
                    if (newProgress < 95) {
                        changeProgress(newProgress);
                    }
                    break;
                case 2:
                    webpb.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hides whatever button the caller passes in.
     */
    public void setBackLeftButton(ImageButton leftButton) {
        leftButton.setVisibility(View.GONE);
    }

    /**
     * Sends a HEAD request for loadUrl and returns 1 for status 200 through 210, otherwise 0. For
     * example, 204 gives 1 and 302 gives 0, because redirects are turned off. Any exception,
     * including a URL that is not HTTP, also gives 0. It does network I/O, so it is called only
     * from the worker thread in openByUrl.
     */
    private int getRange() {
        try {
            // This is a static switch, so it affects every HttpURLConnection opened later in the
            // process, not just this one.
            HttpURLConnection.setFollowRedirects(false);
            URL url = new URL(loadUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("HEAD");
            Log.v("ResponseMessage", con.getResponseMessage());
            Log.v("getContentType", con.getContentType());
            if (con.getResponseCode() >= 200 && con.getResponseCode() <= 210) {
                Log.e("RESPONCE", Integer.toString(con.getResponseCode()));
                return 1;
            } else {
                Log.v("FT", "404 ERROR");
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    /**
     * DownLoadService receives the app name, file name and URL under the extras "name", "filename"
     * and "url".
     */
    private void StartDownLoad() {
        Intent notificationIntent = new Intent(WonderfulNews.this, DownLoadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", downLoadAppName);
        bundle.putString("filename", downLoadFileName);
        bundle.putString("url", downLoadURL);
        notificationIntent.putExtras(bundle);
        startService(notificationIntent);

    }

    private void buildComponents() {

        mBubbleRightView = (ImageButton) findViewById(R.id.BubbleRightView);
        mBubbleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToolbarsVisibility(true);
            }
        });

        mBottomBar = (LinearLayout) findViewById(R.id.BottombarView);
        mBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        menuGrid = (GridView) findViewById(R.id.gridview);
        // Menu names are paired by index with menu_image_array, so the string array must not have
        // more entries than the four images.
        menuGrid.setAdapter(getMenuAdapter(getResources().getStringArray(R.array.menu), menu_image_array));
        menuGrid.setOnItemClickListener(new ItemClickListener());
    }

    boolean menu_show_flag = false;
    /**
     * Order matches the positions handled in ItemClickListener: back, refresh, home, forward.
     */
    int[] menu_image_array = { R.drawable.previous32, R.drawable.refesh, R.drawable.home32, R.drawable.next32 };

    /**
     * Builds one map per menu name, keyed "itemImage" and "itemText", which SimpleAdapter binds to
     * item_image and item_text in item_menu.
     */
    private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        return new SimpleAdapter(this, data, R.layout.item_menu, new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
    }

    /**
     * Showing slides the bar in and hides the floating button. Hiding has no animation and brings
     * the button back.
     */
    private void setToolbarsVisibility(boolean isVisibility) {
        if (isVisibility) {
            mBottomBar.setVisibility(View.VISIBLE);
            mBottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
            mBubbleRightView.setVisibility(View.GONE);
            menu_show_flag = true;
        } else {
            menu_show_flag = false;
            mBottomBar.setVisibility(View.GONE);
            mBubbleRightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh and home go through openByUrl, so they get the probe and fallback again. Back and
     * forward only move through the WebView history.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:// 返回
                    navigatePrevious();
                    break;
                case 1:// 刷新
                    if (webview.getOriginalUrl() != null) { // before any page has loaded, the asked one is refreshed
                        loadUrl = webview.getOriginalUrl();
                    }
                    openByUrl();
                    break;
                case 2:// 回首页
                    // Returns to the start page, which also re-enables the backup-host swap for
                    // it.
                    loadUrl = ORIGINALURL;
                    openByUrl();
                    break;
                case 3:// 继续
                    navigateNext();
                    break;
                default:
                    break;
            }
        }

    }

    private void navigatePrevious() {
        if (webview != null) {
            webview.goBack();
        }
    }

    private void navigateNext() {
        if (webview != null) {
            webview.goForward();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.v("FTFTFT", requestCode + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + resultCode);
        if (resultCode == RESULT_OK) {
            Log.v("FT", "RESULT_OK");

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Pages opened from the bookmark settings load directly, skipping openByUrl's probe and
     * fallback. Clearing "gobm" afterwards makes each saved bookmark load only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isCmwap = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE).getBoolean("isCmwap", false);
        if (isCmwap) {
            WebView.enablePlatformNotifications();
            webview.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
            Log.v("WebView", "is cmwap");
        }
        webview.requestFocus();

        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mBottomBar.setVisibility(View.GONE);
                mBubbleRightView.setVisibility(View.VISIBLE);
                return false;
            }
        });

        Log.v("DFTTF", "onResume");
        SharedPreferences data = getSharedPreferences("bookmark", Activity.MODE_WORLD_READABLE);
        boolean gobm = data.getBoolean("gobm", false);
        String gourl = data.getString("bmurl", "");
        if (gobm) {
            webview.loadUrl(gourl);
            SharedPreferences.Editor editor = getSharedPreferences("bookmark", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("gobm", false);
            editor.commit(); // 提交
        }
    }

    /**
     * Stops the timer thread so it no longer posts progress messages after this screen closes.
     */
    public void finish() {
        task.cancel();
        timer.cancel();
        super.finish();
    }

    @Override
    public void hideToolbars() {
    }
}
