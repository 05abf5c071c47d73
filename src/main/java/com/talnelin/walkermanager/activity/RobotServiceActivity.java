/*
 * Runs a voice-and-text question screen. Opening it starts a speech session, draws the live volume
 * as a wave of up to ten points, and runs a ten-second countdown that ends listening if no final
 * result arrives. Recognized or typed text is shown as the question and posted to the robot-answer
 * command. The match level in the reply decides whether candidate questions are listed and whether
 * tapping one asks again. The callbacks share the amplitudes history, the current countdownTimer,
 * the answers list that backs the adapter, and the last matchLevel.
 */
package com.talnelin.walkermanager.activity;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.RobotResp;
import com.cyrafen.sdk.manage.resp.YeYingData;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.log.LogUtil;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.view.waveview.WaveView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.RobotAnswerAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.speech.BaiduSpeechManager;
import com.talnelin.walkermanager.util.speech.SpeechCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen controller that also handles clicks for the start and send buttons, so onClick tells them
 * apart by view id.
 */
public class RobotServiceActivity extends FBaseActivity implements View.OnClickListener {
    /**
     * 开始语音按键
     */
    private ImageButton startButton;

    /**
     * 线性布局
     */
    private LinearLayout startLayout;

    /**
     * 提示开始语音文本
     */
    private TextView startPromptText;

    /**
     * 问题
     */
    private TextView questionText;

    /**
     * 问题提示文本
     */
    private TextView problemPromptText;

    /**
     * 声浪
     */
    private WaveView waveView;

    /**
     * 声浪布局
     */
    private LinearLayout waveLayout;

    /**
     * 语音问题列表控件
     */
    private RecyclerView answerList;

    /**
     * 发送按键
     */
    private Button sendButton;

    /**
     * 问题输入框
     */
    private EditText inputField;

    /**
     * 语音回答条目适配器
     */
    private RobotAnswerAdapter answerAdapter;

    /**
     * 浪数据
     */
    private List<Integer> amplitudes;

    /**
     * 倒计时定时器，倒计时完成时收回语音
     */
    private Timer countdownTimer;

    /**
     * 问题列表
     */
    private List<YeYingData> answers;

    /**
     * 显示动画
     */
    private Animation showAnimation;

    /**
     * 隐藏动画
     */
    private Animation hideAnimation;

    /**
     * 匹配等级
     */
    private String matchLevel;

    /**
     * Both lists are created before initData builds the adapter on answers, so later updates must
     * change this same list in place rather than replace it.
     */
    public RobotServiceActivity() {
        answers = new ArrayList<>();
        amplitudes = new ArrayList<>();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The layout is set here, in initData, and every findViewById below depends on this call
        // coming first.
        setContentView(R.layout.activity_robotservice);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.robottv_hidden_anim);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.robottv_show_anim);

        questionText = (TextView) findViewById(R.id.rbs_problem_tv);

        problemPromptText = (TextView) findViewById(R.id.rbs_problemprompt_tv);
        problemPromptText.setText("你是想知道以下的问题吗？");

        startPromptText = (TextView) findViewById(R.id.rbs_startprompt_tv);
        startPromptText.startAnimation(showAnimation);
        startPromptText.setVisibility(View.VISIBLE);

        startLayout = (LinearLayout) findViewById(R.id.rbs_start_ll);

        startButton = (ImageButton) findViewById(R.id.rbs_start_ib);
        startButton.setOnClickListener(this);

        sendButton = (Button) findViewById(R.id.rbs_send_bt);
        sendButton.setOnClickListener(this);

        inputField = (EditText) findViewById(R.id.rbs_send_et);

        waveLayout = (LinearLayout) findViewById(R.id.rbs_waveview_ll);

        waveView = (WaveView) findViewById(R.id.rbs_waveview_wv);
        waveView.setLineColor(getResources().getColor(R.color.orange));
        // Ten points matches the cap of ten entries kept in amplitudes by onVolume.
        waveView.setDatasCount(10);

        answerList = (RecyclerView) findViewById(R.id.rbs_anwser_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        answerList.setLayoutManager(layoutManager);
        // A space of 0 gives every side an offset of zero.
        answerList.addItemDecoration(new SpaceItemDecoration(0));
        answerAdapter = new RobotAnswerAdapter(this, answers);
        answerList.setAdapter(answerAdapter);

        // Runs after the wave, layouts and prompt views are bound, because startListening and its
        // callbacks use them.
        startListening();

        answerAdapter.setOnItemClickListener(new RobotAnswerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row asks again only when the last level is neither COMPLETE nor CHAT,
                // for example HIGH or MIDDLE. Before any answer, matchLevel is null, both equals
                // checks are false, and a tap asks.
                if (!Enumerate.BaiduAiEnum.COMPLETE.getCode().equals(matchLevel) && !Enumerate.BaiduAiEnum.CHAT.getCode().equals(matchLevel)) {
                    YeYingData data = answers.get(position);
                    questionText.setText("“" + data.getQuestion() + "”");
                    askRobot(data.getQuestion());
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "小行机器人");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "小行机器人");
    }

    @Override
    protected void onDestroy() {
        // Null only if startListening never ran, for example when initData did not reach it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Ends any speech session still running on the shared manager before the screen goes away.
        BaiduSpeechManager.getInstance().stopListening();
        super.onDestroy();
    }

    /**
     * 开启语音录入服务
     */
    private void startListening() {
        // Clears the previous session's history so the new wave starts empty.
        amplitudes.clear();
        waveView.reset();
        waveLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.INVISIBLE);

        // Each session gets a new Timer. The first tick runs at once and lowers count from 10 to
        // 9, so the tenth tick, about nine seconds later, reaches 0.
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(), 0, 1000);

        // Each session registers a new callback with the singleton before startListening is
        // called.
        BaiduSpeechManager.getInstance().init(this, new SpeechCallback() {
            @Override
            public void onResult(Object result) {
                // The result is treated as a list of strings, and only its first entry is used as
                // the question.
                ArrayList<String> textList = (ArrayList<String>) result;
                if (textList != null && textList.size() > 0) {
                    questionText.setText("“" + textList.get(0) + "”");
                    askRobot(textList.get(0));
                    BaiduSpeechManager.getInstance().stopListening();
                    waveLayout.setVisibility(View.INVISIBLE);
                    startLayout.setVisibility(View.VISIBLE);
                    // Cancelling the countdown stops CountdownTask from later calling
                    // stopListening and toggling the layouts again.
                    countdownTimer.cancel();
                }
            }

            @Override
            public void onVolume(float volume) {
                super.onVolume(volume);
                //音量值
                int amplitude = (int) (volume * 0.2);
                // Keeps the newest value at index 0 and at most ten values. Volume 50 gives 10 and
                // volume 7 gives 1, because 1.4 is truncated. When ten are stored, the oldest at
                // the end is dropped before the insert.
                if (amplitudes.size() < 10) {
                    amplitudes.add(0, amplitude);
                } else {
                    amplitudes.remove(amplitudes.size() - 1);
                    amplitudes.add(0, amplitude);
                }

                // Copied in list order, so index 0 of the wave data is the newest volume.
                int[] datas = new int[amplitudes.size()];
                for (int i = 0; i < amplitudes.size(); i++) {
                    datas[i] = amplitudes.get(i);
                }
                waveView.setDatas(datas);

            }

            @Override
            public void onPartialResult(Object partialResult) {
                super.onPartialResult(partialResult);

                // A partial result only updates the shown question, stops listening and hides the
                // start prompt. It does not call askRobot, which happens only in onResult.
                ArrayList<String> textList = (ArrayList<String>) partialResult;
                if (textList != null && textList.size() > 0) {
                    questionText.setText("“" + textList.get(0) + "”");
                    BaiduSpeechManager.getInstance().stopListening();
                    if (startPromptText.getVisibility() == View.VISIBLE) {
                        startPromptText.startAnimation(hideAnimation);
                        startPromptText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Object reason) {
                super.onFailure(reason);
                // Ends only a session still on screen; a late error after the result is ignored.
                if (!isFinishing() && waveLayout.getVisibility() == View.VISIBLE) {
                    waveLayout.setVisibility(View.INVISIBLE);
                    startLayout.setVisibility(View.VISIBLE);
                    countdownTimer.cancel();
                    CommonUtils.showToast(RobotServiceActivity.this, "语音识别失败，请重试");
                }
            }
        });
        BaiduSpeechManager.getInstance().startListening();
    }

    /**
     * Hides the start prompt, the candidate list and the problem prompt before the request. They
     * reappear only through the response branches below. The question is sent under the key
     * "commonParam".
     */
    private void askRobot(String question) {
        if (startPromptText.getVisibility() == View.VISIBLE) {
            startPromptText.startAnimation(hideAnimation);
            startPromptText.setVisibility(View.GONE);
        }
        answerList.setVisibility(View.GONE);
        problemPromptText.setVisibility(View.GONE);

        Map<String, String> map = new HashMap<>();
        map.put("commonParam", question);
        new ApiClient(RobotServiceActivity.this).send(1, ApiConfig.ApiCommand.GETROBOTANSWER.getCode(), null, map, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody responseBody = (CResponseBody) response;
                // On C1000 the list is shown before the match level is checked.
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    answerList.setVisibility(View.VISIBLE);
                    RobotResp robotResp = (RobotResp) responseBody.getObj();
                    String matchLevel = robotResp.getMatchLevel();
                    // With an empty level the method returns before the field and answers are
                    // updated, so the previous matchLevel and the previous candidate rows stay in
                    // place.
                    if (TextUtils.isEmpty(matchLevel)) {
                        problemPromptText.setText(CodeEnum.C5016.getDesc());
                        problemPromptText.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Qualified with the outer class because the local variable of the same name
                    // hides the field.
                    RobotServiceActivity.this.matchLevel = matchLevel;

                    answers.clear();
                    answers.addAll(robotResp.getList());

                    // The adapter gets the level before it is refreshed over the replaced answers.
                    answerAdapter.setStatus(matchLevel);
                    answerAdapter.notifyDataSetChanged();

                    // COMPLETE and CHAT hide the prompt, and HIGH and MIDDLE show the same
                    // question prompt. Any other level shows the C5016 description.
                    if (Enumerate.BaiduAiEnum.COMPLETE.getCode().equals(matchLevel)) {
                        problemPromptText.setVisibility(View.GONE);
                    } else if (Enumerate.BaiduAiEnum.HIGH.getCode().equals(matchLevel)) {
                        problemPromptText.setText("你是想知道以下的问题吗？");
                        problemPromptText.setVisibility(View.VISIBLE);
                    } else if (Enumerate.BaiduAiEnum.MIDDLE.getCode().equals(matchLevel)) {
                        problemPromptText.setText("你是想知道以下的问题吗？");
                        problemPromptText.setVisibility(View.VISIBLE);
                    } else if (Enumerate.BaiduAiEnum.CHAT.getCode().equals(matchLevel)) {
                        problemPromptText.setVisibility(View.GONE);
                    } else {
                        problemPromptText.setText(CodeEnum.C5016.getDesc());
                        problemPromptText.setVisibility(View.VISIBLE);
                    }

                } else if (responseBody.getCode().equals(CodeEnum.C5016.getCode())) {
                    // On C5016 the server's prompt is shown and the candidate list stays hidden.
                    problemPromptText.setText(responseBody.getPrompt());
                    problemPromptText.setVisibility(View.VISIBLE);
                } else {
                    // Any other code is routed to onFailure with a null throwable, so one path
                    // reports every error.
                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String errorMessage) {
                // Hides the prompt and lets ResponseHandler present the code and message.
                problemPromptText.setVisibility(View.GONE);
                new ResponseHandler(RobotServiceActivity.this).showError(code, errorMessage);
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The start button restarts listening and discards typed text. The send button asks with
        // the trimmed input, then clears it and hides the keyboard.
        switch (view.getId()) {
            case R.id.rbs_start_ib:
                startListening();
                inputField.setText("");
                inputField.clearFocus();
                CommonUtils.hideKeyboard(this);
                break;
            case R.id.rbs_send_bt:
                // Input made only of whitespace trims to empty, so the user gets a toast and no
                // request is sent.
                if (TextUtils.isEmpty(inputField.getText().toString().trim())) {
                    CommonUtils.showToast(RobotServiceActivity.this, "请输入你要问的问题");
                    return;
                }

                questionText.setText("“" + inputField.getText().toString().trim() + "”");
                askRobot(inputField.getText().toString().trim());
                inputField.setText("");
                inputField.clearFocus();
                CommonUtils.hideKeyboard(this);

                break;
            default:
                break;
        }
    }

    /**
     * 倒计时任务
     */
    private class CountdownTask extends TimerTask {
        //计数器，每秒减一
        int count = 10;

        /**
         * Runs on the Timer's thread, so each tick is posted to the UI thread, where count and the
         * views are changed.
         */
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    count--;
                    LogUtil.i("count----" + count);
                    if (count <= 0) {
                        LogUtil.i("取消");
                        // At zero the countdown cancels its own timer, stops speech and brings
                        // back the start button.
                        countdownTimer.cancel();
                        BaiduSpeechManager.getInstance().stopListening();

                        waveLayout.setVisibility(View.INVISIBLE);
                        startLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Gives every item the same offset on all four sides. With the 0 used in initData, items get
     * no extra spacing.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }
    }
}
