package com.frame.walker.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for free text sent to the server: drops emoji and other pictographs (characters
 * outside the Basic Multilingual Plane and the Unicode "other symbol" class), keeps everything
 * else, Chinese included.
 */
public class TextInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = null;
		for (int i = start; i < end; ) {
			int cp = Character.codePointAt(source, i);
			int len = Character.charCount(cp);
			boolean drop = len > 1 || Character.getType(cp) == Character.OTHER_SYMBOL;
			if (drop && kept == null) {
				kept = new StringBuilder(source.subSequence(start, i));
			} else if (!drop && kept != null) {
				kept.appendCodePoint(cp);
			}
			i += len;
		}
		// null keeps the input as typed
		return kept;
	}
}
