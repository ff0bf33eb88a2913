/*
 * Calls testSendMail twice against a file that has just been deleted, then parses the XML it wrote
 * and checks that both mails were appended, with their attributes and their content cut to 100
 * characters.
 */
import static org.junit.Assert.*;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class TestSendMailBySaveFileTest {

	@Test
	public void createsTheFileAndAppendsEachMailWithItsContentCut() throws Exception {
		File file = new File(PathUtils.getAppPhyPath(), TestSendMailBySaveFile.TEST_FILENAME);
		file.getParentFile().mkdirs(); // the app path of a clean clone
		// Deleting the file first means the first call has to create it, which the exists check
		// then confirms.
		file.delete();
		StringBuilder longText = new StringBuilder();
		// Each piece is 9 characters, so 15 pieces make 135 characters, more than the 100 kept in
		// the second mail's content.
		for (int i = 0; i < 15; i++) {
			longText.append("内容0123456");
		}
		assertTrue(TestSendMailBySaveFile.testSendMail("主题", "a@mail.example", "b@mail.example", "c@mail.example",
				"d@mail.example", "short", "2011-01-01"));
		assertTrue(file.exists());
		assertTrue(TestSendMailBySaveFile.testSendMail("second", "a@mail.example", "e@mail.example", "", "",
				longText.toString(), "2011-01-02"));

		Element root = new SAXBuilder().build(file).getRootElement();
		assertEquals("mails", root.getName());
		List<?> mails = root.getChildren("mail");
		assertEquals(2, mails.size());
		Element first = (Element) mails.get(0);
		assertEquals("主题", first.getAttributeValue("subject"));
		assertEquals("d@mail.example", first.getAttributeValue("bcc"));
		assertEquals("2011-01-01", first.getChildText("sendDate"));
		assertEquals("short", first.getChildText("content"));
		Element second = (Element) mails.get(1);
		assertEquals("e@mail.example", second.getAttributeValue("sendTo"));
		assertEquals(longText.substring(0, 100), second.getChildText("content"));
		// A null content makes testSendMail return false.
		assertFalse(TestSendMailBySaveFile.testSendMail("x", "a", "b", "c", "d", null, "d"));
		file.delete();
	}
}
