/*
 * Keeps the user's device, account, organisation, region and shift settings in memory and mirrors
 * each one in PrefsUtil under a fixed key. Every setter writes the preference and then the field.
 * Every getter returns the field, reloading it from the preference while it is null or empty (null
 * only for the status, false for the switches). A new instance therefore picks up values saved by
 * an earlier one. clearAll blanks the account, region, status, switch and time values but leaves
 * phoneModel, phoneManufacture, imei and pw.
 */
package com.talnelin.walkermanager.data;

import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.PrefsUtil;

import java.io.Serializable;

/**
 * Serializable carries the cached fields with the object, while the preferences still supply
 * values for any field that was never set.
 */
public class UserProfile implements Serializable {
	
	/**
	 * The device fields are stored like the others, but clearAll does not reset them.
	 */
	private String phoneModel;
	private String phoneManufacture;

	private String imei;
	/**
	 * pw is kept under the preference key password, not pw.
	 */
	private String pw;
	private String uuid;

	private String bindMobil;

	private String nickname;
	
	private String jobNo;
	
	/**
	 * orgCode and orgName are saved independently, so nothing here keeps them consistent with each
	 * other.
	 */
	private String orgCode;
	
	private String orgName;
	
	private String role;

	/**省份编码*/
	private String provinceCode;

	/**城市编码*/
	private String cityCode;
	
	/**头像地址*/
    private String headPic;
    
    /*用户认证状态*/
    private Byte authorizationStatus;

	/**
	 * The switches cache only true: a false field is re-read from preferences on each call, while
	 * true stays until a setter changes it.
	 */
	private boolean mainSwitch;

	private boolean morShiftSwitch;

	private boolean midShiftSwitch;
	
	/**
	 * morDEndT, morSEndT, midDEndT and midSEndT are stored as given, with no format check, and
	 * clearAll resets them to empty.
	 */
	private String morDEndT;
	private String morSEndT;

	private String midDEndT;
	private String midSEndT;
	
	public String getPhoneModel() {
		// Like every string getter here, an empty cached value counts as unset, so a value set to
		// empty is looked up in preferences again on each call.
		if(null==phoneModel || "".equals(phoneModel)){
			phoneModel = PrefsUtil.getString("phoneModel");
		}
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		PrefsUtil.putString("phoneModel",phoneModel);
		this.phoneModel = phoneModel;
	}

	public String getPhoneManufacture() {
		if(null==phoneManufacture || "".equals(phoneManufacture)){
			phoneManufacture = PrefsUtil.getString("phoneManufacture");
		}
		return phoneManufacture;
	}

	public void setPhoneManufacture(String phoneManufacture) {
		PrefsUtil.putString("phoneManufacture",phoneManufacture);
		this.phoneManufacture = phoneManufacture;
	}

	public String getProvinceCode() {
		if(null==provinceCode || "".equals(provinceCode)){
			provinceCode = PrefsUtil.getString("provinceCode");
		}
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		PrefsUtil.putString("provinceCode",provinceCode);
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		if(null==cityCode || "".equals(cityCode)){
			cityCode = PrefsUtil.getString("cityCode");
		}
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		PrefsUtil.putString("cityCode",cityCode);
		this.cityCode = cityCode;
	}

	public String getHeadPic() {
		if(null==headPic || "".equals(headPic)){
			headPic = PrefsUtil.getString("headPic");
		}
		return headPic;
	}

	public void setHeadPic(String headPic) {
		PrefsUtil.putString("headPic",headPic);
		this.headPic = headPic;
	}

	public Byte getAuthorizationStatus() {
		if (null == authorizationStatus){
			// An empty stored string leaves the status null; a non-numeric or out-of-range value
			// (outside -128 to 127) makes Byte.parseByte throw NumberFormatException.
			authorizationStatus = CommonUtils.isEmpty(PrefsUtil.getString("authorizationStatus")) ?
					null : Byte.parseByte(PrefsUtil.getString("authorizationStatus"));
		}
		return authorizationStatus;
	}

	public void setAuthorizationStatus(Byte authorizationStatus) {
		// A null status passes null to putString; otherwise the byte is saved in decimal, so 3
		// becomes "3".
		PrefsUtil.putString("authorizationStatus", authorizationStatus == null ? null : authorizationStatus.toString());
		this.authorizationStatus = authorizationStatus;
	}

	public String getImei() {
		if(null==imei || "".equals(imei)){
			imei = PrefsUtil.getString("imei");
		}
		return imei;
	}
	
	public void setImei(String imei) {
		PrefsUtil.putString("imei",imei);
		this.imei = imei;
	}

	public String getPw() {
		if(null==pw || "".equals(pw)){
			pw = PrefsUtil.getString("password");
		}
		return pw;
	}
	
	public void setPw(String pw) {
		PrefsUtil.putString("password",pw);
		this.pw = pw;
	}

	public String getUuid() {
		if(null==uuid || "".equals(uuid)){
			uuid = PrefsUtil.getString("uuid");
		}
		return uuid;
	}
	
	public void setUuid(String uuid) {
		PrefsUtil.putString("uuid",uuid);
		this.uuid = uuid;
	}

	/**
	 * bindMobil keeps this spelling as its preference key too.
	 */
	public String getBindMobil() {
		if(null==bindMobil || "".equals(bindMobil)){
			bindMobil = PrefsUtil.getString("bindMobil");
		}
		return bindMobil;
	}

	public void setBindMobil(String bindMobil) {
		PrefsUtil.putString("bindMobil",bindMobil);
		this.bindMobil = bindMobil;
	}

	public String getNickname() {
		if(null==nickname || "".equals(nickname)){
			nickname = PrefsUtil.getString("nickname");
		}
		return nickname;
	}
	
	public void setNickname(String nickname) {
		PrefsUtil.putString("nickname",nickname);
		this.nickname = nickname;
	}


	public String getJobNo() {
		if(null==jobNo || "".equals(jobNo)){
			jobNo = PrefsUtil.getString("jobNo");
		}
		return jobNo;
	}
	
	public void setJobNo(String jobNo) {
		PrefsUtil.putString("jobNo",jobNo);
		this.jobNo = jobNo;
	}

	public String getOrgCode() {
		if(null==orgCode || "".equals(orgCode)){
			orgCode = PrefsUtil.getString("orgCode");
		}
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		PrefsUtil.putString("orgCode",orgCode);
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		if(null==orgName || "".equals(orgName)){
			orgName = PrefsUtil.getString("orgName");
		}
		return orgName;
	}

	public void setOrgName(String orgName) {
		PrefsUtil.putString("orgName",orgName);
		this.orgName = orgName;
	}

	public String getRole() {
		if(null==role || "".equals(role)){
			role = PrefsUtil.getString("role");
		}
		return role;
	}

	public void setRole(String role) {
		PrefsUtil.putString("role",role);
		this.role = role;
	}

	public boolean isMainSwitch() {
		if (!mainSwitch) {
			mainSwitch = PrefsUtil.getBoolean("mainSwitch");
		}
		return mainSwitch;
	}

	public void setMainSwitch(boolean mainSwitch) {
		PrefsUtil.putBoolean("mainSwitch", mainSwitch);
		this.mainSwitch = mainSwitch;
	}

	public boolean isMorShiftSwitch() {
		if (!morShiftSwitch) {
			morShiftSwitch = PrefsUtil.getBoolean("morShiftSwitch");
		}
		return morShiftSwitch;
	}

	public void setMorShiftSwitch(boolean morShiftSwitch) {
		PrefsUtil.putBoolean("morShiftSwitch", morShiftSwitch);
		this.morShiftSwitch = morShiftSwitch;
	}

	public boolean isMidShiftSwitch() {
		if (!midShiftSwitch) {
			midShiftSwitch = PrefsUtil.getBoolean("midShiftSwitch");
		}
		return midShiftSwitch;
	}

	public void setMidShiftSwitch(boolean midShiftSwitch) {
		PrefsUtil.putBoolean("midShiftSwitch", midShiftSwitch);
		this.midShiftSwitch = midShiftSwitch;
	}

	public String getMorDEndT() {
		if (null == morDEndT || "".equals(morDEndT)) {
			morDEndT = PrefsUtil.getString("morDEndT");
		}
		return morDEndT;
	}

	public void setMorDEndT(String morDEndT) {
		PrefsUtil.putString("morDEndT", morDEndT);
		this.morDEndT = morDEndT;
	}

	public String getMorSEndT() {
		if (null == morSEndT || "".equals(morSEndT)) {
			morSEndT = PrefsUtil.getString("morSEndT");
		}
		return morSEndT;
	}

	public void setMorSEndT(String morSEndT) {
		PrefsUtil.putString("morSEndT", morSEndT);
		this.morSEndT = morSEndT;
	}

	public String getMidDEndT() {
		if (null == midDEndT || "".equals(midDEndT)) {
			midDEndT = PrefsUtil.getString("midDEndT");
		}
		return midDEndT;
	}

	public void setMidDEndT(String midDEndT) {
		PrefsUtil.putString("midDEndT", midDEndT);
		this.midDEndT = midDEndT;
	}

	public String getMidSEndT() {
		if (null == midSEndT || "".equals(midSEndT)) {
			midSEndT = PrefsUtil.getString("midSEndT");
		}
		return midSEndT;
	}

	public void setMidSEndT(String midSEndT) {
		PrefsUtil.putString("midSEndT", midSEndT);
		this.midSEndT = midSEndT;
	}

	/**
	 * Going through the setters clears both the preference and the field, so a getter that reloads
	 * on empty finds the blanked stored value as well.
	 */
	public void clearAll(){
		setUuid("");
		setBindMobil("");
		setNickname("");
		setJobNo("");
		setOrgCode("");
		setOrgName("");
		setRole("");
		setProvinceCode("");
		setCityCode("");
		setHeadPic("");
		// A null status makes getAuthorizationStatus re-read preferences on its next call.
		setAuthorizationStatus(null);
		// The switches persist false here; because their getters cache only true, later reads
		// return the stored false.
		setMainSwitch(false);
		setMorShiftSwitch(false);
		setMidShiftSwitch(false);
		setMorDEndT("");
		setMorSEndT("");
		setMidDEndT("");
		setMidSEndT("");
	}
}
