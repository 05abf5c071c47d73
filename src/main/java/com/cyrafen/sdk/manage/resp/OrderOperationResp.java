/*
 * Holds the latitude and longitude recorded for a pickup operation, together with a distance
 * value; the fields are independent, and distance is not computed from the coordinates here.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

public class OrderOperationResp extends IdEntity {

	private Double operationLat;// 揽件纬度
	
	private Double operationLng;// 揽件经度
	
	private Double distance;// 距离

	public Double getOperationLat() {
		return operationLat;
	}

	public void setOperationLat(Double operationLat) {
		this.operationLat = operationLat;
	}

	public Double getOperationLng() {
		return operationLng;
	}

	public void setOperationLng(Double operationLng) {
		this.operationLng = operationLng;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

}
