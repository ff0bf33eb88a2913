// Stand-in for the report engine's EngineMessage: the engine's message texts (one language, any locale).
package com.ixbeto.base4.resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EngineMessage {
	private static final MessageManager MESSAGES;

	static {
		Map<String, String> texts = new HashMap<String, String>();
		texts.put("function.missingParam", "函数缺少参数");
		texts.put("function.invalidParam", "函数参数无效");
		MESSAGES = new MessageManager(texts);
	}

	public static MessageManager get() {
		return MESSAGES;
	}

	public static MessageManager get(Locale locale) {
		return MESSAGES;
	}
}
