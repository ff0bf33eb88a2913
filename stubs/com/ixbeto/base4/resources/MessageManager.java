// Stand-in for the report engine's MessageManager: message texts by key, arguments put in with MessageFormat.
package com.ixbeto.base4.resources;

import java.text.MessageFormat;
import java.util.Map;

public class MessageManager {
	private final Map<String, String> texts;

	public MessageManager(Map<String, String> texts) {
		this.texts = texts;
	}

	/** The text for the key; an unknown key gives the key itself. */
	public String getMessage(String key) {
		String text = texts.get(key);
		return text == null ? key : text;
	}

	/** The text for the key with {0}, {1}, ... replaced by the arguments. */
	public String getMessage(String key, Object... args) {
		return MessageFormat.format(getMessage(key), args);
	}
}
