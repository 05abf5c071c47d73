/*
 * Manages the app's location request and keeps its latest result. startLocation configures and
 * starts the shared client held by FApplication. saveLocation stores the result as four PrefsUtil
 * strings, and getSavedLocation reads them back as a ValueBean. Because the result lives in
 * preferences, it survives restarts.
 */
package com.talnelin.walkermanager.device;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.data.ValueBean;

/**
 * 定位帮助类：启动/停止应用的百度定位，保存最近一次定位结果
 * （纬度、经度、地址、城市，存于PrefsUtil的baiduLatitude/baiduLongitude/baiduAddress/baiduCity）
 */
public class LocationHelper {

    private static LocationHelper instance;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * 开始定位，结果由FApplication.LocationListener交给saveLocation
     */
    public void startLocation() {
        LocationClient locationClient = FApplication.getInstance().locationClient;
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The options are set on every call, so a client that is already running gets them too.
        // start is called only when the client is not yet running.
        locationClient.setLocOption(option);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stopLocation() {
        FApplication.getInstance().locationClient.stop();
    }

    /**
     * 保存定位：firstValue纬度，secondValue经度，thirdValue地址，fourthValue城市
     */
    public void saveLocation(ValueBean bean) {
        PrefsUtil.putString("baiduLatitude", bean.getFirstValue());
        PrefsUtil.putString("baiduLongitude", bean.getSecondValue());
        PrefsUtil.putString("baiduAddress", bean.getThirdValue());
        PrefsUtil.putString("baiduCity", bean.getFourthValue());
    }

    /**
     * 最近一次定位，没有定位过时返回null
     */
    public ValueBean getSavedLocation() {
        String latitude = PrefsUtil.getString("baiduLatitude");
        // PrefsUtil gives "" for a missing key, so an empty latitude means no result has been
        // saved. A null latitude passed to saveLocation removes the key and also leads here.
        if (CommonUtils.isEmpty(latitude)) {
            return null;
        }
        ValueBean bean = new ValueBean();
        bean.setFirstValue(latitude);
        bean.setSecondValue(PrefsUtil.getString("baiduLongitude"));
        bean.setThirdValue(PrefsUtil.getString("baiduAddress"));
        bean.setFourthValue(PrefsUtil.getString("baiduCity"));
        return bean;
    }
}
