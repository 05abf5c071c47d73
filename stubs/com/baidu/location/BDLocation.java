// Stand-in for the Baidu location SDK's BDLocation: one position fix (bd09ll coordinates,
// accuracy radius in metres, address and city). A start class or test builds one with the setters
// and hands it to LocationClient.setFix(BDLocation).
package com.baidu.location;

public class BDLocation {

    // Double.MIN_VALUE 表示没有定位结果（调用方按此判断）
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String addrStr;
    private String city;

    public BDLocation() {
    }

    /**
     * 复制一个定位结果
     */
    public BDLocation(BDLocation other) {
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.radius = other.radius;
        this.addrStr = other.addrStr;
        this.city = other.city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 定位精度半径，单位米
     */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
