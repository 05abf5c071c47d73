/*
 * Request bean for shift settings, holding an on/off flag, a Byte shifts value and send and sign
 * end times as strings, with JSON conversion inherited from IdEntity.
 */
package com.cyrafen.sdk.common.req;

import com.cyrafen.sdk.common.IdEntity;

public class ShiftsSettingReq extends IdEntity {
    /**
     * Fields use boxed types, so any of them stays null until set.
     */
    private Boolean onOff;
    private String sendEndTime;
    private Byte shifts;
    private String signEndTime;

    public Boolean getOnOff() {
        return this.onOff;
    }

    public void setOnOff(Boolean onOff) {
        this.onOff = onOff;
    }

    public String getSendEndTime() {
        return this.sendEndTime;
    }

    public void setSendEndTime(String sendEndTime) {
        this.sendEndTime = sendEndTime;
    }

    public Byte getShifts() {
        return this.shifts;
    }

    public void setShifts(Byte shifts) {
        this.shifts = shifts;
    }

    public String getSignEndTime() {
        return this.signEndTime;
    }

    /**
     * Times are stored as given; no setter checks their format.
     */
    public void setSignEndTime(String signEndTime) {
        this.signEndTime = signEndTime;
    }
}
