/*
 * Request pairing a device id with a list of LocationData points for telematics.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.LocationData;

import java.util.List;

public class TelematicsInfoRequest extends ServiceRequest {
    private String deviceId;
    private List<LocationData> locationList;

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Exposes locationList under the property name telematicsDataList, so bean-based mappers use
     * that name, not the field name.
     */
    public List<LocationData> getTelematicsDataList() {
        return this.locationList;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTelematicsDataList(List<LocationData> locationList) {
        this.locationList = locationList;
    }
}
