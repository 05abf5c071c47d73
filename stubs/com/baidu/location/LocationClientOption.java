// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient is
// started with. Only isNeedAddress changes what the stand-in delivers (no address unless asked).
package com.baidu.location;

public class LocationClientOption {

    private boolean needAddress;
    private boolean openGps;
    private String coorType = "gcj02";

    /**
     * 是否需要地址信息，默认不需要
     */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * 坐标类型：bd09ll、bd09、gcj02
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
