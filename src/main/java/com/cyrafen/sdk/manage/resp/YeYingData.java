/*
 * One question-and-answer pair from the robot, kept as two strings with a getter and setter each.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 机器人问答的一条
 */
public class YeYingData extends IdEntity {

	private static final long serialVersionUID = -2120122032197720883L;

	private String question;// 问题
	private String answer;// 答案

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
