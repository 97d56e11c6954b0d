/*
 * Jackson target holding the list of Word entries, each of which may nest further Words.
 */
package com.ellavik.android.data;

import java.util.List;

/**
 * The translations resource: {"words":[...]}.
 */
public class LanguageResponse {
	public List<Word> words;
}
