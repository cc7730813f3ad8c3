// Stand-in for CheckVersionLib's DownloadBuilder (com.allenliu.versionchecklib.v2.builder), which no registry serves: only the members this app calls.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Asks with the title and content, then hands the download URL to Android's DownloadManager. */
public class DownloadBuilder {
    private final UIData uiData;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public void excuteMission(Context context) {
        // CheckVersionLib downloads the APK itself and then opens the installer; this stub only
        // queues the file with DownloadManager and installs nothing.
        new AlertDialog.Builder(context)
                .setTitle(uiData.title)
                .setMessage(uiData.content)
                .setNegativeButton("取消", null)
                .setPositiveButton("下载", (dialog, which) -> {
                    Uri uri = Uri.parse(uiData.downloadUrl);
                    String name = uri.getLastPathSegment() == null ? "update.apk" : uri.getLastPathSegment();
                    DownloadManager.Request request = new DownloadManager.Request(uri)
                            .setTitle(uiData.title)
                            .setDescription(uiData.content)
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
                    ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                })
                .show();
    }
}
