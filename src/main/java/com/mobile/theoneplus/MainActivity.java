/*
 * Hosts the app's single web fragment and a launch splash overlay with a countdown. onCreate sends
 * a version request that stores server hosts and, when an update is flagged, posts an
 * H5ChangeEvent that onMainThreadEvent handles by downloading a new zip. It also checks the APK
 * version, loads the fragment from the bundled asset or an unpacked index file, and requests
 * config to show a cached cover image. Splash ticks go from timeTaskLoopSingle through
 * mHandlerTimer until hideAdsView removes launcherView. ConnectStateService is started while the
 * app is in front and stopped when onStop finds the process no longer foreground.
 */
package com.mobile.theoneplus;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mobile.theoneplus.http.BaseHttpCallback;
import com.mobile.theoneplus.service.ConnectStateService;
import com.mobile.theoneplus.utils.ActivityUtils;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.DataSource;
import com.mobile.theoneplus.utils.HybridVersionUpdateService;
import com.mobile.theoneplus.utils.RequestController;
import com.mobile.theoneplus.utils.SharedPreferencesUtils;
import com.mobile.theoneplus.utils.TimeTaskLoopSingle;
import com.mobile.theoneplus.utils.ToastUtil;
import com.mobile.theoneplus.utils.UpdateManager;
import com.mobile.theoneplus.utils.Utils;
import com.mobile.theoneplus.view.BaseActivity;
import com.mobile.theoneplus.view.widget.webview.LWebViewFragment;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MainActivity extends BaseActivity {
    private String url = "file:///android_asset/index.html";
    private LoadingDialog progressDialog;
    ViewGroup adsLayout;
    TextView adsText;
    TextView       tv_daotime;
    ViewGroup ll_time;
    /**
     * Created in initAdvView, so imageClose, the close click and onResume all depend on
     * initAdvView having run first.
     */
    private TimeTaskLoopSingle timeTaskLoopSingle;
    Intent     server       = null;
    /**
     * Seconds shown on the countdown label. From 3, the ticks show 2s, 1s and 0s, and the fourth
     * tick finds it at zero and hides the overlay.
     */
    int        timenum      = 3;
    /**
     * Static, so it survives across MainActivity instances. onPause and showAdsImg set it; when
     * onResume finds it set, it clears it, stops the countdown and makes launcherView fully
     * transparent, so the splash does not come back on return.
     */
    private static boolean isNotFirstTimeEnter = false;
    AsyncTask  asyncTask    = null;
    /**
     * Filled from the version response in checkForUpdate. The H5ChangeEvent handler reads these
     * values together with force_update, so it relies on that response having been parsed first.
     */
    private String zip_url, version;
    @BindView(R.id.content_frame)            FrameLayout contentFrame;
    @BindView(R.id.launcher_view)            View        launcherView;
    private boolean force_update;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version request goes out before the fragment is loaded. Its response sets hosts in
        // Constants and may start the hybrid zip download.
        checkForUpdate();
        RequestController.getApkVersion(new BaseHttpCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // UpdateManager receives handler, through which a message with what == 2 finishes
                // this activity.
                new UpdateManager(MainActivity.this, response.body(), handler).checkUpdate();
            }
        });
        // A previously unpacked index file takes precedence over the asset page. Both branches add
        // the fragment at position 2; only url and Constants.loadFile differ.
        if (Utils.getIndexFile().exists()) {
            url = "file://" + Utils.getIndexFile().getPath();
            Constants.loadFile = true;
            selectItem(2);
        } else {
            selectItem(2);
        }
        // Must run before showAdsImg or imageClose, which use the views and timer it creates. The
        // config request below is asynchronous, so its callbacks always come later.
        initAdvView();
        server = new Intent(this, ConnectStateService.class);
        startService(server);
        RequestController.requestConf(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // An empty body skips the cover image and starts the countdown directly.
                if (TextUtils.isEmpty(response.body())) {
                    imageClose();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int msg_code = jsonObject.optInt("msg_code");
                    // Only msg_code 9004 stores a new cover URL. Any other code, a parse error or
                    // a network error still shows whatever cover was cached before.
                    if (msg_code == 9004) {
                        SharedPreferencesUtils.setAdsImg(jsonObject.getJSONObject("data").optString("android_cover"));
                        showAdsImg();
                    } else
                        showAdsImg();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showAdsImg();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showAdsImg();
            }
        });




        // A non-empty saved path means a zip was downloaded earlier but not yet unpacked; without
        // one, onCreate ends here.
        if(TextUtils.isEmpty(SharedPreferencesUtils.getNewZipUrl())) return;
        File downloadFile = new File(SharedPreferencesUtils.getNewZipUrl());
        asyncTask =new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                Timber.e("在background 中解压包");
                HybridVersionUpdateService.unZipFile(downloadFile);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                Timber.e("解压包完成");
                // Clearing the path stops the next launch from unpacking the same zip again.
                // reloadUrl then points the fragment at the new index file.
                SharedPreferencesUtils.setNewZipUrl("");
                reloadUrl();
                super.onPostExecute(aBoolean);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Each start requests portrait and opens a Flurry session, which is paired with
        // onEndSession in onStop.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isNotFirstTimeEnter){
            isNotFirstTimeEnter=false;
            timeTaskLoopSingle.stopHandler();
            launcherView.setAlpha(0.0f);
        }
        if(!Constants.isAppInFont) {//如果不在前台的话，那么跳进来要开启service
            Constants.isAppInFont = true;
            // Recreates the intent when the field is null, so startService always receives one.
            if(server==null){
                server=new Intent(this, ConnectStateService.class);
            }
            startService(server);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        isNotFirstTimeEnter = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        // onStop also runs when another activity of this app covers this one, so the service is
        // stopped only when the process has left the foreground. Setting isAppInFont to false lets
        // the next onResume restart it.
        if(!isAppOnForeground()) {
            Timber.e("转到后台");
            Constants.isAppInFont = false;
            stopService(server);
            Constants.isCloseByManual=false;
        }
    }

    /**
     * Shows the countdown label and, when a cover URL is cached, loads it into ads_img with Glide.
     * Either way it starts the countdown through imageClose and sets isNotFirstTimeEnter, so a
     * later onResume ends the splash at once.
     */
    private void showAdsImg() {
        String adsImg = SharedPreferencesUtils.getAdsImg();
        isNotFirstTimeEnter = true;
        ll_time.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(adsImg)) {
            imageClose();
        } else {
            adsLayout.setVisibility(View.VISIBLE);
            ImageView transition_img = findViewById(R.id.ads_img);
            Glide.with(this)
                    .load(adsImg)
                    .asBitmap()
                    .centerCrop()
                    .into(transition_img);
            imageClose();
        }
    }

    /**
     * GONE removes the whole launcher overlay from layout, which ends the splash.
     */
    private void hideAdsView() {
        launcherView.setVisibility(View.GONE);
    }

    private void initAdvView() {
        timeTaskLoopSingle = new TimeTaskLoopSingle();
        adsLayout = findViewById(R.id.ads_layout);
        adsText = findViewById(R.id.ads_title);
        tv_daotime = findViewById(R.id.tv_daotime);
        ll_time = findViewById(R.id.ll_daotime);

        // The countdown pill gets a rounded, translucent background built in code: 6dp corners
        // converted to pixels, filled with the color_b3000000 resource.
        int radius = Utils.dip2px(6);
        int bgColor = ContextCompat.getColor(this, R.color.color_b3000000);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(radius);
        ll_time.setBackgroundDrawable(bg);
        // Tapping the countdown skips the splash: the ticks are stopped first, so none arrives
        // after the overlay is gone.
        ll_time.setOnClickListener(v -> {
                timeTaskLoopSingle.stopHandler();
                hideAdsView();
        });
    }

    /**
     * Starts the countdown. Each callback from timeTaskLoopSingle posts an empty message to
     * mHandlerTimer, so label updates run on the looper that created that handler. The value 2 is
     * passed to startHandler unchanged.
     */
    private void imageClose() {
        timeTaskLoopSingle.setMyConnectCallBack(() -> {
            Message message = new Message();
            mHandlerTimer.sendMessage(message);
        });
        timeTaskLoopSingle.startHandler(2);
    }

    // 广告倒计时，每次回调减一秒，到零时隐藏广告
    @SuppressLint("HandlerLeak")
    private Handler mHandlerTimer = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive after zero also land here; they keep the label at 0s and repeat
            // the stop and hide.
            if(timenum <= 0) {
                tv_daotime.setText("0s");
                timeTaskLoopSingle.stopHandler();
                Timber.e("hide ads");
                hideAdsView();
            } else {
                timenum--;
                tv_daotime.setText(timenum+"s");
            }
        }

    };

    /**
     * Finds this app's process by package name and returns true only when its importance is
     * IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }



    /**
     * A message with what == 2 finishes the activity with a slide transition. Returning true marks
     * every message as handled, including the ignored ones.
     */
    Handler handler = new Handler(message -> {
        switch (message.what) {
            case 2:
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
                break;
            default:
                break;
        }
        return true;
    });

    private int lastPosition = -1;


    /**
     * The fragment is replaced only while the activity is not destroyed, but lastPosition is
     * recorded either way.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectItem(int position) {
        if(!isDestroyed())
            replaceFragment(position);
        lastPosition=position;
    }


    /**
     * WebServerConnectEvent posts are received here and ignored.
     */
    @Subscribe
    public void onEventMainThread(WebServerConnectEvent webServerConnectEvent) {

    }

    /**
     * 获取app version 和版本更新info
     */
    private void checkForUpdate() {
        RequestController.getVersion(new BaseHttpCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Missing keys yield empty strings or false through the opt getters, and those
                    // values are passed to Constants unchanged.
                    String psb_url = jsonObject.optString("current_host");
                    zip_url =   jsonObject.optString("zip_url");
                    boolean isUpdate = jsonObject.optBoolean("is_update");
                    force_update = jsonObject.optBoolean("force_update");
                    version = jsonObject.optString("version");
                    Constants.saveUserBaseUrl(jsonObject.optString("user_base_url", ""));
                    Constants.saveBetBaseUrl(jsonObject.optString("bet_base_url", ""));
                    Constants.saveSocketBaseUrl(jsonObject.optString("socketBaseUrl",""));
                    Constants.setAgentUrl(jsonObject.optString("agent_host",""));
                    Constants.setJmsHost(jsonObject.optString("jms_host",""));

                    Constants.saveHost(psb_url);
                    // H5ChangeEvent is posted only after zip_url, version and force_update are
                    // assigned, so the handler sees this response's values.
                    if(isUpdate) {
                        EventBus.getDefault().post(new H5ChangeEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }



    /**
     * Downloads the zip named by the last version response, and force_update decides the visible
     * outcome. When it is set, a blocking loading dialog shows; success reloads the page with a
     * toast and failure finishes the activity. When it is not set, the download stays silent and
     * success only saves the version.
     */
    @Subscribe
    public void onMainThreadEvent(H5ChangeEvent h5ChangeEvent) {
        if (TextUtils.isEmpty(zip_url)) {
            return;
        }
        HybridVersionUpdateService.downloadHybridZip(zip_url, new HybridVersionUpdateService.IDownloadHybrid() {
            @Override
            public void onStarted() {
                if (!force_update) {
                    return;
                }
                if(progressDialog==null) {
                    progressDialog = new LoadingDialog(MainActivity.this);
                }
                progressDialog.setLoadingText(getResources().getString(R.string.downloading_resource_package))
                        .setSuccessText(getResources().getString(R.string.zip_update_success))//显示加载成功时的文字
                        .setInterceptBack(true)
                        .setLoadSpeed(LoadingDialog.Speed.SPEED_TWO)
                        .setDrawColor(getResources().getColor(R.color.colorAccent))
                        .show();
            }

            @Override
            public void success() {
                if(progressDialog!=null) {
                    progressDialog.loadSuccess();
                }
                Timber.e("更新成功");
                // The version is saved only if the activity has not been destroyed; an unforced
                // update stops after saving it.
                if(isDestroyed())return;
                SharedPreferencesUtils.saveH5Version(version);
                if (!force_update) {
                    return;
                }
                reloadUrl();
                ToastUtil.showMessage(getResources().getString(R.string.zip_update_success));
            }

            @Override
            public void onError() {
                Timber.e("更新失败");
                if (progressDialog != null) {
                    progressDialog.loadFailed();
                }
                if (!force_update) {
                    return;
                }
                finish();
                ToastUtil.showMessage(getResources().getString(R.string.zip_update_failed));
            }
        }, force_update);
    }

    /**
     * 重新加载URL
     */
    private void reloadUrl() {
        // Does nothing after destruction. Otherwise it marks Constants.loadFile and rebuilds the
        // position-2 fragment from the unpacked index file.
        if (this.isDestroyed()) {
            return;
        }
        Constants.loadFile = true;
        url = "file://" + Utils.getIndexFile().getPath();
        selectItem(2);

        Timber.e("重新加载URL");
    }


    @Override
    protected void onDestroy() {
        // Tears down what onCreate started: an open loading dialog, the countdown, the connection
        // service and a pending unzip task. It also resets DataSource.currentFragmentTag to empty.
        if(progressDialog!=null){
            progressDialog.loadFailed();
        }
        super.onDestroy();
        DataSource.currentFragmentTag = "";
        if(timeTaskLoopSingle != null) {
            timeTaskLoopSingle.stopHandler();
        }
        if(server!=null){
            stopService(server);
        }
        if(null!=asyncTask){
            try {
                // cancel(true) may interrupt the unzip thread; any exception here is only printed.
                asyncTask.cancel(true);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last fragment built by replaceFragment. Position 1 adds it again unchanged, and position 0
     * only sets its arguments.
     */
    LWebViewFragment fragment = null;

    /**
     * Any position other than 0 or 1 builds a new LWebViewFragment from the current url. For
     * example, selectItem(2) from reloadUrl creates one that loads the local index file. The
     * fragment is then passed to ActivityUtils.addFragment with both flags false.
     */
    private void replaceFragment(int position) {

        if (position == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("planet_number", position);
            fragment.setArguments(bundle);
        } else if (position != 1) {
            fragment = LWebViewFragment.newInstance(true, true, url);
        }
        ActivityUtils.addFragment(getSupportFragmentManager(), fragment, false, false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

}
