/*
 * Holds one voice message of a ride chat and tracks its progress through download, upload and
 * playback. The constructor used fixes the direction: the message-id form is incoming and starts
 * in DOWNLOAD_IN_PROGRESS, the order-id form is outgoing and starts in UPLOAD_IN_PROGRESS. Callers
 * then move the state with the on-methods, and playback switches between PLAYING and AUDIO_READY
 * while storing positions for the UI. Fields belonging to the other direction keep their defaults
 * of 0 or null.
 */
package com.garnovan.taxi.android.customer.ux1.voice;

public class CommonVoiceMessage
{
  public enum VoiceMessageType
    {
    FROM_DRIVER_TO_CLIENT,
    FROM_CLIENT_TO_DRIVER,
    }

  /**
   * Grouped as download, playback, upload and recording states; within this class IDLE and
   * RECORDING can only be reached through setState.
   */
  public enum VoiceMessageState
    {
    DOWNLOAD_IN_PROGRESS,
    DOWNLOAD_ERROR,
    
    AUDIO_READY,
    PLAYING,
    
    UPLOAD_IN_PROGRESS,
    UPLOAD_ERROR,
    UPLOAD_OK,
    
    IDLE,
    RECORDING,
    }

  private VoiceMessageType  type;
  private VoiceMessageState state;
  
  private int                       messageId;
  /**
   * Null until onDownloadCompleted stores the bytes that CommonVoicePlayer later plays.
   */
  private byte[]                    audioData;
  
  private int                       orderId;
  private byte[]                    spxAudioPack;
  
  // UX
  private long                      mesCreatedRealtimeOffset = -1;
  /**
   * Reset to 0 and 100 when playback starts, then overwritten with the values from the player's
   * progress callbacks.
   */
  private int                       playCurrentPos;
  private int                       playEndPos;
  
  /**
   * Incoming message: orderId stays 0 and spxAudioPack stays null.
   */
  public CommonVoiceMessage(int amessageId, String asender, long amesCreatedRealtimeOffset)
    {
    this.messageId = amessageId;
    this.mesCreatedRealtimeOffset = amesCreatedRealtimeOffset;
    this.type = VoiceMessageType.FROM_DRIVER_TO_CLIENT;
    this.state = VoiceMessageState.DOWNLOAD_IN_PROGRESS;
    }

  /**
   * Outgoing message: messageId stays 0, so getMessageId is meaningful only for incoming messages.
   */
  public CommonVoiceMessage(int aorderId, byte[] aspxAudioPack, long amesCreatedRealtimeOffset)
    {
    this.orderId = aorderId;
    this.spxAudioPack = aspxAudioPack;
    this.mesCreatedRealtimeOffset = amesCreatedRealtimeOffset;
    this.type = VoiceMessageType.FROM_CLIENT_TO_DRIVER;
    this.state = VoiceMessageState.UPLOAD_IN_PROGRESS;
    }

  //-----------------------------------------------------------------------------

  public boolean isDriverToClient()
    {
    return type == VoiceMessageType.FROM_DRIVER_TO_CLIENT;
    }

  //-----------------------------------------------------------------------------
  
  // ### incoming messages from driver to client ### 
  
  public int getMessageId()
    {
    return messageId;
    }

  public byte[] getAudioData()
    {
    return audioData;
    }

  // ### outgoing messages from client to driver ### 
  
  public int getOrderId()
    {
    return orderId;
    }

  public byte[] getSPXAudioPack()
    {
    return spxAudioPack;
    }

  public long getMesCreatedRealtimeOffset()
    {
    return mesCreatedRealtimeOffset;
    }

  /**
   * Skips the named transitions and accepts any state, including IDLE and RECORDING.
   */
  public void setState(VoiceMessageState astate)
    {
    this.state = astate;
    }
  
  public void onDownloadInProgress()
    {
    this.state = VoiceMessageState.DOWNLOAD_IN_PROGRESS;
    }
  
  public void onDownloadCompleted(byte[] aaudioData)
    {
    this.state = VoiceMessageState.AUDIO_READY;
    this.audioData = aaudioData;
    }
  
  public void onDownloadError()
    {
    this.state = VoiceMessageState.DOWNLOAD_ERROR;
    }
  
  public void onUploadInProgress()
    {
    this.state = VoiceMessageState.UPLOAD_IN_PROGRESS;
    }
  
  public void onUploadCompleted()
    {
    this.state = VoiceMessageState.UPLOAD_OK;
    }
  
  public void onUploadError()
    {
    this.state = VoiceMessageState.UPLOAD_ERROR;
    }

  public VoiceMessageState getState()
    {
    return state;
    }

  public void setAsPlaying()
    {
    this.state = VoiceMessageState.PLAYING;
    // The UI shows the clip at its start until the first progress report arrives.
    updatePlayPositions(0, 100);
    }
  
  public boolean isDownloadError()
    {
    return state == VoiceMessageState.DOWNLOAD_ERROR;
    }
  
  public boolean isUploadError()
    {
    return state == VoiceMessageState.UPLOAD_ERROR;
    }

  public boolean isPlaying()
    {
    return state == VoiceMessageState.PLAYING;
    }
  
  public void onPlayCompleted()
    {
    // The state returns to AUDIO_READY rather than IDLE, so the message can be played again.
    this.state = VoiceMessageState.AUDIO_READY;
    }
  
  public void updatePlayPositions(int aplayCurrentPos, int aplayEndPos)
    {
    this.playCurrentPos = aplayCurrentPos;
    this.playEndPos = aplayEndPos;
    }

  public int getPlayCurrentPos()
    {
    return playCurrentPos;
    }

  public int getPlayEndPos()
    {
    return playEndPos;
    }

  @Override
  public String toString()
    {
    if (type == VoiceMessageType.FROM_DRIVER_TO_CLIENT)
      return "CommonVoiceMessage(in) [id: " + messageId + ", state: " + state.name() +  "]";
    else
      return "CommonVoiceMessage(out) [state: " + state.name() +  "]";
    }
  
}
