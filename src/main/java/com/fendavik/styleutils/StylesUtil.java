/*
 * Builds a global stylesheet from style rows in the database. defaultStyleGroupWrite2CSS picks a
 * style group from the rows whose model is selectedReportGroup and loads that group's name-to-XML
 * pairs through getAllStyleInfo. It wraps them in one root document with string2Doc and writes it
 * both as XML and, via transformDocToCss, as CSS. The CSS helpers turn each style's font, text,
 * background and borders children into property lines marked !important, mapping numeric codes to
 * CSS keywords. writerFile chooses the writer for each target path.
 */
package com.fendavik.styleutils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.utils.IDataWriter;
import com.ixrotor.utils.SampleDataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

public class StylesUtil {

	
	public static void defaultStyleGroupWrite2CSS(){
		
		String defaultStyle = "";
		Map<String, String> defaultMap = getAllStyleInfo("selectedReportGroup");
		Iterator<String> iter = defaultMap.keySet().iterator();
		// Keys come back sorted from the TreeMap, so the loop leaves the greatest style_name in
		// defaultStyle; of names A and B it keeps B.
		while (iter.hasNext()) {
			defaultStyle = iter.next();
		}

		try {
			String globalFilePathXML = "/WEB-INF/globalTemp.xml";
			String globalFilePathCSS = "/WEB-INF/globalTemp.css";
			XMLOutputter xo = new XMLOutputter();
			StringBuffer str = new StringBuffer();
			
			Map<String, String> map = getAllStyleInfo(defaultStyle);
			
			Iterator<String> iter1 = map.keySet().iterator();
			String key = "";
			String value = "";
			//拼接xml样式格式字符串
			str.append("<root>");
			while (iter1.hasNext()) {
				key = iter1.next();
				value = map.get(key);
				// Names and values are pasted in unescaped, so each style_value must be a
				// well-formed XML fragment for string2Doc to parse.
				str.append("<style name=\"").append(key).append("\">");
				str.append(value).append("</style>");
			}
			str.append("</root>");
			
			Document doc = new Document();
			//xml格式字符串转成xml
			doc = string2Doc(str.toString());
			String content = xo.outputString(doc);
			//xml样式转换为css
			String cssContent = transformDocToCss(doc);
			
			//写入xml字符串
			writerFile(globalFilePathXML, content,"UTF-8");
			//写入css样式
			writerFile(globalFilePathCSS, cssContent,"GBK");
			
		} catch (Exception e) {
			// Parse and conversion errors end up here before either file is written; write errors
			// are handled inside writerFile.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Parses an XML string into a JDOM document with external general and parameter entities
	 * turned off.
	 */
	public static Document string2Doc(String xml) throws Exception {
		java.io.StringReader sr = new java.io.StringReader(xml);
		InputSource in = new InputSource(sr);
		SAXBuilder sb = new SAXBuilder();
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = sb.build(in);
		return doc;
	}
	
	/**
	 * .css文件用SampleDataWriter写入，其他文件用IO管理服务的写入器写入
	 * @param filePath
	 * @param content
	 * @param toCode
	 */
	public static void writerFile(String filePath,String content,String toCode) {

		IDataWriter dataWriter = null;
		OutputStream os = null;
		try {
			// Any path containing .css, such as /WEB-INF/globalTemp.css or /a.css.bak, uses
			// SampleDataWriter; every other path goes through IOManagerUtils.getWriter.
			if(filePath.contains(".css")){
				dataWriter = new SampleDataWriter();
			}else{//默认是使用IO管理服务的文件管理器
				dataWriter = IOManagerUtils.getWriter();
			}
			os = dataWriter.getOutputStream(filePath);
			// Content is encoded in the charset named by toCode; an unknown charset name throws,
			// and the exception is only printed.
			os.write(content.getBytes(toCode));
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
				dataWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns style_name to style_value for one style_model, sorted by name; a repeated name keeps
	 * the value of the last row read. SQL errors are printed and whatever was read so far is
	 * returned. The DBAccess is closed whenever it was created.
	 */
	public static Map<String, String> getAllStyleInfo(String model){
		Map<String, String> map = new TreeMap<String, String>();
		DBAccess dba = null;
		ResultSet rs = null;
		String sql = null;
		List<String> params = new ArrayList<String>();
		params.add(model);
		//使用参数防止SQL注入
		sql = "select style_name,style_value from t_stylefile where style_model=?";
		try {
			dba = new DBAccess();
			rs = dba.executeQuery(sql, params);
			while (rs.next()) {
				map.put(rs.getString("style_name"), rs.getString("style_value"));
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
		return map;
	}
	
	
	/**
	 * Emits one CSS rule per child of the root, using its name attribute verbatim as the selector
	 * and appending font, text, background and border properties in that order; a missing child
	 * adds nothing.
	 */
	public static String transformDocToCss(Document doc) {
		StringBuffer buf = new StringBuffer();
		List<Element> styles = doc.getRootElement().getChildren();
		for (Element elt : styles) {
			String styleName = elt.getAttributeValue("name");
			buf.append(styleName).append("{ \n");

			Element font = elt.getChild("font");
			appendFontStyle(font, buf);
			Element text = elt.getChild("text");
			appendTextStyle(text, buf);
			Element bg = elt.getChild("background");
			appendBackgroundStyle(bg, buf);

			Element borders = elt.getChild("borders");
			appendBorders(borders, buf);

			buf.append("} \n");
		}
		return buf.toString();
	}

	/**
	 * Font attributes are copied through with a suffix or prefix: size 12 gives font-size:12px and
	 * color ff0000 gives color:#ff0000, so this color is read as hex, unlike border colors.
	 */
	private static void appendFontStyle(Element elt, StringBuffer buf) {
		if (elt == null) {
			return;
		}
		String fontFamily = elt.getAttributeValue("family");
		if (fontFamily != null) {
			buf.append("font-family:").append(fontFamily).append(" !important;\n");
		}
		String fontSize = elt.getAttributeValue("size");
		if (fontSize != null) {
			buf.append("font-size:").append(fontSize + "px").append(" !important;\n");
		}
		String fontColor = elt.getAttributeValue("color");
		if (fontColor != null) {
			buf.append("color:").append("#"+fontColor).append(" !important;\n");
		}
	}

	private static void appendTextStyle(Element elt, StringBuffer buf) {
		if (elt == null) {
			return;
		}
		// The values true and false, in any case, map to bold and normal; any other value is
		// copied as the font-weight.
		String fontWeight = elt.getAttributeValue("bold");
		if (fontWeight != null) {
			if ("true".equalsIgnoreCase(fontWeight)) {
				buf.append("font-weight: bold").append(" !important;\n");
			} else if ("false".equalsIgnoreCase(fontWeight)) {
				buf.append("font-weight: normal").append(" !important;\n");
			} else {
				buf.append("font-weight:").append(fontWeight).append(" !important;\n");
			}
		}

		// Italic and underline follow the same rule, giving italic or normal and underline or
		// none.
		String fontItalic = elt.getAttributeValue("italic");
		if (fontItalic != null) {
			if ("true".equalsIgnoreCase(fontItalic)) {
				buf.append("font-style: italic").append(" !important;\n");
			} else if ("false".equalsIgnoreCase(fontItalic)) {
				buf.append("font-style: normal").append(" !important;\n");
			}else{
				buf.append("font-style:").append(fontItalic).append(" !important;\n");
			}
		}
		String fontUnderline = elt.getAttributeValue("underline");
		if (fontUnderline != null) {
			if ("true".equalsIgnoreCase(fontUnderline)) {
				buf.append("text-decoration: underline").append(" !important;\n");
			} else if ("false".equalsIgnoreCase(fontUnderline)) {
				buf.append("text-decoration: none").append(" !important;\n");
			}else{
				buf.append("text-decoration:").append(fontUnderline).append(" !important;\n");
			}
		}
		
		
		String halign = elt.getAttributeValue("halign");
		if (halign != null) {
			// Alignment codes -48, -46 and -47 map to left, right and center; any other value is
			// copied unchanged.
			if("-48".equals(halign)){
				buf.append("text-align:left").append(" !important;\n");
			}else if("-46".equals(halign)){
				buf.append("text-align:right").append(" !important;\n");
			}else if("-47".equals(halign)){
				buf.append("text-align:center").append(" !important;\n");
			}else{
				buf.append("text-align:").append(halign).append(" !important;\n");
			}
		}
		
		
		String valign = elt.getAttributeValue("valign");
		if (valign != null) {
			// Vertical codes -30, -31 and -32 map to bottom, middle and top; other values are
			// copied unchanged.
			if ("-30".equals(valign)) {
				buf.append("vertical-align:bottom").append(" !important;\n");  
			} else if ("-31".equals(valign)) {
				buf.append("vertical-align:middle").append(" !important;\n");
			} else if ("-32".equals(valign)) {
				buf.append("vertical-align:top").append(" !important;\n");
			}else{
				buf.append("vertical-align:").append(valign).append(" !important;\n");
			}
		}
	}
	

	private static void appendBackgroundStyle(Element elt, StringBuffer buf) {
		if (elt == null) {
			return;
		}
		String bgColor = elt.getAttributeValue("color");
		String bgColor2 = elt.getAttributeValue("color2");
		// A background is written only when color is present and color2 is absent or -1:
		// color=ccffcc with color2=-1 gives background-color:#ccffcc, while any other color2
		// writes nothing.
		if ((bgColor2 == null || "-1".equals(bgColor2)) && bgColor != null) {
			buf.append("background-color:").append("#" + bgColor).append(" !important;\n");
		}
	}

	private static void appendBorders(Element elt, StringBuffer buf) {
		if (elt == null) {
			return;
		}
		// Only border children count, and their for attribute is matched without regard to case.
		// Each of left, right, top and bottom writes a style, a width in px and a color converted
		// by colorToHex; other values are skipped.
		List<Element> borders = elt.getChildren("border");
		for (Element border : borders) {
			String pos = border.getAttributeValue("for");
			String style = border.getAttributeValue("style");
			String visible = border.getAttributeValue("visible");
			if ("left".equalsIgnoreCase(pos)) {
				
				buf.append("border-left-style:").append(borderStyle(style,visible)).append(" !important;\n");
				String width = border.getAttributeValue("width");
				buf.append("border-left-width:").append(width + "px").append(" !important;\n");
				String color = border.getAttributeValue("color");
				buf.append("border-left-color:").append(colorToHex(color)).append(" !important;\n");
                
			} else if ("right".equalsIgnoreCase(pos)) {
				
				buf.append("border-right-style:").append(borderStyle(style,visible)).append(" !important;\n");
				String width = border.getAttributeValue("width");
				buf.append("border-right-width:").append(width + "px").append(" !important;\n");
				String color = border.getAttributeValue("color");
				buf.append("border-right-color:").append(colorToHex(color)).append(" !important;\n");
                
			} else if ("top".equalsIgnoreCase(pos)) {
				
				buf.append("border-top-style:").append(borderStyle(style,visible)).append(" !important;\n");
				String width = border.getAttributeValue("width");
				buf.append("border-top-width:").append(width + "px").append(" !important;\n");
				String color = border.getAttributeValue("color");
				buf.append("border-top-color:").append(colorToHex(color)).append(" !important;\n");
				
               
			} else if ("bottom".equalsIgnoreCase(pos)) {
				
				buf.append("border-bottom-style:").append(borderStyle(style,visible)).append(" !important;\n");
				String width = border.getAttributeValue("width");
				buf.append("border-bottom-width:").append(width + "px").append(" !important;\n");
				String color = border.getAttributeValue("color");
				buf.append("border-bottom-color:").append(colorToHex(color)).append(" !important;\n");
                
			}
		}
	}
	
	
	/**
	 * Maps a border style code to a CSS keyword: 84 gives double, 83 solid, 82 dashed, and 81 or
	 * 85 dotted.
	 */
	private static String borderStyle(String style,String visible){
		String rlt = "";
		// visible=false takes precedence over any style: style 84 with visible false still yields
		// none.
		if("false".equals(visible)){
			rlt = "none";
		}else if("84".equals(style)){//双边框
			rlt = "double";
		}else if("83".equals(style)){
			rlt = "solid";
		}else if("82".equals(style)){
			rlt = "dashed";
		}else if("81".equals(style) || "85".equals(style)){//点状边框
			rlt = "dotted";
		}else{
			// An unrecognised or missing style code falls back to none.
			rlt = "none";
		}
		
		return rlt;
	}
	
	/**
	 * 将颜色代码转成16进制的css标准
	 * 
	 * @param s
	 *            :颜色代码
	 * @return String
	 */
	private static String colorToHex(String s) {
		// The value must be a decimal integer, or NumberFormatException stops the whole CSS write.
		// Padded to six digits: 255 gives #0000ff, 16711680 gives #ff0000, and -1 gives #ffffffff.
		int color = Integer.parseInt(s);
		return String.format("#%06x", color);
	}

}
