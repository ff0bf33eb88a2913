package com.ixbeto.BPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixbeto.mis2.util.TestSchema;
import com.ixbeto.report4.usermodel.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** FunctionTest, SendFunction and SampleClass text through the modem stand-in, which prints each message. */
public class SmsNoticeTest {

	private interface Run {
		void run() throws Exception;
	}

	private static String printed(Run r) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			r.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString("UTF-8");
	}

	private static void settingsAndUsers() throws Exception {
		TestSchema.clear("t_var", "t_user", "quick");
		TestSchema.execute("insert into t_var values('sms_Center','+8613800100500')",
				"insert into t_var values('sms_Port','COM3')", "insert into t_var values('sms_Rate','9600')",
				"insert into t_var values('sms_Product','Wavecom')", "insert into t_var values('sms_Model','')",
				"insert into t_user values('u1','张三',1,'北京市','13800000001')");
	}

	@Test
	public void functionTestSendsNothingWithoutVisitsAndSendsToEachNumber() throws Exception {
		settingsAndUsers();
		final FunctionTest f = new FunctionTest();
		assertEquals("", printed(() -> assertNull(f.calculate(new Context(), false))));
		assertEquals("SMS via COM3 (centre +8613800100500) to 13800000001: 通知\n"
				+ "SMS via COM3 (centre +8613800100500) to 13800000002: 通知\n",
				printed(() -> f.sendShortMessage(",13800000001,,13800000002".split(","), "通知", "COM3", 9600,
						"Wavecom", "", "+8613800100500")));
	}

	@Test
	public void sendFunctionSendsNothingWithoutVisitsAndSendsToEachNumber() throws Exception {
		settingsAndUsers();
		final SendFunction f = new SendFunction();
		assertEquals("", printed(() -> assertNull(f.calculate(new Context(), false))));
		assertEquals("SMS via COM3 (centre +8613800100500) to 13800000001: 通知\n",
				printed(() -> f.sendShortMessage(",13800000001".split(","), "通知", "COM3", 9600, "Wavecom", "",
						"+8613800100500")));
	}

	@Test
	public void sampleClassSendsItsMessage() throws Exception {
		assertEquals("SMS via COM4 (centre +8613800100500) to 13000000000: 中文测试\n",
				printed(() -> SampleClass.main(new String[0])));
	}
}
