package com.ellavik.android.engine.utils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class StringEscapeUtils {
	
	public static String unescape(String input) {
		String result = null;
		if (input != null) {
			try {
				// Sized to the input length, because the output is never longer than the input.
				StringWriter writer = new StringWriter(input.length());
				unescapeInto(writer, input);
				result = writer.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		return result;	
	}

	private static void unescapeInto(Writer out, String input)
			throws IOException {
		
		if(input != null){
			int len = input.length();
			boolean mightBeEscape = false;
			boolean mightBeUnicode = false;
			StringBuffer buffer = new StringBuffer(4);
			for (int i = 0; i < len; i++) {
				char c = input.charAt(i);
				if (mightBeUnicode) {
					buffer.append(c);
					if (buffer.length() == 4) {
						try {
							out.write((char) Integer.parseInt(buffer.toString(), 16));
							buffer.setLength(0);
							mightBeEscape = false;
							mightBeUnicode = false;
						} catch (Exception x) {
							// a malformed unicode escape is kept as written
							out.write("\\u" + buffer);
							buffer.setLength(0);
							mightBeEscape = false;
							mightBeUnicode = false;
						}
					}
				} else if (mightBeEscape) {
					switch (c) {
					case 'b':
						out.write('\b');
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					case 'f':
						out.write('\f');
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					case 'n':
						out.write('\n');
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					case 'r':
						out.write('\r');
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					case 't':
						out.write('\t');
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					case '\\':
						out.write('\\');
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					case '\'':
						out.write('\'');
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					case '\"':
						out.write('\"');
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					case 'u':
						mightBeUnicode = true;
						mightBeEscape = false;
						break;
					// An unknown escape such as "\q" writes only 'q', so the backslash is dropped.
					default:
						out.write(c);
						mightBeUnicode = false;
						mightBeEscape = false;
						break;
					}
				} else {
					// A backslash is not written at once; it only arms the escape state for the
					// next character.
					if (c == '\\') {
						mightBeEscape = true;
					} else {
						out.write(c);
					}
				}
			}
			// A lone backslash at the very end has no character to escape, so it is written as is;
			// "ab\" stays "ab\".
			if (mightBeEscape){
				out.write('\\');
			}
		}
	}
}
