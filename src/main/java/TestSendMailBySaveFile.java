/*
 * Records a mail by appending it to an XML file in the application's directory instead of sending
 * it. testSendMail truncates the content and creates the file with an empty mails root if it is
 * missing. It then parses the file with external entities off, adds one mail entry and rewrites
 * the file. main calls it once with sample values.
 */
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class TestSendMailBySaveFile {

	public static final String TEST_FILENAME = "testMailFile.xml";
	
	/**
	 * Returns true on success, and false after printing any exception, such as one caused by a
	 * null content.
	 */
	public static boolean testSendMail(String subject,String from,String sendTo,String carbonCopy,
			String blindCarbonCopy,String content,String sendDate) {
		boolean result = true;
		try {
			// 只允许存100个字符
			if (content.length() > 100) {
				// A 150-character content keeps only its first 100 characters; shorter content is
				// stored as given.
				content = content.substring(0, 100);
			}

			// 将邮件信息保存到服务器上的xml文件中
			String rootPath = PathUtils.getAppPhyPath();
			String filePath = rootPath + "/" + TEST_FILENAME;
			File xmlFile = new File(filePath);
			if (!xmlFile.exists()) {
				PrintWriter pw = new PrintWriter(new FileOutputStream(xmlFile));
				String str = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
						+ "<mails></mails>";
				pw.write(str);
				pw.close();
			}

			SAXBuilder sb = new SAXBuilder();
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(xmlFile);
			Element root = doc.getRootElement();

			Element eleDate = new Element("sendDate");
			eleDate.setText(sendDate);
			Element eleContent = new Element("content");
			eleContent.setText(content);

			Element eleMail = new Element("mail");
			eleMail.setAttribute("subject", subject);
			eleMail.setAttribute("from", from);
			eleMail.setAttribute("sendTo", sendTo);
			eleMail.setAttribute("cc", carbonCopy);
			eleMail.setAttribute("bcc", blindCarbonCopy);

			eleMail.addContent(eleDate);
			eleMail.addContent(eleContent);

			root.addContent(eleMail);

			XMLOutputter xop = new XMLOutputter();
			// Every earlier mail was parsed into doc, so rewriting the whole file keeps them and
			// adds the new one last.
			xop.output(doc, new FileOutputStream(xmlFile));

		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}
	
	public static void main(String[] args) {
System.setProperty("appabspath", "F:/");
		testSendMail("test测试", "test@mail.example", "send@mail.example", 
				"cc@mail.example", "bcc@mail.example", "ddddd", new Date().toString());

	}
	

}
