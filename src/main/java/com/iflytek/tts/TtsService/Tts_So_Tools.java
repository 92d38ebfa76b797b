/*
 * Wraps the speech engine exposed through static Tts calls. Construction copies two .irf resource
 * files from assets into an iHealthAiJiaKang folder on external storage when they are missing,
 * creates the engine from those paths and sets three parameters. TtsSpeak, TtsStop and getState
 * then all consult the engine's playing flag.
 */
package com.iflytek.tts.TtsService;

import android.content.Context;
import android.os.Environment;

import log.Logger2;
import com.ellelor.aijiakang.utils.AssetFileCopier;

import java.io.File;

public class Tts_So_Tools {
	private Context context;
	private final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iHealthAiJiaKang";
	private TtsInterface mInterface;

	public Tts_So_Tools(Context context) {
		this.context = context;
		initTts();
	}

	private void initTts() {
		String resoucePath = path + "/iHealth_Resource.irf";
		String voicePath = path + "/iHealth_Promptvoice.irf";
		if (!new File(resoucePath).exists()) {
			AssetFileCopier.copyAsset(context, "iHealth_Resource.irf", resoucePath);
		}
		if (!new File(voicePath).exists()) {
			AssetFileCopier.copyAsset(context, "iHealth_Promptvoice.irf", voicePath);
		}
		Tts.JniCreate(resoucePath, voicePath);
		// 引擎参数设置
		Tts.JniSetParam(256, 1);
		Tts.JniSetParam(1280, 3);
		Tts.JniSetParam(260, 0);
	}

	/*
	 * 文本转语音
	 */
	public void TtsSpeak(Context context, String mTtsText) {
		// A value of 1 means busy, so text sent while speaking is dropped; the callback passed is
		// whatever setInterface stored before this call.
		if (Tts.JniIsPlaying() == 1) {
		} else {
			Tts.TtsText = mTtsText;
			Tts.startReadThread(mInterface);
		}
	}

	/*
	 * 停止读取
	 */
	public void TtsStop() {
		if (Tts.JniIsPlaying() == 1) {
			Logger2.logException("Jiaqi", "JniStop", new Exception());
			Tts.JniStop();
		}
	}

	/*
	 * 获得状态 0free ； 1busy
	 */
	public int getState() {
		int state = Tts.JniIsPlaying();
		return state;
	}

	public void setInterface(TtsInterface mInterface) {
		this.mInterface = mInterface;
	}
}
