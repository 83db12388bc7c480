/*
 * Tells the adapter's owner each time an incoming driver message is added.
 */
package com.garnovan.taxi.android.customer.ux1.voice;

public interface CommonVoiceMessagesAdapterListener
{
  public void onNewIncomingMessage(CommonVoiceMessage mes);
}
