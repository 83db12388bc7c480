/*
 * Gives every caller one shared SPXSoundPlayerAndroid, so starting any clip goes through the same
 * player. getInstance creates the instance lazily, without synchronization.
 */
package com.garnovan.taxi.android.customer.ux1.voice;

import com.garnovan.easytaxi.spx.SPXSoundListener;
import com.garnovan.taxi.android.voice.SPXSoundPlayerAndroid;

public class CommonVoicePlayer
{
  private static CommonVoicePlayer instance;
  
  private SPXSoundPlayerAndroid    player = new SPXSoundPlayerAndroid();
  
  
  public static CommonVoicePlayer getInstance()
    {
    if (instance == null)
      instance = new CommonVoicePlayer();
    
    return instance;
    }
  
  private CommonVoicePlayer()
    {
    }

  void play(CommonVoiceMessage mes, SPXSoundListener listener)
    {
    this.player.setListener(listener);
    // The message must already have downloaded audio, because the length is read from
    // getAudioData.
    this.player.setClip(mes.getAudioData(), mes.getAudioData().length);
    this.player.setPlayPrologue(false);
    this.player.start();
    }

  void stop()
    {
    this.player.stop();
    }
  
}
