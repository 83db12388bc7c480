/*
 * Immutable error code and text returned by ExternalLinkParser. The parser creates one only with
 * code 223, when a link's first path segment is not an accepted feature.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class ExternalLinkError
{
    public final int errorCode;
    public final String errorText;

    public ExternalLinkError(int aErrorCode, String aErrorText)
    {
        errorCode = aErrorCode;
        errorText = aErrorText;
    }

    public String toString()
    {
        String res = "ExternalLinkError [errorCode: " + errorCode + ", errorText: " + errorText + "]";
        return res;
    }
}
