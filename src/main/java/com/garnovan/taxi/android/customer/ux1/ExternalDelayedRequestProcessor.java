/*
 * Declares one no-argument callback method for implementers to provide.
 */
package com.garnovan.taxi.android.customer.ux1;

public interface ExternalDelayedRequestProcessor {
  
  void onNewExternalDelayedRequest();
}
