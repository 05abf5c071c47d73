// Stand-in for the Baidu map SDK's GeoCoder, a client of Baidu's address search service. That
// service is not reachable here: a reverse geocode is answered (posted on the main looper, as the
// SDK answers asynchronously) from a small table of districts with their centres, with the
// district nearest to the position (within 30 km), or with no address (null) when none is that near.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

    /** 区县/街道及其中心点 */
    private static final String[] DISTRICTS = {
            "上海市浦东新区张江镇", "上海市浦东新区陆家嘴街道", "上海市浦东新区花木街道",
            "上海市徐汇区漕河泾街道", "上海市徐汇区徐家汇街道", "上海市黄浦区南京东路街道",
            "上海市闵行区莘庄镇", "北京市东城区东华门街道", "北京市朝阳区建外街道"};
    private static final double[][] CENTRES = {
            {31.2040, 121.5900}, {31.2397, 121.4998}, {31.2150, 121.5450},
            {31.1700, 121.4000}, {31.1950, 121.4370}, {31.2390, 121.4840},
            {31.1110, 121.3850}, {39.9149, 116.4031}, {39.9087, 116.4600}};
    private static final double MAX_DISTANCE = 30000;

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * @return false when the option has no position or the coder was destroyed
     */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.getLocation() == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.getLocation(), addressOf(option.getLocation())));
                }
            }
        });
        return true;
    }

    /**
     * 最近的区县/街道，30 公里内没有时为 null
     */
    private static String addressOf(LatLng position) {
        String address = null;
        double nearest = MAX_DISTANCE;
        for (int i = 0; i < DISTRICTS.length; i++) {
            double distance = DistanceUtil.getDistance(position, new LatLng(CENTRES[i][0], CENTRES[i][1]));
            if (distance <= nearest) {
                nearest = distance;
                address = DISTRICTS[i];
            }
        }
        return address;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
