/*
 * Relays speech-recognizer callbacks to the activity: results, end of speech, errors with a short
 * text label, and readiness, which also plays a beep. Partial results, volume, buffer and event
 * callbacks are ignored.
 */
package com.evrotra.speech;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.sound.BeepPlayer;

public class SplaySpeechRecognitionListener implements RecognitionListener {

	private final FeatherFanMenuActivity caller;
	
	public SplaySpeechRecognitionListener (FeatherFanMenuActivity _caller) {
		caller = _caller;
	}
	
	@Override
	public void onResults(Bundle bundle) 
	{
		caller.on_speech_result_arrived(bundle);
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
		caller.on_speech_ended();
	}

	@Override
	public void onError(int error) {
		// Error codes not listed below reach the caller with an empty label.
		String error_desc = "";
		switch (error) {
			case SpeechRecognizer.ERROR_AUDIO: error_desc = " audio"; break;
			case SpeechRecognizer.ERROR_CLIENT: error_desc = " client"; break;
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: error_desc = " insufficient permissions"; break;
			case SpeechRecognizer.ERROR_NETWORK: 
				// network errors are not reported to the caller
				return;
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: {
				error_desc = " network timeout";
				break;
			}
			case SpeechRecognizer.ERROR_NO_MATCH: {
				error_desc = " no match";
				break;
			}
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: error_desc = " recogniser busy"; break;
			case SpeechRecognizer.ERROR_SERVER: {
				error_desc = " server";
				break;
			}
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: error_desc = " speech time out"; break;
		}
		
		// Each label starts with a space; for example, ERROR_NO_MATCH passes its code with " no
		// match".
		caller.on_speech_error(error, error_desc);
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		
		// BeepPlayer.play prepares the sound synchronously and starts it before on_ready_to_speak
		// is called. It plays nothing while FeatherFanMenuActivity.inst is null.
		BeepPlayer.play();
		caller.on_ready_to_speak();
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

}
