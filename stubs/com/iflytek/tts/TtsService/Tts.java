package com.iflytek.tts.TtsService;

/**
 * Stand-in for the offline text-to-speech engine (a vendor JNI library with its .so, not served by
 * any registry). Only the members Tts_So_Tools calls. It speaks nothing: startReadThread returns
 * at once and the engine is never busy.
 */
public class Tts {
	public static String TtsText = "";

	public static int JniCreate(String resourcePath, String voicePath) {
		return 0;
	}

	public static int JniSetParam(int id, int value) {
		return 0;
	}

	/** 1 while speaking, 0 when free. */
	public static int JniIsPlaying() {
		return 0;
	}

	public static int JniStop() {
		return 0;
	}

	/** callback: the app's TtsInterface, which the engine would tell its progress. */
	public static void startReadThread(Object callback) {
	}
}
