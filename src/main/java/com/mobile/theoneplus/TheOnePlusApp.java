/*
 * Process-wide setup before any activity runs: it keeps static references to the application and
 * its context, plants a Timber debug tree, installs CrashHandler and starts Flurry. The OkHttp
 * builder gets a Basic-auth authenticator, body-level logging, a header interceptor, 29-second
 * timeouts and a database-backed cookie jar. OkGo then uses it with no caching and no retries.
 */
package com.mobile.theoneplus;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.mobile.theoneplus.utils.CrashHandler;
import com.mobile.theoneplus.utils.HttpHeaderInterceptor;
import com.mobile.theoneplus.utils.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import timber.log.Timber;

public class TheOnePlusApp extends Application {

    /**
     * Set in onCreate, and getResourceString reads it, so neither works before the Application is
     * created.
     */
    public static Context AppContext;

    private static final String CACHE_NAME = "cache_path";
    private static TheOnePlusApp theOnePlusApp;

    public static TheOnePlusApp getInstance() {
        return theOnePlusApp;
    }

    public static String getResourceString(int resId) {
        Context ctx = TheOnePlusApp.AppContext.getApplicationContext();
        return ctx.getResources().getString(resId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = getApplicationContext();
        Timber.plant(new Timber.DebugTree());
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, "FLURRY_API_KEY");  //initialize Session




        theOnePlusApp = this;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Runs on each 401 challenge. The first challenge adds a Basic Authorization header and
        // retries; a second one on that request gets null, so OkHttp stops instead of looping.
        builder.authenticator((route, response) -> {
                    System.out.println("Authenticating for response: " + response);
                    System.out.println("Challenges: " + response.challenges());
                    if (response.request().header("Authorization") != null) {
                        return null; // these credentials were already refused
                    }
                    String credential = Credentials.basic("USERNAME", "PASSWORD");
                    return response.request().newBuilder()
                            .header("Authorization", credential)
                            .build();
                })
                .build();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);   //日志拦截器,自己打印Url使用
        // Write, read and connect timeouts are each 29000 ms.
        builder.writeTimeout(29000L, TimeUnit.MILLISECONDS);
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(httpLoggingInterceptor);
        builder.addInterceptor(new HttpHeaderInterceptor());
        builder.readTimeout(29000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(29000L, TimeUnit.MILLISECONDS);

        // Cookies are kept in a database store, so they persist across restarts.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));


        // NO_CACHE with a retry count of 0 means each OkGo request goes to the network exactly
        // once.
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(0);
    }
}
