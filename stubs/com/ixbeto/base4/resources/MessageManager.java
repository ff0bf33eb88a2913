// Stand-in for the report engine's MessageManager: message texts by key.
package com.ixbeto.base4.resources;

import java.util.Map;

public class MessageManager {
	private final Map<String, String> texts;

	MessageManager(Map<String, String> texts) {
		this.texts = texts;
	}

	/** The text for the key; an unknown key gives the key. */
	public String getMessage(String key) {
		return texts.getOrDefault(key, key);
	}
}
