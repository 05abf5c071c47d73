/*
 * Turns server result codes into user feedback. showError picks a toast text for a code and
 * message. handleResponse acts on a reply that ApiClient passes over for the C1033 code. It either
 * clears the stored session and opens the login-choice screen, or opens a dialog activity carrying
 * the server's commonParam text.
 */
package com.talnelin.walkermanager.activity.request;

import android.content.Context;
import android.content.Intent;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.activity.DailogActivity;
import com.talnelin.walkermanager.activity.ExpressLoginChooseActivity;
import com.talnelin.walkermanager.util.TagAliasHelper;

import java.util.Map;

public class ResponseHandler {

    private Context context;

    public ResponseHandler(Context context) {
        this.context = context;
    }

    public void showError(int code, String message) {
        // Code 1033 shows nothing. For other codes, a non-empty message is shown only when the
        // code is 1000 or more; below that the generic C1069 text is used. An empty message shows
        // the generic text unless the code equals CodeEnum.C1000's. E.g. code 500 with text "x"
        // toasts the C1069 text.
        switch (code) {
            case 1033:

                break;
            default:
                if (!CommonUtils.isEmpty(message)) {
                    if (code < 1000) {
                        CommonUtils.showToast(context, CodeEnum.C1069.getDesc());
                    } else  {
                        CommonUtils.showToast(context, message);
                    }
                } else if (code != CodeEnum.C1000.getCode()){
                    CommonUtils.showToast(context, CodeEnum.C1069.getDesc());
                }
                break;
        }
    }

    /**
     * 处理登录失效的响应：返回登录界面，或弹窗提示
     * @param bean 响应数据
     */
    public void handleResponse(CResponseBody<?> bean) {
        // A null body only shows a toast with the C1033 description and leaves the session in
        // place.
        if (bean != null) {
            Map<String, Object> extMap = bean.getExtMap();
            if (extMap != null) {
                // With a commonParam entry, its value goes to DailogActivity as the "time" extra
                // with dialog flag 1, and the session is kept. A missing entry, like a missing
                // extMap, logs the user out. The cast expects the entry to be a String.
                String message = (String) extMap.get("commonParam");
                if (message == null) {
                    //清除登录信息，进入登录界面
                    FApplication.getInstance().dataManager.clearAll();
                    //注销别名和标签
                    TagAliasHelper.setAliasAndTags("", null);
                    // Stored data and the alias and tags are cleared first. Then every activity is
                    // finished and the login-choice screen is started from this context.
                    FApplication.getInstance().finishAllActivities();

                    Intent intent = new Intent(context, ExpressLoginChooseActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DailogActivity.class);
                    intent.putExtra(DailogActivity.dialogFlagKey, 1);
                    intent.putExtra("time", message);
                    context.startActivity(intent);
                }
            } else {
                //清除登录信息，进入登录界面
                FApplication.getInstance().dataManager.clearAll();
                //注销别名和标签
                TagAliasHelper.setAliasAndTags("", null);
                FApplication.getInstance().finishAllActivities();

                Intent intent = new Intent(context, ExpressLoginChooseActivity.class);
                context.startActivity(intent);
            }
        } else {
            CommonUtils.showToast(context, CodeEnum.C1033.getDesc());
        }
    }
}
