/*
 * downloadHybridZip drives the flow. It signals onStarted, streams the body into
 * theoneplus_webapp.zip under the root folder, and reports success or error through
 * IDownloadHybrid. unZipFile walks the entries and writes each one under the web app folder,
 * skipping any that would land outside it. Both methods use copy, which moves bytes in 8 KB
 * chunks.
 */
package com.mobile.theoneplus.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.mobile.theoneplus.TheOnePlusApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/**
 * Downloads the web app's zip and unpacks it into the folder that Utils.getIndexFile and
 * TheOneWebClient read. A forced package is unpacked right away; any other is kept and its path
 * stored as new_zip_url, for MainActivity to unpack at its next start.
 */
public class HybridVersionUpdateService {

    public interface IDownloadHybrid {
        void onStarted();

        void success();

        void onError();
    }

    public static void downloadHybridZip(String url, IDownloadHybrid callback, boolean force) {
        // Every download writes to this one path, so a new download replaces an older zip that has
        // not been unpacked yet.
        File zip = new File(FileUtil.getRootDir(TheOnePlusApp.getInstance()), "theoneplus_webapp.zip");
        callback.onStarted();
        OkGo.<File>get(url).execute(new AbsCallback<File>() {
            @Override
            public File convertResponse(okhttp3.Response response) throws Throwable {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                    copy(in, out);
                }
                // A forced package is unpacked inside convertResponse, so success is reported only
                // after unpacking ends. unZipFile only logs its failures, so success is reported
                // even when unpacking failed.
                if (force) {
                    unZipFile(zip);
                }
                return zip;
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (!force) {
                    // The stored path is the path of the zip file itself.
                    SharedPreferencesUtils.setNewZipUrl(response.body().getPath());
                }
                callback.success();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError();
            }
        });
    }

    /**
     * Unpacks the zip into FileUtil.getRootDir()/theoneplus_webapp, over what is there.
     */
    public static void unZipFile(File zipFile) {
        File root = new File(FileUtil.getRootDir(TheOnePlusApp.getInstance()), Constants.FILE_HYBRID_DATA_PATH);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            // The trailing separator makes the prefix test exact: with root /a/theoneplus_webapp,
            // the sibling path /a/theoneplus_webapp2/x does not pass.
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                // Entries whose canonical path leaves root, such as "../x", are skipped, so
                // nothing is written outside the folder.
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an entry can arrive without directory
                // entries for its parents.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // copy stops at the end of the current entry, where ZipInputStream returns -1.
                    // Only out is closed, so the zip stream stays open for the next entry.
                    copy(in, out);
                }
            }
        } catch (IOException e) {
            Timber.e(e, "unzip failed");
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
