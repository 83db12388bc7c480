package com.garnovan.taxi.android.customer.ux1.model;

import android.graphics.Bitmap;

import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.services.mappmodel.client.AreaServiceMBean;

public class LocalAreaServiceInfo implements Comparable<LocalAreaServiceInfo>
{
    private static int staticWeightCounter = -10;
    
    private AreaServiceMBean areaService;
    
    // информация для визуализации:
    // либо задаётся вручную (для тестирования),
    // либо не задаётся, и тогда используется serviceName
    public String serviceVisualName;
    // логотип сервиса
    public Bitmap serviceLogoBitmap;
    // иконка машины сервиса
    public Bitmap serviceCarIconBitmap;
    // visualOrderWeight - вес, используется для упорядочивания сервисов
    // < 0 - если соответствующий TmpServiceVisualSettings отсутствует
    // иначе - берётся из visualSettings в момент их установки
    int visualOrderWeight = -1;
    
    
    private TmpServiceVisualSettings visualSettings;
    
    
    public LocalAreaServiceInfo(AreaServiceMBean aAreaService)
    {
        areaService = aAreaService;
        visualOrderWeight = staticWeightCounter--;
    }
    
    
    public String getServiceVisualName()
    {
        return (serviceVisualName != null ? serviceVisualName : areaService.getServiceName());
    }
    
    
    // функции, делегирующие в areaService
    
    public String getServiceName()
    {
        return areaService.getServiceName();
    }
    public String getServiceDescription()
    {
        return areaService.getServiceDescription();
    }
    public int getServiceId()
    {
        return areaService.getServiceID();
    }
    
    
    
    // функции для работы с visualSettings
    public TmpServiceVisualSettings getVisualSettings()
    {
        return visualSettings;
    }
    public void setVisualSettings(TmpServiceVisualSettings aVisualSettings)
    {
        visualSettings = aVisualSettings;
        visualOrderWeight = visualSettings.visualOrderWeight;
    }
    
    
    public LocationBean getMbrBottomLeft()
    {
        return areaService.getMbrBottomLeft();
    }
    public LocationBean getMbrTopRight()
    {
        return areaService.getMbrTopRight();
    }
    
    public int compareTo(LocalAreaServiceInfo info) 
    {
        return info.visualOrderWeight - visualOrderWeight;
    }
}
