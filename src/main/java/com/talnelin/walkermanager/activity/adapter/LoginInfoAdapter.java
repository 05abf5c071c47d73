/*
 * Binds login history records into rows through BaseListAdapter, which inflates the given row
 * layout and passes each row's holder and record to bindView. Device info, login time and login
 * city each fall back to a fixed placeholder when CommonUtils.isEmpty reports them empty.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;

import com.cyrafen.sdk.manage.resp.LoginRecordResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;

import java.util.List;

/**
 * The parent is used as a raw type, so bindView receives a plain Object and casts it.
 */
public class LoginInfoAdapter extends BaseListAdapter {

    private List<LoginRecordResp> loginRecords;
    public LoginInfoAdapter(Context context, List<LoginRecordResp> loginRecords) {
        super(context, loginRecords, R.layout.list_item_logininfo);
        this.loginRecords = loginRecords;
    }

    @Override
    public void bindView(CommonViewHolder helper, Object loginRecord) {
        // Any item that is not a LoginRecordResp fails this cast with a ClassCastException.
        LoginRecordResp logininfo = (LoginRecordResp) loginRecord;
        helper.setText(R.id.logininfo_item_info, CommonUtils.isEmpty(logininfo.getDeviceInfo())?"未知":logininfo.getDeviceInfo());
        helper.setText(R.id.logininfo_item_time,CommonUtils.isEmpty(logininfo.getLoginTime())?"未知":logininfo.getLoginTime()); // 登录时间
        helper.setText(R.id.logininfo_item_area, CommonUtils.isEmpty(logininfo.getLoginCity())?"未知":logininfo.getLoginCity()); // 登录地点
    }

}
