/*
 * Downloads a URL to a local file on a background thread, then asks the system to open that file.
 * execute takes two strings: the source URL, then the destination path. doInBackground keeps both
 * in fields, streams the response body to disk and sets failed on any IOException. onPostExecute
 * runs on the UI thread; it stops if failed is set. Otherwise it sends an ACTION_VIEW intent for
 * the file through the app's FileProvider, with a MIME type guessed from the URL's extension.
 */
package com.mobile.theoneplus.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载文件
 */
public class DownloadTask extends AsyncTask<String, Void, Void> {
    /**
     * Used for the FileProvider lookup and to start the viewer.
     */
    private Activity mActivity;
    private String url;
    private String destPath;
    /**
     * Written only in doInBackground and read in onPostExecute; AsyncTask runs the two in order,
     * so the UI thread sees the value.
     */
    private boolean failed;

    public DownloadTask(Activity activity) {
        this.mActivity = activity;

    }

    @Override
    protected void onPreExecute() {
        Log.e("test", "开始下载");
    }


    @Override
    protected Void doInBackground(String... params) {
        // Both params must be present; with fewer than two, this throws
        // ArrayIndexOutOfBoundsException.
        url = params[0];
        destPath = params[1];
        OutputStream output = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(params[0]);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and each read may take 15 000 ms. A timeout is a SocketTimeoutException,
            // which is an IOException, so it sets failed.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            InputStream in = conn.getInputStream();
            output  = new FileOutputStream(params[1]);
            // 10 KiB buffer. read returns -1 at end of stream, and each write covers only the len
            // bytes actually read: a final read of 300 bytes writes 300, not 10 240.
            byte[] buffer = new byte[1024 * 10];
            int len;
            while ((len = in.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            in.close();
        } catch (IOException e) {
            // A failed download is logged and not opened.
            Log.e("test", e.getMessage());
            failed = true;

        } finally {
            // Cleanup runs on success and failure alike. A close error is only logged and leaves
            // failed unchanged.
            if (conn != null) {
                conn.disconnect();
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e("test", e.getMessage());

                }
            }
        }


        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        if (failed) {
            return;
        }
        //通过Intent打开下载的文件
        Intent i = new Intent(Intent.ACTION_VIEW);

        String mimeType = getMIMEType(this.url);
        // Opens the saved file with the type guessed from the URL's extension; type is null when
        // unknown. The file goes out as the app's FileProvider content URI, readable by the viewer.
        i.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(this.destPath)), mimeType);
        // Without this grant the receiving app could not read the content URI.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No installed app opens this type.
            Log.e("test", e.getMessage());
        }
    }

    private String getMIMEType(String url) {
        String type = null;
        // The extension is taken from the URL's path, so ".../report.pdf" gives "pdf", which maps
        // to "application/pdf". An unknown extension maps to null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        Log.e("extension:{}",extension);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();

            type = mime.getMimeTypeFromExtension(extension);

        }
        return type;

    }
}
