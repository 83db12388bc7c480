/*
 * Tracks per-service statistics about nearby drivers, keyed by service id, plus which service is
 * current. Entries are created on demand in WAITING status. Starting a load marks an entry LOADING
 * and makes that service current, a finished load replaces the whole entry, and a failure marks it
 * ERROR. Every path to the map first calls Model.checkIsInUIThread, since HashMap itself is not
 * synchronized.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/*
 * Хранит статистику по водителям поблизости для каждого сервиса
 */
public class LocalNearbyStatsInfo
{
    public static final int STATUS_UPDATE_DRIVERS_INFO_WAITING = 201;            // ожидание
    public static final int STATUS_UPDATE_DRIVERS_INFO_LOADING = 202;            // запрос запущен, но не выполнен
    public static final int STATUS_UPDATE_DRIVERS_INFO_LOADED  = 203;            // запрос выполнен, и результаты сохранены
    public static final int STATUS_UPDATE_DRIVERS_INFO_ERROR   = 204;            // запрос на информацию выполнить не удалось
    
    /**
     * Starts at 0, so asking for current stats before any load creates and returns a WAITING entry
     * for service id 0.
     */
    private int currentServiceId = 0;
    private Map<Integer, LocalServiceDriversStatsInfo> map = new HashMap<Integer, LocalServiceDriversStatsInfo>();
    
    
    public LocalNearbyStatsInfo()
    {
    }
    
    public int getCurrentDriverStatsStatus()
    {
        LocalServiceDriversStatsInfo stats = getCurrentDriverStats();
        return stats.getStatus();
    }
    
    public Bitmap getCurrentServiceCarIcon()
    {
        LocalServiceDriversStatsInfo stats = getCurrentDriverStats();
        return stats.getCarIcon();
    }

    public LocalServiceDriversStatsInfo getCurrentDriverStats()
    {
        return getDriverStats(currentServiceId);
    }

    public LocalServiceDriversStatsInfo getDriverStats(int aServiceId)
    {
        Model.checkIsInUIThread();
        LocalServiceDriversStatsInfo data = map.get(aServiceId);
        // Because entries are created lazily, this lookup never returns null for any id.
        if (data == null) {
            data = new LocalServiceDriversStatsInfo(STATUS_UPDATE_DRIVERS_INFO_WAITING, aServiceId);
            map.put(aServiceId, data);
        }
        
        return data;
    }

    
    
    public void onNearbyInfoLoading(int serviceId)
    {
        Model.checkIsInUIThread();
        getDriverStats(serviceId).setStatus(STATUS_UPDATE_DRIVERS_INFO_LOADING);
        currentServiceId = serviceId;
    }
    
    public void onNearbyInfoLoaded(LocalServiceDriversStatsInfo data)
    {
        Model.checkIsInUIThread();
        
        // Replaces any existing entry, including one marked LOADING, and leaves currentServiceId
        // unchanged.
        map.put(data.serviceId, data);
    }
    
    public void onNearbyInfoLoadError(int serviceId)
    {
        Model.checkIsInUIThread();

        getDriverStats(serviceId).setStatus(STATUS_UPDATE_DRIVERS_INFO_ERROR);
    }
}
