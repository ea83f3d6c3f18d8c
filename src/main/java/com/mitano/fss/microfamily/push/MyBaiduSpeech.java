/*
 * Wraps one SpeechSynthesizer that speaks text aloud on the music audio stream, shared through a
 * lazily created singleton. getInstance builds the synthesizer on first use. speek then applies
 * the speaker and fixed voice parameters before each speak call. The synthesizer reports back
 * through the listener methods of this class, which send messages to logDebug or logError with a
 * color and then to logMessage.
 */
package com.mitano.fss.microfamily.push;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

public class MyBaiduSpeech implements SpeechSynthesizerListener {
/**
 * Created by the first getInstance call. The context of that first call is kept for the life of
 * the instance.
 */
private static MyBaiduSpeech myInstance;
	
	private Context context;
	private SpeechSynthesizer speechSynthesizer;
	
	protected static final int UI_LOG_TO_VIEW = 0;

	/**
	 * Builds the synthesizer right away, so the object can speak as soon as construction returns.
	 */
	public MyBaiduSpeech(Context context) {
		this.context = context;
		initSpeech();
	}

	/**
	 * After the first call, the context argument is ignored and the existing instance is returned.
	 */
	public static MyBaiduSpeech getInstance(Context context) {
		if (myInstance == null) {
			myInstance = new MyBaiduSpeech(context);
		}
		return myInstance;
	}

	public void initSpeech() {
		// Passing this as the listener routes every synthesizer callback to the methods of this
		// class.
		speechSynthesizer = new SpeechSynthesizer(context, "holder", this);
		speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
		//api合成start之前调用此函数，选择音频流类型
		speechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * The speaker varies per call. Every other parameter is reset to the same fixed value on each
	 * call.
	 */
	private void setParams(String speaker) {
		speechSynthesizer.setParam("per", speaker);
		speechSynthesizer.setParam("vol", "5");
		speechSynthesizer.setParam("spd", "5");
		speechSynthesizer.setParam("pit", "5");
		speechSynthesizer.setParam("aue", "1");
		speechSynthesizer.setParam("rate", "4");
	}

	public void speek(String content, String speaker) {
		// Parameters are applied before speak, so each utterance uses the speaker given with it.
		setParams(speaker);
		int ret = speechSynthesizer.speak(content);
		// A nonzero return code means synthesis did not start. It is logged as the description
		// followed by the code.
		if (ret != 0) {
			logError("开始合成器失败：" + errorCodeAndDescription(ret));
		}
	}

	@Override
	public void onStartWorking(SpeechSynthesizer synthesizer) {
		logDebug("开始工作，请等待数据...");
	}

	@Override
	public void onSpeechStart(SpeechSynthesizer synthesizer) {
		logDebug("朗读开始");
	}

	@Override
	public void onSpeechResume(SpeechSynthesizer synthesizer) {
		logDebug("朗读继续");
	}

	@Override
	public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {
	}

	@Override
	public void onSpeechPause(SpeechSynthesizer synthesizer) {
		logDebug("朗读已暂停");
	}

	@Override
	public void onSynthesizeFinish(SpeechSynthesizer synthesizer) {
	}

	@Override
	public void onSpeechFinish(SpeechSynthesizer synthesizer) {
		logDebug("朗读已停止");
	}

	@Override
	public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData, boolean isLastData) {
		// Logs the chunk size in bytes, adding "(end)" to the final chunk.
		logDebug("新的音频数据：" + audioData.length + (isLastData ? "(end)" : ""));
	}

	@Override
	public void onError(SpeechSynthesizer synthesizer, SpeechError error) {
		logError("发生错误：" + error.errorDescription + "(" + error.errorCode + ")");
	}

	@Override
	public void onCancel(SpeechSynthesizer synthesizer) {
		logDebug("已取消");
	}

	@Override
	public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {
	}

	/**
	 * Blue marks progress messages and red marks errors, through the shared logMessage.
	 */
	private void logDebug(String logMessage) {
		logMessage(logMessage, Color.BLUE);
	}

	private void logError(String logMessage) {
		logMessage(logMessage, Color.RED);
	}

	private void logMessage(String logMessage, int color) {
	}

	/**
	 * Formats a code as its SDK description followed by the code in parentheses.
	 */
	private String errorCodeAndDescription(int errorCode) {
		String errorDescription = SpeechError.errorDescription(errorCode);
		return errorDescription + "(" + errorCode + ")";
	}
}
