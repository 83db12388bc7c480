/*
 * Immutable holder for the values of an Android activity result (request code, result code and
 * result Intent) plus a cancellation flag, so the result can be kept and handled later. toString
 * prints all four fields, with the Intent shown through its own toString.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import android.content.Intent;

public class ExternalDelayedRequest
{
    public final int requestCode;
    public final boolean wasActivityCanceled;
    public final int resultCode;
    public final Intent resultIntent;
    
    public ExternalDelayedRequest(int aRequestCode, boolean aWasActivityCanceled, int aResultCode, Intent aResultIntent)
    {
        requestCode         = aRequestCode;
        wasActivityCanceled = aWasActivityCanceled;
        resultCode          = aResultCode;
        resultIntent        = aResultIntent;
    }

    public String toString()
    {
        String res = "ExternalDelayedRequest" +
            " [requestCode: " + requestCode +
            ", wasActivityCanceled: " + wasActivityCanceled +
            ", resultCode: " + resultCode +
            ", resultIntent: " + resultIntent + "]";
        return res;
    }
}
