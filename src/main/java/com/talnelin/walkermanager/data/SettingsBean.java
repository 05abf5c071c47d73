/*
 * Carries four strings and two ints with plain accessors and no logic; count and tag have setters
 * but no getters in this class, so nothing here reads them back.
 */
package com.talnelin.walkermanager.data;

public class SettingsBean {
	
	private String label;
	
	private int count;
	
	private String tag;
	
	private String note;
	
	private String extra;
	
	/**
	 * score starts at 0 and label, note, extra and detail start null until set.
	 */
	private int score;

	private String detail;
	
	public void setCount(int count) {
		this.count = count;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
