package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.easytaxi.services.mappmodel.POIBean;

public class FindPOIRequestData
{
    public static enum RequestType
    {
        /**
         * - запрос на точку из запроса FIND_LOCATION/FIND_POI/FIND_POI_NEARBY, список точек не обновляется
         */
        POI,

        /**
         * - запрос на точку из запроса FIND_LOCATION/FIND_POI/FIND_POI_NEARBY, список точек не обновляется,
         * но точка используется для заполнения шаблона
         */
        TEMPLATE_POI,
        
        /**
         * - запрос на точку из запроса FIND_LOCATION/FIND_POI/FIND_POI_NEARBY, список точек не обновляется,
         * но точка перетаскивается на карте и будет перепривязана позже
         */
        JUST_GET_POI,
        
        /**
         * - запрос на сдвиг карты из запроса FIND_LOCATION/FIND_POI/FIND_POI_NEARBY, список точек не обновляется,
         * ничего кроме нового центра не меняется
         */
        CHANGE_POSITION,
    }
    
    public static enum POIType
    {
        FIRST_POI,
        SECOND_POI,
    }
    
    
    private POIBean poi;
    private String requestorState;
    private RequestType requestType;
    private POIType poiType;
    
    
    public POIBean getPoi()
    {
        return poi;
    }
    public void setPoi(POIBean poi)
    {
        this.poi = poi;
    }
    
    public String getRequestorState()
    {
        return requestorState;
    }
    public void setRequestorState(String requestorState)
    {
        this.requestorState = requestorState;
    }
    
    public RequestType getRequestType()
    {
        return requestType;
    }
    public void setRequestType(RequestType requestType)
    {
        this.requestType = requestType;
    }
    
    
    public POIType getPOIType()
    {
        return poiType;
    }
    public void setPOIType(POIType poiType)
    {
        this.poiType = poiType;
    }
}
