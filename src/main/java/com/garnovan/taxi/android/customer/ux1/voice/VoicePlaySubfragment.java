/*
 * Shows the state of the latest incoming voice message and lets the user start or stop its
 * playback with a single button. createView binds the views and takes the messages adapter from
 * the model. showView reads the latest incoming message from that adapter, and showView and
 * refresh both call syncPlayingStatus, which maps the message state to a status text, a button
 * icon and button visibility. Clicks either start playback through VoiceMessagePlayWrapper or stop
 * the shared CommonVoicePlayer singleton, which teardown and implonNewIncomingMessage also stop.
 * createView must run before the other methods, since they use the views and adapter it sets.
 */
package com.garnovan.taxi.android.customer.ux1.voice;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractBaseFragment;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage.VoiceMessageState;

public class VoicePlaySubfragment extends AbstractBaseFragment {

    /*************************** InstanceVars **********************************/

    private CommonVoiceMessagesAdapter  adapter;

    private TextView                    textViewPlayingStatus;
    private ImageButton                 buttonPlay;
    private View                        viewSeparatorPlay;

    private View.OnClickListener        clickListener               = new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            implonClick(v);
                                                                        }
                                                                    };

    /**
     * These initializers run after the superclass constructor returns, so they read
     * singletonsHolder as the base class left it.
     */
    private Context                     activityContext             = singletonsHolder.activityContext;
    private Model                       model                       = singletonsHolder.model;
    private ITasksHelper                tasksHelper                 = singletonsHolder.tasksHelper;

    /**
     * The state of this message drives the whole UI. It stays null until showView or
     * implonNewIncomingMessage sets it, and while it is null the play button and separator are
     * hidden.
     */
    private CommonVoiceMessage          lastIncomingMessage;
    
    /*************************** Constructors **********************************/

    public VoicePlaySubfragment(SingletonsHolder theSingletonsHolder) {
        super(theSingletonsHolder, R.layout.driver_voice_play);
    }

    /*************************** AbstractBaseFragment **********************************/

    @Override
    public void createView() {
        super.createView();
        adapter = model.getVoiceMessagesAdapter();
        textViewPlayingStatus = (TextView) view.findViewById(R.id.textViewPlayingStatus);
        buttonPlay = (ImageButton) view.findViewById(R.id.buttonPlay);
        viewSeparatorPlay = view.findViewById(R.id.viewSeparatorPlay);
        buttonPlay.setOnClickListener(clickListener);
    }

    @Override
    public void showView() {
        super.showView();
        // The message is read again on every show, so a message that arrived while the panel was
        // hidden is picked up.
        lastIncomingMessage = adapter.getLastIncomingMessage();
        syncPlayingStatus();
    }

    @Override
    public void teardown() {
        super.teardown();
        // Stops the shared player so playback does not go on after the panel is gone.
        CommonVoicePlayer.getInstance().stop();
    }

    @Override
    public void refresh() {
        super.refresh();
        syncPlayingStatus();
    }

    /******************************* private **********************************/

    private void implonClick(View v) {
        // Taps act only when the message is ready or already playing. A tap with no message, or
        // with a message still downloading or failed, is ignored.
        if (v == buttonPlay && lastIncomingMessage != null && (lastIncomingMessage.getState() == VoiceMessageState.AUDIO_READY || lastIncomingMessage.getState() == VoiceMessageState.PLAYING)) {
            // PLAYING toggles to stop and AUDIO_READY starts playback. In both branches
            // syncPlayingStatus then redraws from whatever state the message now reports.
            if (lastIncomingMessage.getState() == VoiceMessageState.PLAYING) {
                CommonVoicePlayer.getInstance().stop();
                syncPlayingStatus();
            } else {
                VoiceMessagePlayWrapper helper = new VoiceMessagePlayWrapper(lastIncomingMessage, tasksHelper);
                helper.play();
                syncPlayingStatus();
            }
        }
    }

    /**
     * Replaces the tracked message and cuts off any current playback. It does not redraw, so the
     * UI shows the new message only on the next refresh or showView.
     */
    public void implonNewIncomingMessage(CommonVoiceMessage message) {
        lastIncomingMessage = message;
        CommonVoicePlayer.getInstance().stop();
    }

    /**
     * Show current status for playing
     */
    private void syncPlayingStatus() {
        // UPLOAD_ERROR is only a placeholder for "no message". It has no case in the switch below,
        // so it yields empty text and the inactive icon, and the visibility block then hides the
        // button.
        VoiceMessageState state = VoiceMessageState.UPLOAD_ERROR;
        if (lastIncomingMessage != null) {
            state = lastIncomingMessage.getState();
        }

        // -1 means no status text. Any state without a case, such as the placeholder above, falls
        // through to an empty string.
        int statusTextId = -1;
        switch (state) {
            case DOWNLOAD_IN_PROGRESS:
                statusTextId = R.string.voice_message_incoming_status_downloading;
                break;
            case DOWNLOAD_ERROR:
                statusTextId = R.string.voice_message_incoming_status_download_error;
                break;
            case AUDIO_READY:
                statusTextId = R.string.voice_message_incoming_status_ready_to_play;
                break;
            case PLAYING:
                statusTextId = R.string.voice_message_incoming_status_playing;
                break;
        }
        if (statusTextId != -1) {
            String text = activityContext.getResources().getString(statusTextId);
            textViewPlayingStatus.setText(text);
        } else {
            textViewPlayingStatus.setText("");
        }

        if (state == VoiceMessageState.AUDIO_READY) {
            buttonPlay.setImageResource(R.drawable.icon_voice_play_active);
        } else if (state == VoiceMessageState.PLAYING) {
            buttonPlay.setImageResource(R.drawable.icon_voice_stop);
        } else {
            buttonPlay.setImageResource(R.drawable.icon_voice_play_inactive);
        }

        // Visibility depends only on whether a message exists, not on its state, so a failed
        // download still shows the inactive button.
        if (lastIncomingMessage != null) {
            viewSeparatorPlay.setVisibility(View.VISIBLE);
            buttonPlay.setVisibility(View.VISIBLE);
        } else {
            viewSeparatorPlay.setVisibility(View.GONE);
            buttonPlay.setVisibility(View.GONE);
        }
    }
}
