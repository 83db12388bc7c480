/*
 * Keeps voice messages newest-first and plays one at a time through the shared CommonVoicePlayer.
 * add inserts at position 0, remembers the last incoming and last outgoing message, and tells the
 * listener about incoming ones. Player callbacks are posted to the UI thread and compared with
 * currentPlayingMessage, so callbacks for any other message are only logged. When playback ends,
 * the message returns to AUDIO_READY, the list refreshes and the driver message is acknowledged
 * through tasksHelper, which init must set first. Because getView throws, the adapter must not be
 * bound to a view that asks it for rows.
 */
package com.garnovan.taxi.android.customer.ux1.voice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.spx.SPXSoundListener;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.ICommonHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonVoiceMessagesAdapter extends ArrayAdapter<CommonVoiceMessage>
{
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

  private Context                           context;
  private CommonVoiceMessagesAdapterListener listener;
  private CommonVoiceMessage                lastIncomingMessage;
  private CommonVoiceMessage                lastOutgoingMessage;
  private ITasksHelper                      tasksHelper;
  private ICommonHelper                     commonHelper;
  
  private CommonVoiceMessage                currentPlayingMessage;
  
  public CommonVoiceMessagesAdapter(Context acontext)
    {
    // A layout resource of 0 is passed because getView never inflates a row.
    super(acontext, 0);
    this.context = acontext;
    }

  public void init(ITasksHelper atasksHelper, ICommonHelper acommonHelper)
    {
    this.tasksHelper = atasksHelper;
    this.commonHelper = acommonHelper;
    }
  
  public void setListener(CommonVoiceMessagesAdapterListener alistener)
    {
    this.listener = alistener;
    }

  public CommonVoiceMessage getLastIncomingMessage()
    {
    return lastIncomingMessage;
    }
  
  public CommonVoiceMessage getLastOutgoingMessage()
    {
    return lastOutgoingMessage;
    }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
    {
    throw new RuntimeException("unexpected call to CommonVoiceMessagesAdapter.getView");
    }
  
  @Override
  public void add(CommonVoiceMessage mes)
    {
    // Adding A and then B gives the order [B, A].
    super.insert(mes, 0);
    
    if (mes.isDriverToClient())
      {
      this.lastIncomingMessage = mes;

      if (listener != null)
        listener.onNewIncomingMessage(lastIncomingMessage);
      }
    else
      {
      this.lastOutgoingMessage = mes;
      }
    }
  
  @Override
  public void clear()
    {
    super.clear();
    
    // The listener is not notified when the list is cleared.
    lastIncomingMessage = null;
    lastOutgoingMessage = null;
    }

  public void updateItem(CommonVoiceMessage mes)
    {
    // The whole list is refreshed, whichever message changed.
    notifyDataSetChanged();
    }

  // --- --- --- --- --- --- --- --- ---
  
  private void startPlay(final CommonVoiceMessage mes)
    {
    // The stop runs on the calling thread, while the new clip starts later on the UI thread.
    CommonVoicePlayer.getInstance().stop();

    U.postToUIThread(new Runnable()
    {
    @Override
    public void run()
      {
      startPlayImpl(mes);
      }
    });
    }

  private void startPlayImpl(final CommonVoiceMessage mes)
    {
    // Set before play so the callbacks for mes pass the identity check in implonProgress and
    // implonEnd.
    currentPlayingMessage = mes;
    mes.setAsPlaying();
    updateItem(mes);

    CommonVoicePlayer.getInstance().play(mes, createPlayerListener(mes));
    }
  
  private void onPlayStopped()
    {
    if (currentPlayingMessage != null)
      {
      CommonVoiceMessage mes = currentPlayingMessage;
      // Cleared before acknowledging, so a second end callback for the same message finds null, is
      // only logged, and the message is not acknowledged twice.
      this.currentPlayingMessage = null;
      
      mes.onPlayCompleted();
      updateItem(mes);
      
      // Requires init to have been called, since tasksHelper is null until then.
      tasksHelper.acknowledgeDriverMessage(mes.getMessageId());
      }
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
        if (currentPlayingMessage != mes)
          {
          L.warn("(currentPlayingMessage != mes) in implonProgress [" + currentPlayingMessage + " / " + mes + "]");
          }
        else
          {
          final int diff = mes.getPlayCurrentPos() - playCurrentPos;
          // Updates only when the position moves at least 200 from the stored value, which limits
          // redraws: with 1000 stored, a report of 1150 gives -150 and is skipped, while 1250
          // gives -250 and updates.
          if (diff <= -200 || diff >= 200)
            {
            mes.updatePlayPositions(playCurrentPos, playEndPos);
            updateItem(mes);
            }
          }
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
        // A late end from a message that is no longer current must not stop the clip that is
        // playing now.
        if (currentPlayingMessage != mes)
          L.warn("(currentPlayingMessage != mes) in implonEnd [" + currentPlayingMessage + " / " + mes + "]");
        else
          {
          onPlayStopped();
          }
        }
      });
    }

  }
