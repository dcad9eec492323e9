/*
 * Runs the platform speech recognizer for one text field. start creates a single recognizer on
 * first use, registers this object as its listener and begins free-form listening. pause stops
 * listening, and destroy releases the recognizer and clears the field so a later start builds a
 * fresh one. Recognized text comes back through onResults, which appends the best guess to the
 * field; every other recognizer event leaves the field unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Speech input over the system recognizer: the recognized text goes into the EditText.
 */
public class VoiceInputHelper implements RecognitionListener {
	private final Context context;
	private final EditText target;
	private SpeechRecognizer recognizer = null;

	public VoiceInputHelper(Context context, EditText target) {
		this.context = context;
		this.target = target;
	}

	public void start(View anchor) {
		// Created once and reused, so a second start only issues a new listening request.
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
			recognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		recognizer.startListening(intent);
	}

	public void pause() {
		if (recognizer != null) {
			recognizer.stopListening();
		}
	}

	public void destroy() {
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}

	@Override
	public void onResults(Bundle results) {
		// The results list is ordered by confidence, so index 0 is the best match; append keeps
		// any text already typed.
		ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (texts != null && !texts.isEmpty()) {
			target.append(texts.get(0));
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onError(int error) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
