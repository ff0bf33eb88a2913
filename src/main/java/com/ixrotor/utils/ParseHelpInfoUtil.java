/*
 * Loads a help-text XML file into a map keyed by each top-level child's id attribute, with the
 * element text as the value. Reading or parsing errors are printed and logged, and the map comes
 * back empty or partial rather than an exception being thrown.
 */
package com.ixrotor.utils;

import com.ixrotor.common.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ParseHelpInfoUtil {
	
	/**
	 * 解析帮助信息xml文件
	 * 具体文件格式：
	 *	<info id="sfz">身份证</info>
	 * @param filePath
	 *            xml文件路径
	 * @return Map<String, String> 解析之后建立的Map，其中info的id属性作为键
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getHelpInfo(String filePath) {
		Map<String, String> helpInfos = new HashMap<String, String>();
		SAXBuilder sax = null;
		Document doc = null;

		try {
			sax = new SAXBuilder();
			// 禁止解析外部实体
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// External general and parameter entities are switched off before build, so the
			// document cannot pull in outside content.
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = sax.build(JdomMather.getFilePrefix() + filePath);

			// 通过文档对象获取根元素
			List<Element> configs = doc.getRootElement().getChildren();

			// Only direct children of the root are read. A repeated id keeps the last text, and an
			// element without an id is stored under a null key.
			Iterator<Element> it = configs.iterator();

			while (it.hasNext()) {
				Element e = it.next();
				helpInfos.put(e.getAttributeValue("id"), e.getText());
			}
		} catch (Exception e) {

			e.printStackTrace();
			Logger.error(e.getMessage());
		}

		return helpInfos;
	}

}
