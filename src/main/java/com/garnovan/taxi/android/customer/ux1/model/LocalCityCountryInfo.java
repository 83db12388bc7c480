/*
 * Holds the resolved country, city, language and location for the customer's area. For a null
 * country or city, the constructor logs a warning with a stack trace and substitutes "", so those
 * two fields are never null; lang and location may be. It also builds address-resolution
 * parameters and the fallback instance used when nothing was determined.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.ResolveLocAddressParams;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

public class LocalCityCountryInfo
{
    public final String countryName;
    public final String cityName;
    public final String lang;
    public final LocSourceBean location;
    
    public LocalCityCountryInfo(String acountryName, String acityName, String alang, LocSourceBean alocation)
    {
        if (acountryName == null) {
            L.warn("new LocalCityCountryInfo (acountryName == null)", new Throwable());
            acountryName = "";
        }
        if (acityName == null) {
            L.warn("new LocalCityCountryInfo (acityName == null)", new Throwable());
            acityName = "";
        }
        
        countryName = acountryName;
        cityName = acityName;
        lang = alang;
        location = alocation;
    }

    @Override
    public String toString()
    {
        String res = "LocalCityCountryInfo " +
            "[" + countryName + " / " + cityName + " / " + lang + " / " + cityName + "] " +
            "location: [" + location + "]";
        return res;
    }

    
    public ResolveLocAddressParams getResolveLocAddressParams(String aSearchLang)
    {
        // The search language comes from the argument, not from the stored lang field.
        ResolveLocAddressParams data = new ResolveLocAddressParams(countryName, cityName, aSearchLang);
        return data;
    }
    
    /**
     * возвращает объект со страной по умолчанию, без города и местоположения.
     * используется, когда страна и город так и не определены
     */
    public static LocalCityCountryInfo getDefaultObject()
    {
        // The country comes from DevConstants.env_def_geosearch_country_name; if that is null, the
        // constructor logs and substitutes "".
        LocalCityCountryInfo data = new LocalCityCountryInfo(DevConstants.env_def_geosearch_country_name, "", "", null);
        return data;
    }
}
