/*
 * Handles JPush broadcasts whose extras carry a JSON map. A map with content but no "extdata" type
 * is handled in one of two ways: a notification tap opens PushMessageActivity with the content and
 * the current time, while any other action stores the message through PushMessageDao under the
 * bound mobile and sends a "Refrsh" broadcast. printBundle only builds a log string of the extras.
 */
package com.talnelin.walkermanager.receive;

import android.content.BroadcastReceiver;
import com.frame.walker.util.CommonUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.frame.walker.log.Logger;
import com.google.gson.Gson;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.activity.PushMessageActivity;
import com.talnelin.walkermanager.database.PushMessageDao;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.Date;
import java.util.HashMap;

public class PushHandlerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs before the null check and returns "null" for a missing bundle, so every
        // broadcast is logged.
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (bundle == null) {
            return;
        }
        Gson gson = new Gson();
        // EXTRA_EXTRA holds the custom JSON sent with the push; if it is empty, nothing is shown
        // or stored.
        String hashdata = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (CommonUtils.isEmpty(hashdata)) {
            return;
        }
        // Gson parses this into a raw HashMap, so "extdata" and "extcontent" are read back as the
        // string values of those keys.
        HashMap<String, String> inf = gson.fromJson(hashdata, HashMap.class);
        String type = inf.get("extdata");
        String dataJson = inf.get("extcontent");
        Logger.info("extdata" + type);
        // Only messages with no type and non-empty content go on, e.g. {"extcontent":"..."}; a
        // message with any "extdata" value is only logged.
        if (CommonUtils.isEmpty(type) && !CommonUtils.isEmpty(dataJson)) {
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
                Intent msgOpenedIntent = new Intent(context, PushMessageActivity.class);
                msgOpenedIntent.putExtras(bundle);
                msgOpenedIntent.putExtra("isRead", 0);//1表示已读 0 未读
                msgOpenedIntent.putExtra("extcontent", dataJson);
                msgOpenedIntent.putExtra("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
                // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TOP
                // removes activities above an existing PushMessageActivity.
                msgOpenedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(msgOpenedIntent);
            } else {
                // Any action other than a notification tap, such as the notification being
                // received, stores the message instead.
                String walker =FApplication.getInstance().dataManager.getBindMobil();
                String title = bundle.getString(JPushInterface.EXTRA_ALERT);
                String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                String msgID = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                // The message id, bound mobile, alert text and content are saved with a
                // minute-precision timestamp.
                PushMessageDao.getInstance(context).insert(msgID, walker, title, dataJson, time);
                // Other components listen for this action string to reload their messages.
                context.sendBroadcast(new Intent("Refrsh"));
            }
        }

    }

    private static String printBundle(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        // Notification id is read as an int and connection change as a boolean; other keys are
        // read as strings.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
