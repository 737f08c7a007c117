/*
 * Describes a recognition job, built only through the two static factories because the constructor
 * is private. It is then filled through setters with reference text, language, audio URL and an
 * enabled flag.
 */
package com.gardenor.asr;

public class AsrSpec {
	public static final int MODE_SENTENCE = 1;
	public static final int MODE_WORD = 2;

	private int mode = MODE_SENTENCE;
	private boolean enabled = false;
	/**
	 * text and language start as empty strings, so their getters return non-null values until a
	 * setter stores null.
	 */
	private String text = "";
    private String language = "";
	/**
	 * audioUrl has no default and stays null until it is set.
	 */
	private String audioUrl;

	private AsrSpec() {
	}

	public static AsrSpec createSentence() {
		AsrSpec spec = new AsrSpec();
		spec.mode = MODE_SENTENCE;
		return spec;
	}

	public static AsrSpec createWord() {
		AsrSpec spec = new AsrSpec();
		spec.setMode(MODE_WORD);
		return spec;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
