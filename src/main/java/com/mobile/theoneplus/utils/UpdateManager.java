/*
 * Reads a JSON update response given at construction and, when it reports an update with a
 * non-empty apk_url, either shows a prompt or, when the force flag is set, downloads straight
 * away. The download runs on a background thread into a "download" folder under external storage
 * and then posts to mHandler, which launches the package installer through a FileProvider URI. The
 * caller's handler gets message 1 when no update is pursued or the user defers, and message 2 on a
 * parse error, a cancelled forced update, or just before the installer starts. isWdwdUpdate must
 * run first, because it fills appUpdateUrl, update_force and updateText for the dialogs and the
 * download thread.
 */
package com.mobile.theoneplus.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.mobile.theoneplus.R;
import com.mobile.theoneplus.TheOnePlusApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 更新管理类
 */
public class UpdateManager {

    /**
     * Handled by mHandler to move the progress bar to the progress value; in this class only the
     * no-network branch of the download thread sends it.
     */
    private static final int DOWNLOAD = 1;

    /**
     * Posted to mHandler when the stream reaches its end; installApk forwards the same value, 2,
     * to the caller's handler.
     */
    private static final int DOWNLOAD_FINISH = 2;
    /**
     * Delay in milliseconds before outcome messages reach the caller's handler.
     */
    private static final int DELAY = 1000;
    /**
     * 下载保存路径
     */
    private String mSavePath;

    /**
     * Filled from "apk_url" in isWdwdUpdate; the download thread opens this address.
     */
    private String appUpdateUrl = "";
    /**
     * File name of the downloaded package inside mSavePath; the download thread and installApk
     * each build the path from it, so both must agree.
     */
    private String appName = "wdwd";

    private int progress;

    private Context mContext;

    /**
     * Created only by showDownloadDialog, so it stays null on the forced path and every dismissal
     * checks for null.
     */
    private Dialog mDownloadDialog;

    /**
     * Like mDownloadDialog, only set by showDownloadDialog, so it is null when the forced path
     * skips the progress dialog.
     */
    private ProgressBar mProgress;
    /**
     * 强制更新
     * false：不是
     * true：是
     */
    private boolean update_force = false;

    /**
     * 是否取消更新
     */
    private boolean cancelUpdate = false;
    private static String TAG = UpdateManager.class.getSimpleName();
    private String updateText = "检测到新版本，立即更新吗?";//更新文字
    /**
     * Replaced from string resources before the prompt is shown, so this default never reaches the
     * dialog.
     */
    private String updateBtnCancel = "先逛逛";
    private String updateBtnOk = "去更新";
    private String response;
    /**
     * Caller's handler; it receives the outcome codes 1 and 2 described above.
     */
    private Handler handler;
    private boolean isUpdate;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * download thread's posts run installApk and the progress update on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    // 设置进度条位置（强制更新时没有进度条）
                    if (mProgress != null) {
                        mProgress.setProgress(progress);
                    }
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only stores its arguments; nothing is parsed or shown until checkUpdate is called.
     */
    public UpdateManager(Context context, String response, Handler handler) {
        this.mContext = context;
        this.handler = handler;
        this.response = response;
    }

    /**
     * 检测软件更新
     */
    public void checkUpdate() {
        isWdwdUpdate();
    }

    /**
     * 检测应用的更新
     */
    protected void isWdwdUpdate() {
        // Example: {"is_update":false} sends 1 after 1000 ms; {"is_update":true,"apk_url":"x"}
        // shows the prompt; text that is not JSON falls to the catch and sends 2.
        isUpdate = false;
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            // optBoolean returns false when the key is missing or not a boolean, so such a
            // response counts as no update.
            if (!json.optBoolean("is_update")) {
                Timber.i("检测更新的状态为：无更新");
                handler.sendEmptyMessageDelayed(1, DELAY);
                isUpdate = false;
                Timber.i("已经是最新版本");
            } else {
                isUpdate = true;
                Timber.i("检测更新的状态为:" + "有更新");
                Timber.i("检测有更新的版本更新号为:" + json.optString("app_version"));
                Timber.i("检测有更新的版本是否强制更新状态为:" + json.optBoolean("force_update"));
                update_force = json.optBoolean("force_update");
                update_force = true;
                if (update_force) {
                    updateBtnCancel = TheOnePlusApp.getInstance().getResources().getString(R.string.soft_update_cancel);
                }
                Timber.i("检测有更新的版本更新功能列表为:" + json.optString("description"));

                // The description replaces the default text only when it is non-empty, so the
                // optString fallback argument never applies here.
                if (!TextUtils.isEmpty(json.optString("description"))) {
                    updateText = json.optString("description", TheOnePlusApp.getInstance().getString(R.string.soft_update_info));
                }
                Timber.i("检测有更新的版本是否强制更新地址为:" + json.optString("apk_url"));
                appUpdateUrl = json.optString("apk_url");
                // An update without a package address is treated like no update.
                if (TextUtils.isEmpty(appUpdateUrl)) {
                    isUpdate = false;
                    // Nothing to download: go on as without an update.
                    handler.sendEmptyMessageDelayed(1, DELAY);
                } else if(isUpdate && !TextUtils.isEmpty(appUpdateUrl)){
                    isUpdate=true;
                    showNoticeDialog();
                }

            }
        } catch (Exception e) {
            // Any exception in the block, not only a JSON parse failure, lands here and shows the
            // server-error toast.
            e.printStackTrace();
            ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.server_error));
            handler.sendEmptyMessageDelayed(2, DELAY);
        }
    }


    /**
     * 显示提示更新对话框
     */
    private void showNoticeDialog() {
        // Both button labels are loaded from resources on each call, overriding the field
        // defaults.
        updateBtnOk = TheOnePlusApp.getInstance().getString(R.string.soft_update_updatebtn);
        updateBtnCancel = TheOnePlusApp.getInstance().getResources().getString(R.string.go_around_first);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name) + TheOnePlusApp.getInstance().getString(R.string.soft_update_title));
        builder.setMessage(updateText);
        // On the forced path no dialog is shown; the download starts at once without a progress
        // bar, and the builder is left unused.
        if (update_force) {
            downloadApk();
        } else {
            // 更新
            builder.setNegativeButton(updateBtnOk, (dialog, which) -> {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            });
            // 稍后更新
            builder.setPositiveButton(updateBtnCancel, (dialogInterface, i) -> cancelDownload(dialogInterface));
            Dialog noticeDialog = builder.create();
            // Not cancelable, so the prompt can be closed only through one of its two buttons.
            noticeDialog.setCancelable(false);
            noticeDialog.show();
        }

    }

    /**
     * Shared by the "later" button, the download dialog's cancel button and downloadFail:
     * dismisses the given dialog if any, then sends 2 on the forced path and 1 otherwise.
     */
    private void cancelDownload(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        if (update_force) {
            handler.sendEmptyMessageDelayed(2, DELAY);
        } else {
            handler.sendEmptyMessageDelayed(1, DELAY);
        }
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.soft_updating, mContext.getString(R.string.app_name)));
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        // Kept so that mHandler's DOWNLOAD branch can move this bar.
        mProgress = v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton(R.string.soft_update_cancel,
                (dialog, which) -> cancelDownload(dialog));
        mDownloadDialog = builder.create();
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // Each call starts a new thread.
        new downloadApkThread().start();
    }

    /**
     * 下载系统apk失败
     */
    public void downloadFail() {
        // Called from the download thread on storage or connection errors; after the toast it
        // closes the download dialog, if one exists, through cancelDownload.
        ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.software_update_failed));
        //不更新界面
        cancelDownload(mDownloadDialog);
    }


    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // Without a network it shows a toast and returns early, which also skips the
                // dialog dismissal at the end of run.
                if(NetworkUtils.isConnected(mContext)){
                    // 判断SD卡是否存在，并且是否具有读写权限
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // 拿到SDcard的路径
                        String sdpath = Environment.getExternalStorageDirectory()
                                + "/";
                        // The target folder is "<external storage root>/download"; installApk
                        // reads this field back to find the file.
                        mSavePath = sdpath + "download";
                        URL url = new URL(appUpdateUrl);
                        // 创建连接
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        // 获取文件大小
                        conn.getContentLength();
                        // 创建输入流
                        InputStream is = conn.getInputStream();
                        // 创建输出流
                        File file = new File(mSavePath);
                        // 判断目录是否存在
                        if (!file.exists()) {
                            // 如果不存在,创建目录
                            file.mkdir();
                        }
                        // FileOutputStream replaces any earlier file with the same name.
                        File apkFile = new File(mSavePath, appName);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        // 缓存
                        byte buf[] = new byte[1024];
                        // 写入文件
                        do {
                            // read returns -1 at end of stream, which triggers the finish message;
                            // the loop also stops when cancelUpdate is true, and then no finish
                            // message is posted.
                            int numRead = is.read(buf);
                            if (numRead <= 0) {
                                // 发送下载完成的消息
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            // 写入文件
                            fos.write(buf, 0, numRead);
                        } while (!cancelUpdate);
                        fos.close();
                        is.close();
                    } else {
                        // External storage not mounted counts as a failed download.
                        UpdateManager.this.downloadFail();
                    }
                }else {
                    ToastUtil.showMessage(mContext.getString(R.string.common_network_unavailable));
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    return;
                }

            } catch (MalformedURLException e) {
                // MalformedURLException is caught before IOException because it is a subclass;
                // both lead to downloadFail.
                e.printStackTrace();
                // 下载失败
                UpdateManager.this.downloadFail();

            } catch (IOException e) {
                e.printStackTrace();
                // 下载失败
                UpdateManager.this.downloadFail();
            }
            // 取消下载对话框显示（强制更新时没有下载对话框）
            if (mDownloadDialog != null) {
                // Runs after a finished or failed download; on the forced path there is no dialog
                // to dismiss.
                mDownloadDialog.dismiss();
            }
        }
    }


    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = new File(mSavePath, appName);
        if (!apkfile.exists()) {
            // Returns silently, so neither the caller nor the installer hears anything.
            return;
        }
        // The caller receives 2 before the installer activity is started.
        handler.sendEmptyMessage(DOWNLOAD_FINISH);
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws unless the authority matches a provider declared in the manifest
        // whose paths cover the download folder.
        i.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile),
                "application/vnd.android.package-archive");
        // Lets the installer read the content URI.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(i);
    }
}
