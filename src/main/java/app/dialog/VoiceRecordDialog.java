/*
 * Runs a full-screen recorder where the user holds a talk button to record a voice clip to a
 * per-user .amr file. Releasing the button, or a 15-second countdown, stops the recording, and
 * separate controls play, upload or discard the clip. Touch, click and long-click listeners on the
 * talk button share the touchDown, shortPress, longPress and recording flags to tell a tap from a
 * hold. Worker threads do the timing and post to uiHandler, which updates views on the main
 * thread; countdownGeneration lets showIdleState cut off threads left from an earlier recording.
 * show locks the host Act_Menu to portrait, and dismiss unlocks it when logged in.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.Bp3mCloudApi;
import audio.AudioCallback;
import audio.AudioController;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.model3.FamilyInfo;
import app.util2.AppUtils;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;

import java.io.File;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class VoiceRecordDialog extends Dialog {
    public RelativeLayout idleLayout;
    public RelativeLayout recordingLayout;
    public RelativeLayout playbackLayout;
    private Vibrator vibrator;
    private Context context;
    private int mode;
    private Button sendButton;
    private ImageView cancelImage;
    private TextView playView;
    private ImageView outerRing;
    private ImageView innerRing;
    private Animation ringAnimation;
    private Animation delayedRingAnimation;
    private TextView statusText;
    private TextView countdownText;
    private Button pressToTalkButton;
    private LoadingDialog progressDialog;
    private final String audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iHealthAiJiaKang/";
    private FamilyManager fileService;
    private TextView hintTextFirst;
    private TextView hintTextSecond;
    private TextView hintTextThird;
    private ImageView microphoneIcon;
    private AnimationDrawable microphoneAnimation;
    private AudioController recorder;
    private AudioController player;
    private TextView titleText;
    /**
     * Seconds left in the current recording. The countdown thread decrements it, uiHandler reads
     * it for display, and showIdleState resets it to 15.
     */
    private int countdownSeconds = 15;
    /** Bumped by showIdleState so a countdown thread from an earlier recording stops touching state. */
    private volatile int countdownGeneration = 0;
    /**
     * True from showRecordingState until showIdleState. The countdown thread and uiHandler check
     * it so that a recording already ended by lifting the finger is not stopped a second time.
     */
    private Boolean recording = false;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP by the touch listener; the inner-ring thread
     * polls it to see whether the finger is still on the button.
     */
    private Boolean touchDown = false;
    /**
     * Stays true unless a long click fires, so a release before the long-press timeout shows the
     * too-short toast; the click handler restores it afterwards.
     */
    private Boolean shortPress = true;
    private Boolean longPress = false;
    private ToastHelper promptToast;

    public VoiceRecordDialog(Context context, int type) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.mode = type;
        // With cancelling off, the back key and outside taps do nothing; the dialog closes through
        // cancel, a successful upload or an outside call to dismiss.
        this.setCancelable(false);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        promptToast = new ToastHelper(context, context.getResources().getString(R.string.voice_too_short));
        progressDialog = new LoadingDialog(context, "");
        // The recorder's finish callback does nothing; the player built in onCreate is the one
        // that rewinds the microphone animation when it finishes.
        recorder = new AudioController(context, new AudioCallback() {
            @Override
            public void onFinished() {
            }
        });
        fileService = FamilyManager.getInstance();
    }

    private void showRecordingState() {
        idleLayout.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.VISIBLE);
        // The playback row is shown together with the recording row here, and showIdleState hides
        // both again.
        playbackLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        hintTextFirst.setVisibility(View.GONE);
        hintTextSecond.setVisibility(View.GONE);
        hintTextThird.setVisibility(View.GONE);
        outerRing.setVisibility(View.VISIBLE);
        outerRing.startAnimation(ringAnimation);
        innerRing.setVisibility(View.GONE);
        // Start the inner ring only if the finger is still down after about 750 ms
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 75 steps of 10 ms give the wait, and touchDown is checked on each step, so
                // lifting the finger ends the loop early and no inner ring appears.
                for (int i = 0; i < 75; i++) {
                    SystemClock.sleep(10);
                    if (!touchDown) {
                        break;
                    }
                }
                if (touchDown) {
                    // Posts to uiHandler because views may only be changed on the main thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            innerRing.setVisibility(View.VISIBLE);
                            innerRing.startAnimation(delayedRingAnimation);
                        }
                    });
                }
            }
        }).start();
        // recording is set before the countdown thread starts because that thread's first check
        // needs it true; set later, the countdown would end at once without stopping anything.
        recording = true;
        statusText.setText(context.getResources().getString(R.string.voice_status_recording));
        // A new countdown thread starts for each recording; the generation check inside ends any
        // older one once showIdleState has run.
        new Thread(countdownTask).start();
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Copies the remaining seconds and the current generation when it starts; a later
            // showIdleState bumps countdownGeneration, which makes this copy stale and ends the
            // loop.
            int seconds = countdownSeconds;
            final int generation = countdownGeneration;
            while (seconds > 0) {
                // Each tick asks uiHandler to redraw before sleeping, so with 15 seconds the
                // display reads 15, then 14 and so on down to 1.
                if (recording && generation == countdownGeneration) {
                    uiHandler.sendEmptyMessage(0);
                } else {
                    break;
                }
                SystemClock.sleep(1000);
                // Checked again after the sleep so that a thread whose recording ended during that
                // second neither decrements the fresh count nor sends the stop message.
                if (generation != countdownGeneration) {
                    break;
                }
                --seconds;
                --countdownSeconds;
            }
            // Reached after 15 one-second ticks on a full countdown; message 1 makes uiHandler
            // stop the recorder and return to the idle view.
            if (recording && generation == countdownGeneration) {
                uiHandler.sendEmptyMessage(1);
            }
        }
    };

    private void showIdleState() {
        statusText.setText(context.getResources().getString(R.string.voice_status_idle));
        countdownText.setText(context.getResources().getString(R.string.voice_countdown_idle));
        outerRing.setVisibility(View.GONE);
        innerRing.setVisibility(View.GONE);
        outerRing.clearAnimation();
        innerRing.clearAnimation();
        // Restores the outer ring's scale to 1 so the next recording starts from its normal size.
        outerRing.setScaleX(1);
        outerRing.setScaleY(1);
        // Resets the count for the next recording and bumps the generation, so any running
        // countdown thread stops at its next check.
        countdownSeconds = 15;
        countdownGeneration++;
        recording = false;
        idleLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
        hintTextFirst.setVisibility(View.VISIBLE);
        hintTextSecond.setVisibility(View.VISIBLE);
        hintTextThird.setVisibility(View.VISIBLE);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog. Message 0
     * redraws the countdown text and message 1 ends a recording that ran out of time.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    countdownText.setText(context.getResources().getString(R.string.voice_countdown_prefix) + countdownSeconds + " s");
                    break;
                case 1:
                    // Checked again because the finger may have lifted and stopped the recording
                    // between the message being sent and being handled.
                    if (recording) {
                        recorder.stopRecording();
                        showIdleState();
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.voice_play:
                    // Dims and disables the play control for 100 ms so quick repeated taps are
                    // ignored, then posts the toggle back to the UI thread.
                    playView.setAlpha(0.5f);
                    playView.setClickable(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(100);
                            playView.post(new Runnable() {
                                @Override
                                public void run() {
                                    playView.setAlpha(1f);
                                    playView.setClickable(true);
                                    // Works as a toggle. If audio is playing, it stops it and
                                    // resets the microphone animation to its first frame;
                                    // otherwise it plays the current member's file and animates.
                                    if (player.isPlaying()) {
                                        player.stopPlaying();
                                        microphoneAnimation.stop();
                                        microphoneAnimation.selectDrawable(0);
                                    } else {
                                        // Builds the same path the long-click handler records to:
                                        // the app's external audio directory plus the member's
                                        // user id and .amr.
                                        String filename = FamilyManager.getInstance().getMemberByUser(context,ShaPreferLogic.getCurrentUserId(context)).getUserId() + ".amr";
                                        String audioPath = context.getExternalFilesDir("audio").getAbsolutePath() + File.separator + filename;
                                        player.startPlaying(audioPath);
                                        microphoneAnimation.start();
                                    }
                                }
                            });
                        }
                    }).start();
                    break;
                case R.id.voice_send:
                    if (player.isPlaying()) {
                        player.stopPlaying();
                        microphoneAnimation.stop();
                        microphoneAnimation.selectDrawable(0);
                    }
                    // Any playback is stopped and the animation reset before the upload task
                    // starts.
                    new UploadTask().execute();
                    break;
                case R.id.voice_cancel:
                    if (player.isPlaying()) {
                        player.stopPlaying();
                        microphoneAnimation.stop();
                        microphoneAnimation.selectDrawable(0);
                    }
                    // Goes through the overridden dismiss, which also releases the orientation
                    // lock when logged in.
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Uploads the current user's family record with updated voice fields. doInBackground does the
     * network call off the main thread, while onPreExecute and onPostExecute run on it to show and
     * hide the spinner and report the result.
     */
    private class UploadTask extends AsyncTask<Void, Boolean, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            FamilyManager familyManager = FamilyManager.getInstance();
            FamilyInfo info = familyManager.getFamilyByUser(context,ShaPreferLogic.getCurrentUserId(context));
            // The voice field becomes the family id as text, and voiceTs goes up by one, so for
            // example 4 becomes 5.
            info.setVoice(info.getFamilyId() + "");
            info.setVoiceTs(info.getVoiceTs() + 1);  // auto increase 1
            Bp3mCloudApi client = Bp3mCloudApi.getInstance(context);
            String account = ShaPreferLogic.getCurrentUser(context);
            AppUtils utils = AppUtils.getInstance(context);
            boolean result = false;
            // Any exception, timeouts included, is printed and leaves result false, so a failure
            // reaches onPostExecute as a failed upload.
            try {
                result = client.uploadFamilyInfo(account,utils.getUserToken(account).getAccessToken(),utils.getUserToken(account).getRefreshToken(), 2, info);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result) {
                // Local family data is synced only after the server call returned true.
                familyManager.syncFamilyWithCreator(context, info, null, 1);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.startSpinner();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.stopSpinner();
            // Only a successful upload closes the dialog; on failure it stays open with its
            // current views.
            if (result) {
                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                dismiss();
            } else {
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The host is cast to Act_Menu here only when logged in, but show casts it every time, so
        // the dialog must be given an Act_Menu context.
        if (AppsDeviceParameters.isLoggedIn) {
            ((Act_Menu) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_voice_record);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sizes the window to the full display width and the display height minus the status bar;
        // TOP gravity places it at the top of that area.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = context.getResources().getDisplayMetrics().heightPixels - AppUtils.getStatusBarHeight(context);
        window.setAttributes(layoutParams);
        idleLayout = (RelativeLayout) window.findViewById(R.id.voice_idle_layout);
        recordingLayout = (RelativeLayout) window.findViewById(R.id.voice_recording_layout);
        playbackLayout = (RelativeLayout) window.findViewById(R.id.voice_playback_layout);
        idleLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) window.findViewById(R.id.voice_title);
        titleText.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
        // When playback ends by itself, this callback rewinds the microphone animation to frame 0.
        player = new AudioController(context, new AudioCallback() {
            @Override
            public void onFinished() {
                microphoneAnimation.stop();
                microphoneAnimation.selectDrawable(0);
            }
        });
        microphoneIcon = (ImageView) window.findViewById(R.id.voice_microphone);
        microphoneIcon.setOnClickListener(clickListener);
        // The microphone image's background must be an AnimationDrawable, or this cast throws.
        microphoneAnimation = (AnimationDrawable) microphoneIcon.getBackground();
        microphoneAnimation.selectDrawable(0);
        sendButton = (Button) window.findViewById(R.id.voice_send);
        sendButton.setOnClickListener(clickListener);
        cancelImage = (ImageView) window.findViewById(R.id.voice_cancel);
        cancelImage.setOnClickListener(clickListener);
        playView = (TextView) window.findViewById(R.id.voice_play);
        playView.setOnClickListener(clickListener);
        window.setWindowAnimations(R.style.VoiceRecordDialogAnimation);
        pressToTalkButton = (Button) window.findViewById(R.id.voice_press_to_talk);
        hintTextFirst = (TextView) window.findViewById(R.id.voice_hint_first);
        hintTextSecond = (TextView) window.findViewById(R.id.voice_hint_second);
        hintTextThird = (TextView) window.findViewById(R.id.voice_hint_third);
        // Runs after the touch listener's ACTION_UP on each release, even after a long click since
        // onLongClick returns false, and restores the short-press defaults for the next press.
        pressToTalkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shortPress = true;
                longPress = false;
            }
        });
        pressToTalkButton.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                shortPress = false;
                longPress = true;
                // Vibrates for 200 ms, switches to the recording view and then records to the
                // current member's .amr file in the app's external audio directory.
                vibrator.vibrate(200);
                showRecordingState();
                String filename = fileService.getMemberByUser(context,ShaPreferLogic.getCurrentUserId(context)).getUserId() + ".amr";
                String audioPath = context.getExternalFilesDir("audio").getAbsolutePath() + File.separator + filename;
                recorder.startRecording(audioPath);
                // Returning false leaves the long click unconsumed, so the click handler still
                // runs when the finger lifts.
                return false;
            }
        });
        // Returns false so the button's own touch handling still runs and can detect clicks and
        // long clicks.
        pressToTalkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        touchDown = false;
                        // shortPress still true on release means the long-press timeout never
                        // fired, so nothing was recorded and only the too-short toast shows.
                        if (shortPress) {
                            promptToast.show();
                        }
                        // Stops only a recording started by a long press that the countdown has
                        // not already ended.
                        if (longPress && recording) {
                            recorder.stopRecording();
                            showIdleState();
                        }
                        break;
                }
                return false;
            }
        });

        outerRing = (ImageView) window.findViewById(R.id.voice_ring_outer);
        innerRing = (ImageView) window.findViewById(R.id.voice_ring_inner);
        statusText = (TextView) window.findViewById(R.id.voice_status);
        countdownText = (TextView) window.findViewById(R.id.voice_countdown);
        // Two separate Animation objects are loaded from the same resource, so the inner ring can
        // start later without sharing the outer ring's timing.
        ringAnimation = AnimationUtils.loadAnimation(context, R.anim.voice_ring_wave);
        delayedRingAnimation = AnimationUtils.loadAnimation(context, R.anim.voice_ring_wave);
        // Sets the idle views and resets the countdown state; every view it touches must be found
        // above first.
        showIdleState();
    }

    @Override
    public void show() {
        // Locks the host Act_Menu to portrait while the recorder is shown; dismiss unlocks it only
        // when logged in.
        super.show();
        ((Act_Menu) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Returns the views to idle and bumps the countdown generation, but does not call
     * stopRecording on the recorder.
     */
    public void reset() {
        showIdleState();
    }
}
