/*
 * Registers the JPush alias and tags for the app, with one shared callback that logs the result. A
 * timeout result (6002) schedules the same call again after 60 seconds. Since the retry reuses
 * this callback, repeated timeouts keep rescheduling it.
 */
package com.talnelin.walkermanager.util;

import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;

import java.util.Set;

public class TagAliasHelper
{
    private static final TagAliasCallback aliasCallback = new TagAliasCallback()
    {
        @Override
        public void gotResult(int code, String alias, Set<String> tags)
        {
            switch (code)
            {
                case 0:
                    Logger.info("JPush---"+"Set tag and alias success"+" : alias-"+alias+";tags-" + (tags==null?"":tags.toString()));
                    break;
                case 6002:
                    Logger.info("Failed to set alias and tags due to timeout. Try again after 60s.");

                    final String finalAlias = alias;
                    final Set<String> finalTags=tags;
                    //6002错误，60秒后重试
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setAliasAndTags(finalAlias, finalTags);
                        }
                    }, 60000);
                    break;
                default:
                    Logger.error("Failed with errorCode = " + code);
            }
        }
    };


    /**
     * 设置别名
     *
     * @param alias
     * @param tags  推送组别
     */
    public static void setAliasAndTags(String alias, Set<String> tags)
    {
        // Passes the application instance as context, so the call works from any caller that holds
        // only alias and tags.
        JPushInterface.setAliasAndTags(FApplication.getInstance(), alias, tags, aliasCallback);
    }

}
