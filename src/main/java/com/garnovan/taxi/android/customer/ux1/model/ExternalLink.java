/*
 * Immutable result of ExternalLinkParser for an accepted link. linkType is TYPE_VOUCHER_LINK (101)
 * for the "v" feature or TYPE_DRIVER_TRACKING_LINK (102) for "t", and the code and optional test
 * server come from the following path segments.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class ExternalLink
{
    public static final int TYPE_VOUCHER_LINK = 101;
    public static final int TYPE_DRIVER_TRACKING_LINK = 102;
    
    public final int linkType;
    public final String linkCode;
    public final String linkTestServer; // null - ссылка для основного сервера
    
    public ExternalLink(int aLinkType, String aLinkCode, String aLinkTestServer)
    {
        linkType = aLinkType;
        linkCode = aLinkCode;
        linkTestServer = aLinkTestServer;
    }

    public String toString()
    {
        String res = "ExternalLink" +
            " [linkType: " + linkType +
            ", linkCode: " + linkCode +
            ", linkTestServer: " + linkTestServer +
            ", hash: " + hashCode() + "]";
        return res;
    }
}
