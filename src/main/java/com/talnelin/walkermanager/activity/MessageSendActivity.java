/*
 * Screen where a manager writes a push message for selected couriers or for all of them. Courier
 * job numbers come from the jobNo extra, from typing, or from ChooseCourierActivity under request
 * code 10. The picker's result either fills the field with a comma-separated list, or sets the
 * fixed all-couriers text and locks the field. On send, the input is checked, the sender's job
 * number and role are appended as a signature, and sendMessage posts a ManagePushReq, closing the
 * screen only when the server reports success. A layout listener scrolls the form when the
 * keyboard opens or closes.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManagePushReq;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;

/**
 * @category 消息发送
 */
public class MessageSendActivity extends FBaseActivity {
	private TextView titleText;

	private EditText contentEdit; // 消息内容
	private EditText courierEdit; // 快递员工号
	private Button sendButton; // 发送按钮
	private ImageView chooseImage; // 选择快递员联系人图标
	private ScrollView scrollView;
	private LinearLayout messageLayout;
	private boolean keyboardListenerAdded;
	private String jobNo; // 取件快递员代号

	@Override
	protected void initViews() {
		// initData prefills the courier field from jobNo, so the extra has to be read here before
		// that happens. Without extras, jobNo stays null and the field starts empty.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// 取出关键字
			jobNo = extras.getString("jobNo");
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_message_send);
		titleText = (TextView) findViewById(R.id.title_center_tv);
		titleText.setText("消息发送");
		courierEdit = (EditText) findViewById(R.id.courier_et);
		if (!CommonUtils.isEmpty(jobNo)) {
			courierEdit.setText(jobNo);
			// The cursor is placed after the prefilled text so typing continues the list.
			courierEdit.setSelection(jobNo.length());
		}

		contentEdit = (EditText) findViewById(R.id.sendContext_et);
		sendButton = (Button) findViewById(R.id.btn_send);
		chooseImage = (ImageView) findViewById(R.id.choose_iv);
		scrollView = (ScrollView) findViewById(R.id.scroll_sendMessage);
		messageLayout = (LinearLayout) findViewById(R.id.sendMessage_ll);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "消息发送");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "消息发送");
		// The keyboard is hidden on pause so it does not stay open over the next screen.
		CommonUtils.hideKeyboard(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard listener is added only the first time the content field gets focus.
				// registerKeyboardListener's flag stops any later focus from adding another one.
				if (hasFocus) {
					registerKeyboardListener();
				}
			}
		});

		chooseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择快递员页面
				Intent intent = new Intent(MessageSendActivity.this,
						ChooseCourierActivity.class);
				// 之前填写的快递员工号
				String et = courierEdit.getText().toString().trim();
				if (!CommonUtils.isEmpty(et)) {
					// The current field text is passed back to the picker as the previous
					// selection. For example, "A01,A02" becomes ["A01","A02"], and the
					// all-couriers text is passed as a single element.
					String[] couriers = et.split(",");
					Bundle bundle = new Bundle();
					bundle.putStringArray("couriers", couriers);
					intent.putExtras(bundle);
				}
				// Request code 10 is the value onActivityResult checks before reading the picker's
				// result codes.
				startActivityForResult(intent, 10);
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 接收人
				String courier = courierEdit.getText().toString().trim();
				// 发送内容
				String content = contentEdit.getText().toString().trim();

				if (validateInput(courier, content)) {
					// 发送人职位
					String userRole = FApplication.getInstance().dataManager
							.getRole();
					// 发送人工号
					String userJobNo = FApplication.getInstance().dataManager
							.getJobNo();
					// The signature is added only when a job number is stored, and the role only
					// when that is present too. For example, content "hi" with job number J1 and
					// role R becomes "hi\n\t【J1 - R】". The role is the stored role code string.
					if (!CommonUtils.isEmpty(userJobNo)) {
						content += "\n" + "\t【" + userJobNo;
						if (!CommonUtils.isEmpty(userRole)) {
							content += " - " + userRole;
						}
						content += "】";
					}
					// 发送推送
					sendMessage(courier, content);
				}
			}
		});

	}

	private boolean validateInput(String courier, String content) {
		// Both values arrive trimmed, so a field holding only spaces fails here as empty.
		if (TextUtils.isEmpty(courier)) {
			CommonUtils.showToast(this, "请选择快递员工号");
			return false;
		}

		if (TextUtils.isEmpty(content)) {
			CommonUtils.showToast(this, "请输入消息内容");
			return false;
		}
		return true;
	}

	private void registerKeyboardListener() {
		if (keyboardListenerAdded) {
			return;
		}
		// The flag is set before the listener is attached, so repeated focus changes cannot
		// register a second listener.
		keyboardListenerAdded = true;
		messageLayout
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A root height more than 100 px taller than the layout is taken to mean
						// the keyboard is shown. For example, 1920 minus 1100 is 820, which is
						// above 100, so the form scrolls to the bottom of its child and the send
						// button stays reachable.
						int rootInvisibleHeight = messageLayout.getRootView()
								.getHeight();
						int layoutInvisibleHeight = messageLayout.getHeight();
						if (rootInvisibleHeight - layoutInvisibleHeight > 100) {
							Logger.info("键盘弹出");
							scrollView.smoothScrollTo(0,
									scrollView.getChildAt(0).getHeight());

						} else {
							Logger.info("键盘隐藏");
							scrollView.smoothScrollTo(0, 0);

						}
					}
				});
	}

	/**
	 * 获取返回的快递员工号
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 carries a selection, and 21 means nothing was chosen. Other results are
		// ignored and leave the field as it was.
		if (requestCode == 10 && resultCode == 20) {
			// 接收到工号列表
			ArrayList<String> rlistJobNumber = data
					.getStringArrayListExtra("JobNo");
			// A missing isSelectedAll extra counts as false, so the job number list is used
			// instead.
			boolean isSelectedAll = data.getBooleanExtra(
					"isSelectedAll", false);
			if (isSelectedAll) { // 全选
				courierEdit.setText("全部快递员");
				// The field is locked because sendMessage recognises the all-couriers case only by
				// this exact text.
				courierEdit.setEnabled(false);

			} else {
				courierEdit.setEnabled(true);
				StringBuilder jobnumbers = new StringBuilder();
				// A null or empty list re-enables the field but keeps its previous text.
				if (rlistJobNumber != null && rlistJobNumber.size() > 0) {
					for (int i = 0; i < rlistJobNumber.size(); i++) {
						String jobNo = rlistJobNumber.get(i);
						jobnumbers.append(jobNo);

						// A comma goes between entries but not after the last one, so [A, B, C]
						// becomes "A,B,C".
						if (i < rlistJobNumber.size() - 1) {
							jobnumbers.append(",");
						}
					}
					// 列表中获取的快递员工号显示到工号输入框
					String jobNo = jobnumbers.toString();
					courierEdit.setText(jobNo);
					courierEdit.setSelection(jobNo.length());
				}
			}
		}

		if (requestCode == 10 && resultCode == 21) {
			// Clearing the text and re-enabling the field also undoes an earlier all-couriers
			// selection.
			courierEdit.setText("");
			courierEdit.setEnabled(true);
			CommonUtils.showToast(this, "你没有选取快递员");
		}
	}

	/**
	 * 发送消息
	 */
	protected void sendMessage(String courier, String content) {
		ApiClient apiClient = new ApiClient(this);
		ManagePushReq req = new ManagePushReq();
		// Type 0 is chosen only when the field holds exactly the all-couriers text. Any other
		// text, one job number or a comma list, gets type 1.
		if ("全部快递员".equals(courier)) { //全部快递员
			req.setType((byte) 0);
		} else { //多个快递员
			req.setType((byte) 1);
		}
		// The raw field text, either the comma list or the all-couriers text, is sent as the query
		// type.
		req.setQueryType(courier);		
		req.setContent(content);
		apiClient.send(3, ApiConfig.ApiCommand.SENDMESSAGE.getCode(), req,
				null, new ResponseCallback() {
					@Override
					public void onFailure(Throwable error, int code, String msg) {
						presenter.showError(code, msg);
					}

					@Override
					public void onSuccess(Object response) {
					    CResponseBody body = (CResponseBody)response;
                        if (body.getCode().equals(CodeEnum.C1000.getCode())) { // 推送成功                            
							CommonUtils.showToast(MessageSendActivity.this,
									"消息发送成功");
							// The screen closes only on success. On failure the error is shown and
							// the typed message stays for another attempt.
							finish();
						} else {
						    onFailure(null, body.getCode(), body.getPrompt());
						}
					}
				});
	}

}
