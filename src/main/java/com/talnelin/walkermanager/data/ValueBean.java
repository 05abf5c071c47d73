/*
 * Carries four string values in order with plain getters and setters; every field starts null and
 * changes only through its setter, with no validation.
 */
package com.talnelin.walkermanager.data;

public class ValueBean {
	
	private String firstValue;
	
	private String secondValue;

	private String thirdValue;
	
	private String fourthValue;

	public String getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}

	public String getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}

	public String getThirdValue() {
		return thirdValue;
	}

	public void setThirdValue(String thirdValue) {
		this.thirdValue = thirdValue;
	}

	public String getFourthValue() {
		return fourthValue;
	}

	public void setFourthValue(String fourthValue) {
		this.fourthValue = fourthValue;
	}

}
