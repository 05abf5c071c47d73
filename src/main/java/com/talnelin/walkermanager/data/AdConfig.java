/*
 * Keeps two ad settings in PrefsUtil: each getter re-reads its stored value and each setter writes
 * through, so separate instances see the same values.
 */
package com.talnelin.walkermanager.data;

import com.frame.walker.util.PrefsUtil;

public class AdConfig {
	
    /**广告id*/
    private long adId;

    /**上传步数时间间隔*/
    private int stepUploadTime;

	public long getAdId() {
		adId = PrefsUtil.getLong("adid");
		return adId;
	}
	
	public void setAdId(long adId) {
		PrefsUtil.putLong("adid",adId);
		this.adId = adId;
	}

	public int getStepUploadTime() {
		stepUploadTime = PrefsUtil.getInt("stepUploadTime");
		// A stored 0 counts as unset and yields 1200000 instead.
		if(stepUploadTime==0){
			stepUploadTime = 10*12*10000;
		}
		return stepUploadTime;
	}
	
	public void setStepUploadTime(int stepUploadTime) {
		PrefsUtil.putInt("stepUploadTime",stepUploadTime);
		this.stepUploadTime = stepUploadTime;
	}
	
}
