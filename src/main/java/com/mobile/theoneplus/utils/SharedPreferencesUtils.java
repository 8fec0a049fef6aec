/*
 * Gives each stored setting a fixed key and a typed getter and setter over SharedPreferencesUtil,
 * always using the application instance as context. Login in RequestController writes user_id,
 * user_name and accessToken here, and the request methods read the user id, token and H5 version
 * back. The URL getters fall back to fields of Constants.DEV_ENVIRONMENTAL until a value is saved;
 * the other getters fall back to an empty string or a fixed default. Every String setter needs a
 * non-null argument, because saveData takes the type from the argument's class.
 */
package com.mobile.theoneplus.utils;

import com.mobile.theoneplus.TheOnePlusApp;

public class SharedPreferencesUtils {


    public static void saveUserName(String username) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "user_name", username);
    }

    public static String getUserName() {
        // The String default makes getData use getString, so the cast holds for a stored String.
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "user_name", "");
    }


    public static String getPwd() {
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "pwd", "");
    }

    public static void savePwd(String pwds) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "pwd", pwds);
    }


    public static int getIsRemember() {
        // The Integer default 0 selects getInt, so a value saved by saveIsRemember comes back as
        // an Integer. toString and parseInt then turn it into an int, giving 0 when nothing was
        // ever saved.
        return Integer.parseInt(SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "isRemember", 0).toString());
    }

    public static void saveIsRemember(int isRemember) {
        // The int is boxed to Integer, which saveData stores with putInt.
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "isRemember", isRemember);
    }


    public static void saveUserId(String userId) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "user_id", userId);
    }

    public static String getUserId() {
        // Returns the default until Login saves an id.
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "user_id", "");
    }


    public static String getAccessToken() {
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "accessToken", "");
    }

    public static void saveAccessToken(String token) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "accessToken", token);
    }

    public static String getHost() {
        // Uses the same fallback as getBetBaseUrl, the betBaseUrl field of
        // Constants.DEV_ENVIRONMENTAL, but under its own host key.
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "host", Constants.DEV_ENVIRONMENTAL.betBaseUrl);
    }

    public static void saveHost(String platform) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "host", platform);
    }

    public static String getH5Version() {
       // getVersion in RequestController sends this value, so this default goes out until
       // saveH5Version runs.
       return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "h5_version", "2018052302");
    }

    public static void saveH5Version(String versionName) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "h5_version", versionName);
    }

    public static String getUserBaseUrl() {
        // Falls back to the userBaseUrl field of Constants.DEV_ENVIRONMENTAL until a value is
        // saved.
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "user_base_url", Constants.DEV_ENVIRONMENTAL.userBaseUrl);
    }

    public static void saveUserBaseUrl(String platform) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "user_base_url", platform);
    }

    public static String getBetBaseUrl() {
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "bet_base_url", Constants.DEV_ENVIRONMENTAL.betBaseUrl);
    }

    public static void saveBetBaseUrl(String platform) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "bet_base_url", platform);
    }

    public static void saveSocketBaseUrl(String socketUrl) {
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "socket_base_url", socketUrl);
    }

    public static String getSocketBaseUrl() {
        // Falls back to the socketUrl field of Constants.DEV_ENVIRONMENTAL until a value is saved.
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "socket_base_url", Constants.DEV_ENVIRONMENTAL.socketUrl);
    }

    public static String getAgentUrl(){
        // The agent, ads, JMS and zip getters all default to an empty string.
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "agent_url", "");
    }

    public static void setAgentUrl(String agent_url){
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "agent_url", agent_url);
    }

    public static String getAdsImg(){
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "ads_img", "");
    }

    public static void setAdsImg(String ads_img){
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "ads_img", ads_img);
    }

    public static String getJMSHost(){
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "jms_host", "");
    }

    public static void saveJMSHost(String host){
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "jms_host", host);
    }

    public static String getNewZipUrl(){
        return (String) SharedPreferencesUtil.getData(TheOnePlusApp.getInstance(), "new_zip_url", "");
    }

    public static void setNewZipUrl(String url){
        SharedPreferencesUtil.saveData(TheOnePlusApp.getInstance(), "new_zip_url", url);
    }
}
