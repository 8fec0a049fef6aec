/*
 * Global configuration and session state kept in static members. A fixed DEV_ENV constant picks
 * one set of server addresses for the build. Each mutable server URL, the user id and the token
 * live in a static field, and the save and set methods write them through to
 * SharedPreferencesUtils. Getters for the agent, JMS, host, bet, socket and user URLs reload from
 * preferences whenever the cached value is empty. getUserId and getAccessToken return only the
 * in-memory value, while partner id, language code and avatar URLs are never persisted.
 */
package com.mobile.theoneplus.utils;

import android.text.TextUtils;

public class Constants {

    /**
     * Selects the environment for the whole build; the isXxxENV checks and getNativeHost read it.
     */
    public static final DEV_ENV DEV_ENVIRONMENTAL = DEV_ENV.WEB;//环境设置


    public static final int PLAT_FORM = 1;         //平台版本

    public static final int APP_TYPE_THE_ONE = 1;         //平台版本   1:the one Plus

    public static final int APP_TYPE_MK = 2;         //MK 的包

    public static final int APP_TYPE_K818808 = 3;         //818808 的包

    /**
     * Picks which APP_TYPE_* variant this build is.
     */
    public static final int APP_TYPE = APP_TYPE_THE_ONE;         //打包方式


    public static final String H5_URL = "http://m.h5.example";  //H5的产品地址


    public static final String AGENT_URL = "m.agent.example";  //代理的服务器


    public static final boolean isTest = false;  //是否为一个测试


    public static final String FILE_HYBRID_DATA_PATH = "theoneplus_webapp";  //app 在硬盘里所使用的地址存放


    /**
     * START_HOME_ACTIVITY and END_APP are distinct request codes, so a result handler can tell the
     * two launches apart.
     */
    public static final int START_HOME_ACTIVITY = 1;      //startActivityForResult 请求返回码 跳转进入地址为 HomeActivity


    public static final int END_APP = 2;  //结束的请求返回码


    /**
     * Process-wide flags that are not persisted; they return to these initial values when the
     * process restarts.
     */
    public static boolean isCloseByManual = false; //是否手动关闭


    public static boolean loadFile = false;  //是否加载ws


    /**
     * Each constant bundles a numeric id with four addresses: the H5 host, a socket URL, the bet
     * API base and the user API base. value and host are private and read through Constants'
     * helpers, while the three URL fields are public.
     */
    public enum DEV_ENV {

        //开发环境（调试）
        DEBUG(1,
                "http://192.168.1.186:5200",
                "ws://socket.example:9031",
                "http://203.0.113.1:99",
                "http://203.0.113.2:8081"),
        //测试环境
        STAGE(2,
                "http://stage.example",
                "ws://socket.example:9031",
                "http://203.0.113.1:80",
                "http://stage.example"),
        //开发环境
        PRODUCT(3,
                "http://product.example",
                "ws://socket.example:9031",
                "http://203.0.113.1:99",
                "http://203.0.113.2:8081"),

        WEB(4,
                "http://web-host.example",
                "wss://ws-web.example",
                "http://bet-web.example",
                "http://user-web.example"),

        TEST(5,
                "http://web-host.example",
                "ws://ws-test.example",
                "http://bet-test.example/theonex/api",
                "http://203.0.113.2:8081");

        /**
         * This is the id the isXxxENV checks compare. The ids 1 to 5 are unique, so comparing
         * values gives the same result as comparing constants.
         */
        private int value;

        private String host;

        public String socketUrl;

        public String betBaseUrl;

        public String userBaseUrl;


        private DEV_ENV(int value, String host, String socketUrl, String betBaseUrl, String userBaseUrl) {
            this.value = value;
            this.host = host;
            this.socketUrl = socketUrl;
            this.betBaseUrl = betBaseUrl;
            this.userBaseUrl = userBaseUrl;
        }

    }


    public static boolean isAppInFont = true;//是否在前台


    /**
     * For host and the base URLs below, an empty string means "not loaded yet" and makes the
     * matching getter read preferences.
     */
    private static String host = "";  //h5 所请求的上层服务器地址

    private static String userBaseUrl = ""; //请求用户之行为地址

    private static String betBaseUrl = "";  //请求投注所基本地址

    /**
     * saveUserId and saveAccessToken persist these two values, but their getters only return this
     * field and never reload it.
     */
    private static String userid = "";  //用户id

    private static String accessToken = ""; //token

    private static String languageCode = ""; //语言代码

    private static String partnerId = ""; //合作方id


    private static String socketBaseUrl = "";//socket通道地址

    private static String agentUrl = "";//代理通道地址

    private static String jmsUrl = "";//聊天通道地址


    /**
     * Default avatar image addresses. They can be replaced at runtime but are not persisted.
     */
    private static String userUrl = "http://assets.example/upload_files/app/avator/icon_user.png";//用户地址

    private static String customerUrl = "http://assets.example/upload_files/app/avator/icon_customer_service.png";//客服地址


    /**
     * If the cache is empty, the stored value is read. If that is empty as well, the cache stays
     * empty and the next call reads preferences again.
     */
    public static String getAgentUrl() {
        if (TextUtils.isEmpty(agentUrl)) {
            agentUrl = SharedPreferencesUtils.getAgentUrl();
        }
        return agentUrl;
    }


    public static void setAgentUrl(String agentUrl) {
        // The cache is updated before the value is persisted, so getAgentUrl then serves the new
        // value without touching preferences.
        Constants.agentUrl = agentUrl;
        SharedPreferencesUtils.setAgentUrl(agentUrl);
    }

    public static String getJmsHost() {
        if (TextUtils.isEmpty(jmsUrl)) {
            jmsUrl = SharedPreferencesUtils.getJMSHost();
        }
        return jmsUrl;
    }

    public static void setJmsHost(String jmsUrl) {
        Constants.jmsUrl = jmsUrl;
        SharedPreferencesUtils.saveJMSHost(jmsUrl);
    }


    /**
     * Returns the host saved at runtime through saveHost, not the build's DEV_ENV host;
     * getNativeHost returns the latter.
     */
    public static String getHost() {
        if (TextUtils.isEmpty(host)) {
            host = SharedPreferencesUtils.getHost();
        }
        return host;
    }


    public static String getBetBaseUrl() {
        if (TextUtils.isEmpty(betBaseUrl)) {
            betBaseUrl = SharedPreferencesUtils.getBetBaseUrl();
        }
        return betBaseUrl;
    }

    public static void saveBetBaseUrl(String betBaseUrl) {
        Constants.betBaseUrl = betBaseUrl;
        SharedPreferencesUtils.saveBetBaseUrl(betBaseUrl);
    }

    public static void saveSocketBaseUrl(String socketBaseUrl) {
        Constants.socketBaseUrl = socketBaseUrl;
        SharedPreferencesUtils.saveSocketBaseUrl(socketBaseUrl);
    }

    public static String getSocketBaseUrl() {
        if (TextUtils.isEmpty(socketBaseUrl)) {
            socketBaseUrl = SharedPreferencesUtils.getSocketBaseUrl();
        }
        return socketBaseUrl;
    }

    public static String getUserBaseUrl() {
        if (TextUtils.isEmpty(userBaseUrl)) {
            userBaseUrl = SharedPreferencesUtils.getUserBaseUrl();
        }
        return userBaseUrl;
    }

    public static void saveUserBaseUrl(String userBaseUrl) {
        Constants.userBaseUrl = userBaseUrl;
        SharedPreferencesUtils.saveUserBaseUrl(userBaseUrl);
    }

    public static String getUserId() {
        return userid;
    }

    public static void saveUserId(String userid) {
        Constants.userid = userid;
        SharedPreferencesUtils.saveUserId(userid);
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void saveAccessToken(String accessToken) {
        Constants.accessToken = accessToken;
        SharedPreferencesUtils.saveAccessToken(accessToken);
    }


    public static boolean isDebugENV() {
        // The check compares ids. With WEB selected, all three checks return false, because none
        // exists for WEB or TEST.
        return DEV_ENVIRONMENTAL.value == DEV_ENV.DEBUG.value ? true : false;
    }

    public static boolean isStageENV() {
        return DEV_ENVIRONMENTAL.value == DEV_ENV.STAGE.value ? true : false;
    }

    public static boolean isProENV() {
        return DEV_ENVIRONMENTAL.value == DEV_ENV.PRODUCT.value ? true : false;
    }

    /**
     * The fixed host of the selected environment, independent of any saved host.
     */
    public static String getNativeHost() {
        return DEV_ENVIRONMENTAL.host;
    }

    public static void saveHost(String host) {
        Constants.host = host;
        SharedPreferencesUtils.saveHost(host);
    }

    public static String getPartnerId() {
        return partnerId;
    }

    public static void setPartnerId(String partnerId) {
        // Memory only, unlike the save methods above that also persist.
        Constants.partnerId = partnerId;
    }


    public static String getLanguageCode() {
        return languageCode;
    }

    public static void setLanguageCode(String languageCode) {
        Constants.languageCode = languageCode;
    }

    public static String getUserUrl() {
        return userUrl;
    }

    public static void setUserUrl(String userUrl) {
        Constants.userUrl = userUrl;
    }

    public static String getCustomerUrl() {
        return customerUrl;
    }

    public static void setCustomerUrl(String customerUrl) {
        Constants.customerUrl = customerUrl;
    }


}
