/*
 * Plays a single voice message without an adapter. play marks the message PLAYING, stops the
 * shared player, then posts the start to the UI thread. Every progress report is stored on the
 * message, with no 200-step filter. Each end callback it receives returns the message to
 * AUDIO_READY and acknowledges it through tasksHelper, with no check against a current message.
 */
package com.garnovan.taxi.android.customer.ux1.voice;

import com.garnovan.easytaxi.spx.SPXSoundListener;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class VoiceMessagePlayWrapper
{
  private CommonVoiceMessage         mes;
  private ITasksHelper               tasksHelper;

  public VoiceMessagePlayWrapper(CommonVoiceMessage ames, ITasksHelper atasksHelper)
    {
    this.mes = ames;
    this.tasksHelper = atasksHelper;
    }
  
  void play()
    {
    // The state is set before stopping and posting, so code reading isPlaying sees PLAYING right
    // away.
    mes.setAsPlaying();

    CommonVoicePlayer.getInstance().stop();

    U.postToUIThread(new Runnable()
    {
    @Override
    public void run()
      {
      startPlayImpl();
      }
    });
    }

  private void startPlayImpl()
    {
    CommonVoicePlayer.getInstance().play(mes, createPlayerListener(mes));
    }
  
  private SPXSoundListener createPlayerListener(final CommonVoiceMessage mes)
    {
    SPXSoundListener playerListener = new SPXSoundListener()
      {
      public void onStart()
        {
        implonStart(mes);
        }
  
      @Override
      public void onProgress(int currentPosMS, int endPosMS)
        {
        implonProgress(mes, currentPosMS, endPosMS);
        }
  
      public void onEnd()
        {
        implonEnd(mes);
        }
      };
      
    return playerListener;
    }

  private void implonStart(CommonVoiceMessage mes)
    {
    }

  private void implonProgress(final CommonVoiceMessage mes, final int playCurrentPos, final int playEndPos)
    {
    U.postToUIThread(new Runnable()
      {
      @Override
      public void run()
        {
        mes.updatePlayPositions(playCurrentPos, playEndPos);
        }
      });
    }

  private void implonEnd(final CommonVoiceMessage mes)
    {
    U.postToUIThread(new Runnable()
      {
      @Override
      public void run()
        {
        onPlayStopped();
        }
      });
    }

  private void onPlayStopped()
    {
    mes.onPlayCompleted();
    // Uses the message id, which is set only for incoming driver messages.
    tasksHelper.acknowledgeDriverMessage(mes.getMessageId());
    }

  
}
