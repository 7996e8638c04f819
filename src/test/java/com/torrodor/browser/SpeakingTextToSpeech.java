package com.torrodor.browser;

import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Robolectric's speech engine, which also says it is speaking while it has text and is not stopped (robolectric.properties). */
@Implements(TextToSpeech.class)
public class SpeakingTextToSpeech extends ShadowTextToSpeech {
	@Implementation
	protected boolean isSpeaking() {
		return !getSpokenTextList().isEmpty() && !isShutdown() && !isStopped();
	}
}
