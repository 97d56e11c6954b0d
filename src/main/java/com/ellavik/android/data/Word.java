/*
 * Recursive Jackson target: each localString entry is itself a Word.
 */
package com.ellavik.android.data;

import java.util.List;

/**
 * A word and its local spellings, e.g. {"text":"News","localString":[{"text":"..."}]}.
 */
public class Word {
	public String text;
	public List<Word> localString;
}
