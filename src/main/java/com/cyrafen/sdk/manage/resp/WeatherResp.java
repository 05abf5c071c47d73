/*
 * One day's weather as a plain bean, with a getter and setter for each field. Nearly every value
 * stays as display text; only currentDate is a real Date.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 一天的天气。当天的数据带 current* 字段和生活指数
 */
public class WeatherResp extends IdEntity {

	private static final long serialVersionUID = 281830344253891739L;

	private String currentCity;// 城市
	/**
	 * The only Date field here; if this bean is read through GsonUtil, the JSON text must use the
	 * yyyy-MM-dd HH:mm:ss form.
	 */
	private Date currentDate;// 当前日期
	private String currentTemperature;// 当前温度
	private String pm25;// PM2.5
	/**
	 * Holds the weekday text, not a calendar date; currentDate holds the date.
	 */
	private String date;// 星期
	private String weather;// 天气
	private String wind;// 风力
	/**
	 * The low and high are kept together in one string, so a caller wanting numbers must parse it.
	 */
	private String temperature;// 温度范围
	private String dayPictureUrl;// 白天图标
	private String nightPictureUrl;// 夜间图标
	/**
	 * Only today's entry carries these, so on other days this may be empty or null; check before
	 * iterating.
	 */
	private IndexResp[] indexResp;// 生活指数

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date currentDate) {
		this.currentDate = currentDate;
	}

	public String getCurrentTemperature() {
		return currentTemperature;
	}

	public void setCurrentTemperature(String currentTemperature) {
		this.currentTemperature = currentTemperature;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}

	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}

	public IndexResp[] getIndexResp() {
		return indexResp;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through this bean.
	 */
	public void setIndexResp(IndexResp[] indexResp) {
		this.indexResp = indexResp;
	}
}
