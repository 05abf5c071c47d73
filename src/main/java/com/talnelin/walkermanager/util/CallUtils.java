/*
 * Groups small UI helpers. callDeliverer pulls a phone number from one of five response types,
 * decodes it and places the call after a confirm dialog. toLinkedSet builds an ordered set of
 * non-empty strings, and hideKeyboard closes the soft keyboard for a view. getRoleCode maps the
 * stored user role and a level to a role code.
 */
package com.talnelin.walkermanager.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.AppointReportDetailResp;
import com.cyrafen.sdk.manage.resp.AppointmentOrderResp;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.MySendResp;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.talnelin.walkermanager.FApplication;

import java.util.LinkedHashSet;
import java.util.Set;

public class CallUtils {

	public static void callDeliverer(final Context context, Object deliverer){

		String deliveryMobilePhone = "";

		// Only these five types are recognised; any other object, including null, leaves the
		// number empty and ends in the toast.
		if (deliverer instanceof OrderResp) {
			OrderResp d = (OrderResp) deliverer;
			String deliveryName = d.getUserName();
			deliveryMobilePhone = d.getPhone();
		}else if (deliverer instanceof AppointmentOrderResp) {
			AppointmentOrderResp d = (AppointmentOrderResp) deliverer;
			String deliveryName = d.getUserName();
			deliveryMobilePhone = d.getPhone();
		}else if (deliverer instanceof ManageDetailResp) {
			ManageDetailResp d = (ManageDetailResp) deliverer;
			String deliveryName = d.getName();
			deliveryMobilePhone = d.getPhone();
		}else if (deliverer instanceof AppointReportDetailResp) {
			AppointReportDetailResp d = (AppointReportDetailResp) deliverer;
			String deliveryName = d.getName();
			deliveryMobilePhone = d.getPhone();
		}else if (deliverer instanceof MySendResp) {
			MySendResp d = (MySendResp) deliverer;
			String deliveryName = d.getName();
			deliveryMobilePhone = d.getPhone();
		}

		if(CommonUtils.isEmpty(deliveryMobilePhone)){
			CommonUtils.showToast(context, "未获取到快递员的手机号码");
			return;
		}

		// The stored number is encoded; after decoding, anything other than exactly 11 characters
		// is treated as missing.
		deliveryMobilePhone = AppUtils.decodeAndDecrypt(deliveryMobilePhone);
		if(CommonUtils.isEmpty(deliveryMobilePhone) || deliveryMobilePhone.length()!=11){
			deliveryMobilePhone = "";
		}

		if(CommonUtils.isEmpty(deliveryMobilePhone)) {
			CommonUtils.showToast(context, "未获取到快递员的手机号码");
			return;
		}

		// The dialog callback needs an effectively final copy of the number.
		final String finalPhone = deliveryMobilePhone;

		DialogUtils.showConfirmDialog(context, finalPhone, "拨号提醒", "呼叫", "取消", false, null, new ConfirmCallback() {
			@Override
			public void onConfirm(Object object) {
				// ACTION_CALL dials at once instead of opening the dialer, which on Android
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + finalPhone));
				context.startActivity(intent);
			}

			@Override
			public void onCancel(Object object) {
				super.onCancel(object);
			}
		});
	}

    /**
     * Drops null and empty entries, keeps first-seen order and collapses duplicates, so {"a", "",
     * "b", "a"} gives [a, b]; a null or empty array gives an empty set.
     */
    public static Set<String> toLinkedSet(String[]values){
        Set<String> set = new LinkedHashSet<>();
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                if (!TextUtils.isEmpty(values[i])) {
                    set.add(values[i]);
                }
            }
        }
        return set;
    }

    public static void hideKeyboard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is used only for its window token; flag 0 requests no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

    /**
     * 获取角色
     */
    public static byte getRoleCode(int level){
        // Starts at the branch code, which also covers a company user at a level other than 0 or
        // 1.
        byte roleCode = Enumerate.ManagerRole.branchCode.getCode();
        String roleStr = FApplication.getInstance().dataManager.getRole();
        // An empty stored role counts as branch; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        int realUserRole = CommonUtils.isEmpty(roleStr) ? Enumerate.ManagerRole.branchCode.getCode() : Integer.parseInt(roleStr);
        // A province user maps level 0 to province, level 1 to company and any other level to
        // branch, so level 2 gives branch.
        if (realUserRole == Enumerate.ManagerRole.provinceCode.getCode()) {
            //省
            if (level == 0) {
                roleCode = Enumerate.ManagerRole.provinceCode.getCode();
            }else if (level == 1) {
                roleCode = Enumerate.ManagerRole.companyCode.getCode();
            }else {
                roleCode = Enumerate.ManagerRole.branchCode.getCode();
            }
        }else if (realUserRole == Enumerate.ManagerRole.companyCode.getCode()){
            if (level == 0) {
                roleCode = Enumerate.ManagerRole.companyCode.getCode();
            } else if (level == 1) {
                roleCode = Enumerate.ManagerRole.branchCode.getCode();
            }
        }else if (realUserRole == Enumerate.ManagerRole.branchCode.getCode()){
            //网点
            roleCode = Enumerate.ManagerRole.branchCode.getCode();
        }else {
            //快递员
            roleCode = Enumerate.ManagerRole.courier.getCode();
        }
        return roleCode;
    }
	
}
