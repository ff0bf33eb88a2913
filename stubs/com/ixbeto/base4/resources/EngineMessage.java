// Stand-in for the report engine's EngineMessage: the engine's message texts, Chinese for a "zh" locale, English otherwise.
package com.ixbeto.base4.resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EngineMessage {
	private static final MessageManager ZH;
	private static final MessageManager EN;

	static {
		Map<String, String> zh = new HashMap<String, String>();
		zh.put("function.missingParam", "函数缺少参数");
		zh.put("function.invalidParam", "函数参数无效");
		Map<String, String> en = new HashMap<String, String>();
		en.put("function.missingParam", " function: missing parameter");
		en.put("function.invalidParam", " function: invalid parameter");
		ZH = new MessageManager(zh);
		EN = new MessageManager(en);
	}

	/** The messages for the JVM's default locale. */
	public static MessageManager get() {
		return get(Locale.getDefault());
	}

	public static MessageManager get(Locale locale) {
		if (locale != null && "zh".equals(locale.getLanguage()))
			return ZH;
		return EN;
	}
}
