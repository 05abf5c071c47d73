/*
 * Exercises the robot question screen with spoken questions, injected through Robolectric's speech
 * recognizer shadow, and typed questions sent with the send button. The server counts each typed
 * question under the robot-answer command. ask waits for that count to grow by one, then drains
 * the main looper so the reply is shown. Answers are read by binding adapter rows into fresh view
 * holders. open sets the robot field that every helper reads, so open must run first.
 */
package com.talnelin.walkermanager.staff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrafen.sdk.constant.CodeEnum;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.RobotServiceActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Robot helper: spoken and typed questions. */
public class RobotTest extends ServerTestBase {

    private RobotServiceActivity robot;

    private RobotServiceActivity open() {
        loginAs("13800000001");
        robot = Robolectric.buildActivity(RobotServiceActivity.class).setup().get();
        return robot;
    }

    private RecyclerView answers() {
        return robot.findViewById(R.id.rbs_anwser_rv);
    }

    private View row(int i) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = answers().getAdapter();
        // Creates and binds a new holder of view type 0 for position i, so the row is read without
        // RecyclerView layout; every row here is read through type 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(answers(), 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types a question, sends it and waits for the reply to be shown. */
    private void ask(String question) {
        // Count taken before sending; waiting for exactly one more ties the wait to this question
        // and not an earlier one.
        int asked = server.count(ApiConfig.ApiCommand.GETROBOTANSWER.getCode());
        ((EditText) robot.findViewById(R.id.rbs_send_et)).setText(question);
        robot.findViewById(R.id.rbs_send_bt).performClick();
        waitFor(() -> server.count(ApiConfig.ApiCommand.GETROBOTANSWER.getCode()) == asked + 1);
        // Idled after the server has counted the request, so the reply posted to the main looper
        // is shown before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spokenQuestionGetsItsAnswer() {
        open();
        // Idled first so work posted during setup has run before recognition results are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("如何修改登录密码")));
        // Delivers one recognition result as if spoken; the screen should then show the question
        // in quotes and one answer row, with no title and no prompt.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        waitFor(() -> answers().getAdapter().getItemCount() == 1);
        assertEquals("“如何修改登录密码”", text(robot.getWindow().getDecorView(), R.id.rbs_problem_tv));
        View answer = row(0);
        assertEquals("在“设置”里打开“修改密码”，输入原密码和新密码后提交。", text(answer, R.id.robotanswer_content_tv));
        assertEquals(View.GONE, answer.findViewById(R.id.robotanswer_title_tv).getVisibility());
        assertEquals(View.GONE, robot.findViewById(R.id.rbs_problemprompt_tv).getVisibility());
    }

    @Test
    public void typedQuestionsGetSuggestionsChatOrTheNoMatchText() {
        open();
        TextView prompt = robot.findViewById(R.id.rbs_problemprompt_tv);
        ask("密码");
        // A partial word gives two suggestion rows and a visible prompt; row 1 holds a suggested
        // question in its title view.
        assertEquals(2, answers().getAdapter().getItemCount());
        assertEquals("你是想知道以下的问题吗？", prompt.getText().toString());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        View suggestion = row(1);
        assertEquals("如何修改登录密码？", text(suggestion, R.id.robotanswer_title_tv));

        // 点建议的问题即问这个问题
        int asked = server.count(ApiConfig.ApiCommand.GETROBOTANSWER.getCode());
        suggestion.performClick();
        waitFor(() -> server.count(ApiConfig.ApiCommand.GETROBOTANSWER.getCode()) == asked + 1 && answers().getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, prompt.getVisibility());

        ask("你好");
        assertEquals("你好，我是小行机器人，有问题尽管问我。", text(row(0), R.id.robotanswer_content_tv));

        ask("今天天气怎么样");
        // A question with no match shows the SDK's C5016 description as the prompt text.
        assertEquals(CodeEnum.C5016.getDesc(), prompt.getText().toString());
        assertEquals(View.VISIBLE, prompt.getVisibility());

        int before = server.count(ApiConfig.ApiCommand.GETROBOTANSWER.getCode());
        ((EditText) robot.findViewById(R.id.rbs_send_et)).setText("  ");
        robot.findViewById(R.id.rbs_send_bt).performClick();
        assertEquals("请输入你要问的问题", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.count(ApiConfig.ApiCommand.GETROBOTANSWER.getCode()));
    }
}
