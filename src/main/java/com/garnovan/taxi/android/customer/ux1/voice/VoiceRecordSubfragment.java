/*
 * Records a voice message while the user holds a progress wheel, then packs it for the dispatched
 * driver of the current order and uploads it, showing the recording and upload status and a retry
 * button on failure. showView takes the order id and driver personal ID from the model. A touch
 * down starts the recorder and a release schedules a delayed stop. The recorder listener reports
 * the end, and onRecordingStopped builds a CommonVoiceMessage and posts a UI-thread task that adds
 * it to the model and starts the upload. The upload callbacks update the message state and redraw.
 * teardown sets isSystemStop so that stopping the recorder during teardown does not produce a
 * message.
 */
package com.garnovan.taxi.android.customer.ux1.voice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.spx.SPXSoundListener;
import com.garnovan.easytaxi.spx.SPXSoundRecorder;
import com.garnovan.easytaxi.spx.VoiceMessageHelper;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractBaseFragment;
import com.garnovan.taxi.android.customer.ux1.utils.PlaySound;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage.VoiceMessageState;
import com.garnovan.taxi.android.voice.SPXSoundRecorderAndroid;
import com.garnovan.taxi.customer.lib.ICommonHelper;
import com.todddavies.components.progressbar.ProgressWheel;

import java.util.Arrays;
import java.util.List;

public class VoiceRecordSubfragment extends AbstractBaseFragment {

    /*************************** InstanceVars **********************************/

    private CommonVoiceMessagesAdapter          adapter;

    private TextView                            textViewRecordingStatus;
    private ProgressWheel                       progressWheelRecording;
    private ImageButton                         buttonClose;
    private ImageButton                         buttonRetry;

    /**
     * One recorder per fragment. createView attaches recordListener to it, so start and end events
     * reach this class only after createView has run.
     */
    private SPXSoundRecorder                    recorder                              = new SPXSoundRecorderAndroid(15);

    private View.OnClickListener                clickListener                         = new View.OnClickListener() {
                                                                                          @Override
                                                                                          public void onClick(View v) {
                                                                                              implonClick(v);
                                                                                          }
                                                                                      };

    private Context                             activityContext                       = singletonsHolder.activityContext;
    private Model                               model                                 = singletonsHolder.model;
    private ITasksHelper                        tasksHelper                           = singletonsHolder.tasksHelper;
    private ICommonHelper                       commonHelper                          = singletonsHolder.commonHelper;

    /**
     * The newest recorded message, and the one that retry uploads. Its state overrides isRecording
     * in syncRecordingStatus, which is why startRecording clears it.
     */
    private CommonVoiceMessage                  lastOutgoingMessage;
    /**
     * The message whose upload is in flight. startMessageUpload sets it and each upload callback
     * clears it after updating its state.
     */
    private CommonVoiceMessage                  curUploadMessage;

    /**
     * Set by startRecording and cleared in onRecordingStopped. It matters only while
     * lastOutgoingMessage is null.
     */
    private boolean                             isRecording;
    /**
     * Holds the most recently scheduled delayed stop. A scheduled runnable acts only if it is
     * still stored here, so replacing or clearing this field cancels it.
     */
    private Runnable                            pendingStop;
    /**
     * True while a teardown-initiated stop is pending, so onRecordingStopped skips building and
     * uploading. onRecordingStarted resets it on every start.
     */
    private boolean                             isSystemStop;

    /**
     * Forwards the recorder's start and end events. Progress is ignored because the wheel spins on
     * its own speed.
     */
    SPXSoundListener                            recordListener                        = new SPXSoundListener() {
                                                                                          @Override
                                                                                          public void onStart() {
                                                                                              VoiceRecordSubfragment.this.onRecordingStarted();
                                                                                          }

                                                                                          @Override
                                                                                          public void onProgress(int currentPosMS, int endPosMS) {
                                                                                          }

                                                                                          @Override
                                                                                          public void onEnd() {
                                                                                              VoiceRecordSubfragment.this.onRecordingStopped();
                                                                                          }
                                                                                      };

    /**
     * Both stay at -1 and null unless showView found a valid order and a non-empty driver ID. A
     * null driver ID blocks all recording in touchListener.
     */
    private int                                 curOrderId;
    private String                              curDriverPersonalID;

    private View.OnTouchListener                touchListener                         = new View.OnTouchListener() {
                                                                                          @Override
                                                                                          public boolean onTouch(View v, MotionEvent event) {
                                                                                              // ACTION_DOWN, ACTION_UP and ACTION_CANCEL are consumed even when
                                                                                              // they are ignored. All other actions return false.
                                                                                              boolean consumed = true;
                                                                                              switch (event.getAction()) {
                                                                                                  case MotionEvent.ACTION_DOWN:
                                                                                                      // start recording
                                                                                                      if (lastOutgoingMessage != null && lastOutgoingMessage.getState() == VoiceMessageState.UPLOAD_IN_PROGRESS)
                                                                                                          break;
                                                                                                      if (curDriverPersonalID == null) {
                                                                                                          L.warn("(curDriverPersonalID == null) in onTouch / MotionEvent.ACTION_DOWN");
                                                                                                          break;
                                                                                                      }
                                                                                                      startRecording();
                                                                                                      break;
                                                                                                  case MotionEvent.ACTION_CANCEL:
                                                                                                  case MotionEvent.ACTION_UP:
                                                                                                      if (curDriverPersonalID == null) {
                                                                                                          break;
                                                                                                      }
                                                                                                      // The stop is delayed by 400 ms. If the finger is
                                                                                                      // released at time t and pressed again before t+400,
                                                                                                      // startRecording clears pendingStop, so this
                                                                                                      // runnable finds pendingStop != this and leaves the
                                                                                                      // recording running.
                                                                                                      pendingStop = new Runnable() {
                                                                                                          @Override
                                                                                                          public void run() {
                                                                                                              if (pendingStop == this) {
                                                                                                                  pendingStop = null;
                                                                                                                  stopRecording();
                                                                                                              }
                                                                                                          }
                                                                                                      };
                                                                                                      U.postToUIThreadDelayed(pendingStop, 400L);
                                                                                                      break;
                                                                                                  default:
                                                                                                      consumed = false;
                                                                                              }
                                                                                              return consumed;
                                                                                          }
                                                                                      };

    /**
     * A single callback routes the results of every upload, including retries.
     */
    IFinishTaskCallback<Object>                 upload_voice_message_taskCallback     = new IFinishTaskCallback<Object>() {
                                                                                          @Override
                                                                                          public void onError(Object taskId, Throwable x) {
                                                                                              upload_voice_message_implonTaskCallbackError(taskId, x);
                                                                                          }

                                                                                          @Override
                                                                                          public void onComplete(Object taskId, Object value) {
                                                                                              upload_voice_message_implonTaskCallbackComplete(taskId, value);
                                                                                          }
                                                                                      };

    /*************************** Constructors **********************************/

    public VoiceRecordSubfragment(SingletonsHolder theSingletonsHolder) {
        super(theSingletonsHolder, R.layout.driver_voice_record);
    }

    /*************************** AbstractBaseFragment **********************************/

    @Override
    public void createView() {
        super.createView();
        adapter = model.getVoiceMessagesAdapter();
        textViewRecordingStatus = (TextView) view.findViewById(R.id.textViewRecordingStatus);
        progressWheelRecording = (ProgressWheel) view.findViewById(R.id.progressWheelRecording);
        buttonClose = (ImageButton) view.findViewById(R.id.buttonClose);
        buttonRetry = (ImageButton) view.findViewById(R.id.buttonRetry);

        // One wheel turn is spread over the maximum message length. A maximum of 30 gives a step
        // of 12, and 7 gives 51 by integer division. The resource must be positive, or this
        // division throws ArithmeticException.
        int soundMessageStep = (360 / ctx.getResources().getInteger(R.integer.sound_message_second_max));
        progressWheelRecording.setSpinSpeed(soundMessageStep);

        buttonClose.setOnClickListener(clickListener);
        buttonRetry.setOnClickListener(clickListener);
        progressWheelRecording.setOnTouchListener(touchListener);
        recorder.setListener(recordListener);
    }

    @Override
    public void showView() {
        super.showView();
        // Taken from the adapter so the status of a message recorded before the panel was hidden
        // is shown again.
        lastOutgoingMessage = adapter.getLastOutgoingMessage();
        syncRecordingStatus();

        // Reset before validation so an order or driver from an earlier show never carries over.
        curOrderId = -1;
        curDriverPersonalID = null;

        // A negative order id or an empty driver ID only logs a warning and leaves both fields
        // unset, which disables recording.
        if (model.getLocalOrderServerInfo().getOrderId() < 0) {
            L.warn("(model.getLocalOrderServerInfo().getOrderId() < 0) in VoiceRecordSubfragment.showView");
        } else if (model.getLocalOrderServerInfo().getDispatchedDriverInfo().getDriverPersonalID().length() == 0) {
            L.warn("(model.getLocalOrderServerInfo().getDispatchedDriverInfo().getDriverPersonalID().length() == 0) in VoiceRecordSubfragment.showView");
        } else {
            curOrderId = model.getLocalOrderServerInfo().getOrderId();
            curDriverPersonalID = model.getLocalOrderServerInfo().getDispatchedDriverInfo().getDriverPersonalID();
        }
    }

    @Override
    public void teardown() {
        super.teardown();
        // Set before stopRecording so that, if the recorder then reports its end,
        // onRecordingStopped discards the audio.
        isSystemStop = true;
        stopPlaying();
        stopRecording();
    }

    /******************************* private **********************************/

    private void implonClick(View v) {
        if (v == buttonClose) {
            // Closing works only through the model flag, and forceNotify makes observers apply it.
            model.setVoiceMessagesPanelDisplayed(false);
            U.forceNotify();
        } else if (v == buttonRetry) {
            // Retry re-sends lastOutgoingMessage. The button is visible only in UPLOAD_ERROR, so a
            // message exists whenever it is tapped.
            startMessageUpload();
        }
    }

    private void startRecording() {
        // Clearing the previous message lets the status switch to RECORDING. Clearing pendingStop
        // cancels a stop still pending from the last release.
        lastOutgoingMessage = null;
        pendingStop = null;

        isRecording = true;
        syncRecordingStatus();
        progressWheelRecording.spin();
        recorder.start();
    }

    /**
     * Show current status for recording
     */
    private void syncRecordingStatus() {
        // The message state beats isRecording, which beats IDLE. Recording with no message gives
        // RECORDING, and once a message exists its state, such as UPLOAD_IN_PROGRESS, wins.
        VoiceMessageState state = VoiceMessageState.IDLE;
        if (isRecording) {
            state = VoiceMessageState.RECORDING;
        }
        if (lastOutgoingMessage != null) {
            state = lastOutgoingMessage.getState();
        }

        // IDLE has no case, so it maps to -1 and an empty status.
        int statusTextId = -1;
        switch (state) {
            case RECORDING:
                statusTextId = R.string.voice_message_outgoing_status_recording;
                break;
            case UPLOAD_IN_PROGRESS:
                statusTextId = R.string.voice_message_outgoing_status_uploading;
                break;
            case UPLOAD_ERROR:
                statusTextId = R.string.voice_message_outgoing_status_upload_error;
                break;
            case UPLOAD_OK:
                statusTextId = R.string.voice_message_outgoing_status_upload_ok;
                break;
        }
        if (statusTextId != -1) {
            String text = activityContext.getResources().getString(statusTextId);
            textViewRecordingStatus.setText(text);
        } else {
            textViewRecordingStatus.setText("");
        }

        // The wheel looks inactive only during an upload, which matches the touch handler ignoring
        // presses in that state.
        if (state != VoiceMessageState.UPLOAD_IN_PROGRESS) {
            progressWheelRecording.setBackgroundResource(R.drawable.icon_voice_center_record_active);
        } else {
            progressWheelRecording.setBackgroundResource(R.drawable.icon_voice_center_record_inactive);
        }

        // Retry is offered only after a failed upload.
        if (state == VoiceMessageState.UPLOAD_ERROR) {
            buttonRetry.setVisibility(View.VISIBLE);
        } else {
            buttonRetry.setVisibility(View.GONE);
        }
    }

    private void stopPlaying() {
        CommonVoicePlayer.getInstance().stop();
    }

    private void stopRecording() {
        recorder.stop();
        // The recorder is stopped on the calling thread, while the wheel and button changes are
        // posted to the UI thread.
        U.postToUIThread(new Runnable() {
            @Override
            public void run() {
                stopRecordingImpl();
            }
        });
    }

    private void stopRecordingImpl() {
        progressWheelRecording.stopSpinning();
        buttonClose.setEnabled(true);
    }

    /**
     * Invoked by the recorder listener
     */
    private void onRecordingStarted() {
        // Vibration marks the start. Resetting isSystemStop here keeps an earlier teardown from
        // suppressing this recording's message.
        PlaySound.vibrate();
        isSystemStop = false;
    }

    /**
     * Invoked by the recorder listener; UI work is posted to the UI thread
     */
    private void onRecordingStopped() {
        // isRecording is cleared without a redraw, and the status changes when the posted upload
        // start calls syncRecordingStatus. A teardown stop skips everything below, including the
        // vibration.
        isRecording = false;
        if (!isSystemStop) {
            try {
                // The recipient list holds only the driver ID read in showView, and it is packed
                // together with the recorded buffer and its valid length.
                List<String> emails = Arrays.asList(curDriverPersonalID);
                byte[] spxAudioPack = VoiceMessageHelper.buildSPXMessage(emails, recorder.getRecordedBuffer(), recorder.getRecordedBufferLength());
                // The message carries the order id, the packed audio and the current realtime
                // offset from the order's creation.
                final CommonVoiceMessage message = new CommonVoiceMessage(curOrderId, spxAudioPack, commonHelper.getRealtimeOffsetAgainstOrderCreated());
                lastOutgoingMessage = message;
                U.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The assignment is repeated on the UI thread before the message is added
                        // to the model and uploaded, because startMessageUpload reads
                        // lastOutgoingMessage.
                        lastOutgoingMessage = message;
                        model.addVoiceMessage(message);
                        startMessageUpload();
                    }
                });
            } catch (Throwable x) {
                // A packing failure is only logged, so no message is stored or uploaded for that
                // recording.
                L.warn("x in buildSPXMessage", x);
            }
            // The end vibration runs whether packing succeeded or not.
            PlaySound.vibrate();
        }
    }

    /**
     * Requires a non-null lastOutgoingMessage. The message is marked in progress and redrawn
     * before the task is handed to tasksHelper, so the wheel is shown as inactive and retry is
     * hidden at once.
     */
    private void startMessageUpload() {
        curUploadMessage = lastOutgoingMessage;

        curUploadMessage.onUploadInProgress();
        syncRecordingStatus();
        tasksHelper.upload_voice_message(curUploadMessage, upload_voice_message_taskCallback);
    }

    private void upload_voice_message_implonTaskCallbackError(Object taskId, Throwable x) {
        // Marks the failure and redraws, which brings back the retry button for this message.
        curUploadMessage.onUploadError();
        curUploadMessage = null;
        syncRecordingStatus();
    }

    private void upload_voice_message_implonTaskCallbackComplete(Object taskId, Object value) {
        // Marks completion and redraws from whatever state the message now reports.
        curUploadMessage.onUploadCompleted();
        curUploadMessage = null;
        syncRecordingStatus();
    }
}
