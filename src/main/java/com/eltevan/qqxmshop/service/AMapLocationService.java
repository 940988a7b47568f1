/*
 * Wraps one AMapLocationClient built from the application context, together with a reusable option
 * object. registerListener attaches a listener and starts location at once. start and stop check
 * isStarted under objLock, so repeated calls do nothing. Changing options stops a running client,
 * and a later start is needed to resume.
 */
package com.eltevan.qqxmshop.service;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位
 */
public class AMapLocationService {

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption DIYoption = null;
    private AMapLocationClientOption locationOption = null;
    private Object objLock = new Object();

    public AMapLocationService(Context locationContext){
        synchronized (objLock) {
            if(locationClient == null){
                locationClient = new AMapLocationClient(locationContext.getApplicationContext());
                locationOption= new AMapLocationClientOption();
            }
        }
    }
    public boolean registerListener(AMapLocationListener listener) {
        // A null listener returns false and leaves the client untouched and not started.
        boolean isSuccess = false;
        if(listener != null){
            locationClient.setLocationListener(listener);
            locationClient.startLocation();
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(AMapLocationListener listener) {
        if(listener != null){
            locationClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * A running client is stopped before the new option is applied and is not restarted here, so
     * callers must call start() afterwards.
     */
    public boolean setLocationOption(AMapLocationClientOption option){
        boolean isSuccess = false;
        if(option != null){
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            locationClient.setLocationOption(option);
        }
        return isSuccess;
    }

    public AMapLocationClientOption getOption(){
        return DIYoption;
    }

    /**
     * Configures the shared option for high-accuracy, repeating fixes every 60000 ms, which is one
     * location per minute.
     */
    public AMapLocationClientOption getDefaultLocationClientOption(){
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(false);
        locationOption.setInterval(60000);
        return locationOption;
    }

    public void start(){
        synchronized (objLock) {
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.startLocation();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stopLocation();
            }
        }
    }
}
