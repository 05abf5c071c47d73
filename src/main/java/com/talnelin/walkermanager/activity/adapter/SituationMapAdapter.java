/*
 * Lists couriers by name and job number together with their straight-line distance from a saved
 * home location. The home coordinates are read once in the constructor from LocationHelper's saved
 * location, the first value as latitude and the second as longitude, so a later change of location
 * needs a new adapter. setCouriers replaces the list without notifying, so the caller must refresh
 * the view.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.device.LocationHelper;

import java.text.DecimalFormat;
import java.util.List;

public class SituationMapAdapter extends BaseAdapter
{

    private Context context;
    private List<CourierResp> couriers;
    private final Double homeLatitude;
    private final Double homeLongitude;

    public SituationMapAdapter(Context context, List<CourierResp> couriers)
    {
        this.context = context;
        this.couriers = couriers;
        // Double.parseDouble throws NumberFormatException for text that is not a number, so
        // construction fails if the saved location is not numeric.
        homeLatitude = Double.parseDouble(LocationHelper.getInstance().getSavedLocation().getFirstValue());
        homeLongitude = Double.parseDouble(LocationHelper.getInstance().getSavedLocation().getSecondValue());
    }

    @Override
    public int getCount()
    {
        return couriers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return couriers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CourierResp courier = couriers.get(position);
        SituationMapHolder holder;
        if (convertView == null)
        {
            holder = new SituationMapHolder();
            convertView = View.inflate(context, R.layout.list_item_situationmap, null);
            holder.addressText = (TextView) convertView.findViewById(R.id.todayAddress_tv);
            holder.distanceText = (TextView) convertView.findViewById(R.id.todayKilometre_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SituationMapHolder) convertView.getTag();
        }

        // Two tab characters separate the name and the job number within the same text view.
        holder.addressText.setText(courier.getName() + "\t\t" + courier.getJobNo());

        // 纬度
        Double lat = courier.getLat();
        // 经度
        Double lng = courier.getLng();
        // getLat and getLng are null for a courier without coordinates, which shows the fallback.
        if (lat != null && lng != null && homeLatitude != null && homeLongitude != null)
        {
            LatLng point1 = new LatLng(lat, lng);
            LatLng point2 = new LatLng(homeLatitude, homeLongitude);
            // 计算两点间的直线距离，单位：米
            double distance = DistanceUtil.getDistance(point1, point2);
            // 换算为公里，最多保留两位小数
            String distanceStr = new DecimalFormat("0.##").format(distance / 1000);
            // Worked example: 12345.6 metres becomes 12.3456 kilometres and shows as 12.35公里. 5000
            // metres shows as 5公里, because the 0.## pattern drops trailing zeros.
            holder.distanceText.setText(distanceStr + "公里");
        }
        else
        {
            holder.distanceText.setText("--公里");
        }
        return convertView;
    }

    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards so getCount and getView read
     * the new list.
     */
    public void setCouriers(List<CourierResp> couriers)
    {
        this.couriers = couriers;
    }

    class SituationMapHolder
    {
        TextView addressText;
        TextView distanceText;
    }
}
