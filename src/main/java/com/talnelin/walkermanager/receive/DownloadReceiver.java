package com.talnelin.walkermanager.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.frame.walker.util.CommonUtils;

import java.io.File;

/**
 * 接收 UpdateDownloader 的 "downloadAction" 广播：下载完成（what = 2）时把安装包交给系统安装，失败时提示用户。
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int what = intent.getIntExtra("what", 0);
        if (what == 2) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(intent.getStringExtra("url"))), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        } else if (what == 3) {
            CommonUtils.showToast(context, "更新包下载失败");
        }
    }
}
