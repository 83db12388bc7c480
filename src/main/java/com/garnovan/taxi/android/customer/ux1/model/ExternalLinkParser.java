/*
 * Parses incoming links into an ExternalLink, an ExternalLinkError or null. The URL is split into
 * protocol, host and decoded path segments, and the protocol and host must match the accepted
 * lists exactly. The first segment picks the feature, the second gives the link code and the
 * optional third gives the test server. decodeDataUrl wraps the parsing so that any exception is
 * logged and becomes null.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.core.lib.utils.L;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class ExternalLinkParser
{
    /**
     * All checks against these arrays use String.equals, so host matching is exact and
     * case-sensitive.
     */
    private static final String[] ACCEPTED_PROTOCOLS = {
        "http",
    };
    
    private static final String[] ACCEPTED_HOSTS = {
        "ride-one.example",
        "www.ride-one.example",
        "ride-two.example",
        "www.ride-two.example", 
    };
    
    private static final String[] ACCEPTED_FEATURES = {
        "v", // ссылки на ваучеры
        "t", // ссылки на слежение
    };
    
    
    /**
     * Never throws. MalformedURLException, for example from a scheme java.net.URL does not know,
     * and any other Throwable are logged with the input, and the method returns null.
     */
    public static Object decodeDataUrl(String aDataUrl) {
        Object res = null;
        try {
            res = decodeDataUrlImpl(aDataUrl);
        } catch (MalformedURLException x) {
            L.warn("MalformedURLException in decodeDataUrl [" + aDataUrl + "]" + x);
        } catch (Throwable x) {
            L.warn("x in decodeDataUrl [" + aDataUrl + "]", x);
        }
        
        return res;
    }
    
    /**
     * Разбирает внешнюю ссылку.
     * 
     * @param aDataUrl внешняя ссылка
     * @return ExternalLink для известной ссылки, ExternalLinkError для неизвестной функции
     *         или null в остальных случаях
     * 
     * @throws Exception если ссылку не удалось разобрать
     */
    public static Object decodeDataUrlImpl(String aDataUrl) throws Exception
    {
        Object res = null;
        URL url = new URL(aDataUrl);
        String protocol  = url.getProtocol();
        String host      = url.getHost();
        String path      = url.getPath();
        // Example: the path "/v/ABC%20/test" becomes the segments "v", "ABC" and "test" after
        // decoding and trimming, which gives a voucher link with code ABC and test server test.
        String[] pathSegments = getTrimmedURLDecodedPathSegments(path);
        
        // Index 0 always exists because split with limit -1 returns at least one element. An empty
        // path yields the single segment "", which is then rejected as a feature.
        String feature = pathSegments[0];
        
        if (stringIndex(protocol, ACCEPTED_PROTOCOLS) == -1) {
            L.warn("[ExternalLink] unexpected protocol [" + protocol + " / " + aDataUrl + "]");
        } else if (stringIndex(host, ACCEPTED_HOSTS) == -1) {
            L.warn("[ExternalLink] unexpected host [" + host + " / " + aDataUrl + "]");
        } else if (stringIndex(feature, ACCEPTED_FEATURES) == -1) {
            L.warn("[ExternalLink] unexpected feature [" + feature + " / " + aDataUrl + "]");
            // Only this branch returns an error object; a wrong protocol or host, or a missing
            // code, leaves res null.
            res = new ExternalLinkError(223, "unexpected feature");
        } else if (feature.equals("v")) {
            // /v/<код>[/<тестовый сервер>]
            if (pathSegments.length >= 2 && pathSegments[1].length() != 0) {
                String linkCode = pathSegments[1];
                String linkTestServer = null; 
                // A trailing slash, as in "/v/ABC/", produces an empty third segment, so the test
                // server stays null.
                if (pathSegments.length >= 3 && pathSegments[2].length() > 0) {
                    linkTestServer = pathSegments[2];
                }
                
                res = new ExternalLink(ExternalLink.TYPE_VOUCHER_LINK, linkCode, linkTestServer);
            } else {
                L.warn("[ExternalLink] unexpected voucher url case1 [" + aDataUrl + "]");
            }
        } else if (feature.equals("t")) {
            // /t/<код>[/<тестовый сервер>]
            if (pathSegments.length >= 2 && pathSegments[1].length() != 0) {
                String linkCode = pathSegments[1];
                String linkTestServer = null; 
                if (pathSegments.length >= 3 && pathSegments[2].length() > 0) {
                    linkTestServer = pathSegments[2];
                }
                
                res = new ExternalLink(ExternalLink.TYPE_DRIVER_TRACKING_LINK, linkCode, linkTestServer);
            } else {
                L.warn("[ExternalLink] unexpected voucher url case1 [" + aDataUrl + "]");
            }
        } else {
            L.warn("[ExternalLink] unexpected case [" + aDataUrl + "]");
        }
        
        return res;
    }
    
    
    private static String[] getTrimmedURLDecodedPathSegments(String path) throws Exception
    {
        // An empty path is replaced by "/" so that substring(1) cannot fail, and limit -1 keeps
        // trailing empty segments. URLDecoder also turns '+' into a space, which trim removes at
        // the ends.
        String[] pathSegments = (path.length() == 0 ? "/" : path).substring(1).split("/", -1);
        for (int i = 0; i < pathSegments.length; i++) {
            pathSegments[i] = URLDecoder.decode(pathSegments[i], "UTF-8").trim();
        }
        
        return pathSegments;
    }
    
    /**
     * Returns the first index whose entry equals st, or -1; a null st never matches.
     */
    private static int stringIndex(String st, String[] allowedStrings)
    {
        int res = -1;
        for (int i = 0; i < allowedStrings.length; i++) {
            if (allowedStrings[i].equals(st)) {
                res = i;
                break;
            }
        }
        
        return res;
    }
}
