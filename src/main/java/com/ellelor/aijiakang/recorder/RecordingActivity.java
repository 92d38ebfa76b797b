/*
 * Lets the user hold a button to record a short voice message to a fixed file, then play it back
 * or upload it. Pressing starts the recorder and a countdown thread that posts a tick to the
 * UI-thread handler each second. Releasing the button, or the countdown reaching zero, stops
 * recording and swaps the ready layout for the playback layout. The recording flag,
 * remainingSeconds and countdownThread are shared between the UI thread and the countdown thread.
 * Back, from the button or the key, returns from playback to the ready layout, or closes the
 * screen when already there.
 */
package com.ellelor.aijiakang.recorder;

import app.dialog.LoadingDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;

import audio.AudioCallback;
import audio.AudioController;

public class RecordingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView uploadText;
	private RelativeLayout readyLayout;
	private TextView hintText;
	private Button recordButton;
	private TextView countdownText;
	private ProgressBar progressBar;
	private RelativeLayout recordingLayout;
	private Button playButton;

	/**
	 * The same path is passed to both startRecording and startPlaying.
	 */
	final private String recordPath = "/mnt/sdcard/iHealthAiJiaKang/record.amr";

	private AudioController audioRecorder;

	private LoadingDialog uploadDialog;

	/**
	 * Written on the UI thread and polled by the countdown thread, hence volatile.
	 */
	private volatile Boolean recording = false;
	/**
	 * initViews calls stopRecording, which sets this to 10, so each recording counts down from 10
	 * rather than 15.
	 */
	private int remainingSeconds = 15;

	/**
	 * The countdown thread of the current recording; older threads compare against it and stop.
	 */
	private volatile Thread countdownThread;

	/**
	 * Only updates the flag and the UI; the touch listener starts the audio capture and the
	 * countdown afterwards.
	 */
	private void startRecording() {
		countdownText.setVisibility(View.VISIBLE);
		recording = true;
		progressBar.setVisibility(View.VISIBLE);
	}

	private void stopRecording() {
		countdownText.setVisibility(View.INVISIBLE);
		// Clearing recording also makes any running countdown thread leave its loop at its next
		// check.
		remainingSeconds = 10;
		recording = false;
		progressBar.setVisibility(View.GONE);
		countdownText.setText("剩余 " + remainingSeconds + " 秒");
	}

	private AudioCallback playbackCallback = new AudioCallback() {
		@Override
		public void onFinished() {
			playButton.setText("开始播放");
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			// Returning false below lets the button's own touch handling run as well.
			final int event_ = event.getAction();
			switch (event_) {
				case MotionEvent.ACTION_DOWN:
					startRecording();
					audioRecorder.startRecording(recordPath);
					// Stored before start, so a thread left over from an earlier press sees it is
					// no longer current and stops.
					countdownThread = new Thread(countdownTask);
					countdownThread.start();
					break;
				case MotionEvent.ACTION_UP:
					// An UP after the countdown has already ended the recording does nothing more.
					if (recording) {
						stopRecording();
						audioRecorder.stopRecording();
						readyLayout.setVisibility(View.GONE);
						recordingLayout.setVisibility(View.VISIBLE);
						uploadText.setVisibility(View.VISIBLE);
					}
					break;
			}
			return false;
		}
	};

	// ticks the countdown once a second and ends the recording when time runs out
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			final Thread self = Thread.currentThread();
			// With 10 seconds left: post a label update, sleep one second, decrement; the label
			// therefore reads 10 down to 1.
			for (int i = remainingSeconds; i > 0; i--) {
				if (recording && self == countdownThread) {
					handler.sendEmptyMessage(0);
					SystemClock.sleep(1000);
					// Checked again after sleeping because the button may have been released, or a
					// new press started, during the sleep; a stale thread must not decrement the
					// new countdown.
					if (recording && self == countdownThread) {
						remainingSeconds = remainingSeconds - 1;
					}
				} else {
					break;
				}
			}
			if (recording && self == countdownThread) {
				// Sends itself as obj so the handler can confirm on the UI thread that this is
				// still the current countdown.
				handler.obtainMessage(1, self).sendToTarget();
			}
		}
	};

	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity and runs its
	 * messages on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message m) {
			switch (m.what) {
				case 0:
					countdownText.setText("剩余 " + remainingSeconds + " 秒");
					break;
				case 1:
					// Rechecked here because a release or a new press may be handled between
					// sending and receiving this message.
					if (m.obj != countdownThread || !recording) {
						break;
					}
					stopRecording();
					audioRecorder.stopRecording();
					readyLayout.setVisibility(View.GONE);
					recordingLayout.setVisibility(View.VISIBLE);
					uploadText.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recording);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (recording) {
			// Clearing the flag first ends the countdown thread's loop.
			recording = false;
			audioRecorder.stopRecording();
		}
		if (audioRecorder.isPlaying()) {
			audioRecorder.stopPlaying();
		}
		super.onDestroy();
	}

	private void initViews() {
		audioRecorder = new AudioController(this, playbackCallback);
		uploadDialog = new LoadingDialog(this, "正在上传");

		backButton = (ImageView) this.findViewById(R.id.recordingBackButton);
		backButton.setOnClickListener(this);

		uploadText = (TextView) this.findViewById(R.id.uploadText);
		uploadText.setOnClickListener(this);
		uploadText.setVisibility(View.GONE);

		readyLayout = (RelativeLayout) this.findViewById(R.id.readyLayout);
		hintText = (TextView) this.findViewById(R.id.hintText);
		countdownText = (TextView) this.findViewById(R.id.countdownText);
		recordButton = (Button) this.findViewById(R.id.recordButton);
		recordButton.setOnTouchListener(touchListener);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		recordingLayout = (RelativeLayout) this.findViewById(R.id.recordingLayout);
		playButton = (Button) this.findViewById(R.id.playButton);
		playButton.setOnClickListener(this);

		readyLayout.setVisibility(View.VISIBLE);
		recordingLayout.setVisibility(View.GONE);

		hintText.setText("请说出您对父母的祝愿吧~");

		stopRecording();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.recordingBackButton:
				// readyLayout is GONE only while the playback layout is shown.
				final int state = readyLayout.getVisibility();
				if (state == View.GONE) {
					readyLayout.setVisibility(View.VISIBLE);
					recordingLayout.setVisibility(View.GONE);
					uploadText.setVisibility(View.GONE);
					if (audioRecorder.isPlaying()) {
						playButton.setText("开始播放");
						audioRecorder.stopPlaying();
					}
				} else {
					finish();
				}
				break;
			case R.id.uploadText:
				uploadDialog.startSpinner();
				// Waits two seconds off the UI thread, then posts back so the dialog and finish
				// run on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(2000);
						handler.post(new Runnable() {
							@Override
							public void run() {
								uploadDialog.stopSpinner();
								finish();
							}
						});
					}
				}).start();
				break;
			case R.id.playButton:
				// The label is changed here and restored by playbackCallback when playback
				// finishes on its own.
				if (audioRecorder.isPlaying()) {
					playButton.setText("开始播放");
					audioRecorder.stopPlaying();
				} else {
					playButton.setText("停止播放");
					audioRecorder.startPlaying(recordPath);
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Same as the back button; returning true consumes the key so the default back action does
		// not also finish the activity. Other keys return false and are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final int state = readyLayout.getVisibility();
			if (state == View.GONE) {
				readyLayout.setVisibility(View.VISIBLE);
				recordingLayout.setVisibility(View.GONE);
				uploadText.setVisibility(View.GONE);
				if (audioRecorder.isPlaying()) {
					playButton.setText("开始播放");
					audioRecorder.stopPlaying();
				}
			} else {
				finish();
			}
			return true;
		} else {
			return false;
		}
	}
}
