/*
 * Binds items of an SMS template list whose look and click target depend on a mode byte fixed at
 * construction. Mode 0 shows the order icon, labels the time as submission time and opens the
 * verify screen; mode 1 hides the icon, shows the to-send tip, labels the time as review time and
 * opens the verify detail screen. Independently of the mode, even positions show the SMS content
 * block and odd positions the speech content block. The item object itself is not read; the texts
 * are set from fixed strings.
 */
package com.talnelin.walkermanager.activity.smstemplet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.BaseListAdapter;
import com.talnelin.walkermanager.activity.adapter.CommonViewHolder;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletVerifyActivity;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletVerifyDetailActivity;

import java.util.List;

/**
 * 描述：模板
 */
public class SmsTempletAdapter extends BaseListAdapter {
    private Context context;
    private List<Object> data;
    /**
     * 0 or 1 selects the mode; with any other value the mode-dependent views and the click target
     * are left unset.
     */
    private byte type;

    public SmsTempletAdapter(Context context, List<Object> data, byte type) {
        super(context, data, R.layout.listview_item_smstemplet);
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public void bindView(CommonViewHolder helper, Object item) {
        if (type == 0) {
            helper.setVisibility(R.id.iv_order, View.VISIBLE);
            helper.setVisibility(R.id.tosend_tip_rl, View.GONE);

            helper.setText(R.id.tv_templet_date, "提交时间：");
        } else if (type == 1) {
            helper.setVisibility(R.id.iv_order, View.GONE);
            helper.setVisibility(R.id.tosend_tip_rl, View.VISIBLE);

            helper.setText(R.id.tv_templet_date, "审核时间：");
        }
        // Alternates by position: position 0 or 2 shows the SMS block, position 1 or 3 the speech
        // block; each branch hides the other block so recycled views stay consistent.
        if (helper.getPosition() % 2 == 0) {
            helper.setVisibility(R.id.ll_sms_content, View.VISIBLE);
            helper.setVisibility(R.id.ll_speech_content, View.GONE);

            helper.setText(R.id.tv_sms_content, "短信模板测试短信模板测试短信模板测试短信模板测试短信模板测试");
        } else {
            helper.setVisibility(R.id.ll_sms_content, View.GONE);
            helper.setVisibility(R.id.ll_speech_content, View.VISIBLE);

            helper.setText(R.id.tv_speech_content, "短信模板测试短信模板测试短信模板测试短信模板测试短信模板测试");
        }

        helper.setText(R.id.tv_person, "李明\t\t00012345");
        helper.setText(R.id.tv_date, "2017-9-18 9:52");

        // The listener is set on the whole row view and reads the type field when clicked, so
        // every row of one adapter opens the same screen.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (type == 0) {
                    intent.setClass(context, SmsTempletVerifyActivity.class);
                } else if (type == 1) {
                    intent.setClass(context, SmsTempletVerifyDetailActivity.class);
                }
                context.startActivity(intent);
            }
        });
    }
}
