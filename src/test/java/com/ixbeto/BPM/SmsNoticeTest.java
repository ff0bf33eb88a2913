/*
 * Runs FunctionTest, SendFunction and SampleClass with standard output captured and compares the
 * printed lines, one per number texted. Each database case is a public Callable class run by name
 * through onH2 on its own H2 database, after settingsUsersAnd seeds the settings, the users and
 * the visits.
 */
package com.ixbeto.BPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixbeto.mis2.util.TestSchema;
import com.ixbeto.report4.usermodel.Context;
import com.ixrotor.utils.IsolatedConf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * FunctionTest, SendFunction and SampleClass text through the modem stand-in, which prints each message.
 * The SQL of FunctionTest and SendFunction reads the column Today, which HSQLDB takes for its current date:
 * they run on a second copy of the classes (IsolatedConf) whose DBAccess opens an in-memory H2.
 */
public class SmsNoticeTest {
	/**
	 * The prefix of every message line; the port and the centre come from the sms settings
	 * inserted in settingsUsersAnd.
	 */
	private static final String SENT = "SMS via COM3 (centre +8613800100500) to ";

	private interface Run {
		void run() throws Exception;
	}

	/**
	 * Standard output is redirected to a UTF-8 buffer with autoflush and restored in finally, so
	 * the captured text is complete even if the run throws.
	 */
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

	/**
	 * Overrides the driver and URL keys for the isolated run. The URL is named after the class, so
	 * each check gets its own database, and DB_CLOSE_DELAY=-1 keeps that H2 database alive after
	 * its last connection closes.
	 */
	private static String onH2(Class<? extends Callable<String>> check) throws Exception {
		return IsolatedConf.call(check.getName(), "conf_dbDriver", "org.h2.Driver", "conf_dbUrl",
				"jdbc:h2:mem:" + check.getSimpleName() + ";DB_CLOSE_DELAY=-1");
	}

	/** The sms_* settings, two numbers in 北京 and one in 上海; then the given visits. */
	private static void settingsUsersAnd(String... visits) throws Exception {
		TestSchema.load();
		TestSchema.execute("insert into t_var values('sms_Center','+8613800100500')",
				"insert into t_var values('sms_Port','COM3')", "insert into t_var values('sms_Rate','9600')",
				"insert into t_var values('sms_Product','Wavecom')", "insert into t_var values('sms_Model','')",
				"insert into t_user values('u1','张三',1,'北京市','13800000001')",
				"insert into t_user values('u2','李四',1,'北京市朝阳区','13800000002')",
				"insert into t_user values('u3','王五',1,'上海市','13900000003')");
		TestSchema.execute(visits);
	}

	/**
	 * Builds one expected message; the caller passes the time already formatted.
	 */
	private static String notice(String code, String shop, String time, String type) {
		return code + "的" + shop + "在" + time + "访问中，" + type + "可能违规。请查收邮件或浏览网站portal.example\n";
	}

	public static class FunctionTestSends implements Callable<String> {
		public String call() throws Exception {
			String visit = "insert into quick(City, ShopCode, ShopName, FW_time, Type, Today) values";
			// S02 has Today 0 and S03 has a null type, so neither is texted. Each remaining visit
			// goes to the users whose address starts with its city, so the first visit's city
			// reaches two numbers.
			settingsUsersAnd(visit + "('北京', 'S01', '一号店', '0315', '价格', 1)",
					visit + "('北京', 'S02', '二号店', '0316', '价格', 0)", visit + "('上海', 'S03', '三号店', '0317', null, 1)",
					visit + "('上海', 'S04', '四号店', '1201', '卫生', 1)");
			return printed(() -> assertNull(new FunctionTest().calculate(new Context(), false)));
		}
	}

	@Test
	public void functionTestTextsEachVisitDueTodayWithATypeToTheNumbersOfItsCity() throws Exception {
		String s01 = notice("编码S01", "一号店", "03月15日", "价格");
		assertEquals(SENT + "13800000001: " + s01 + SENT + "13800000002: " + s01
				+ SENT + "13900000003: " + notice("编码S04", "四号店", "12月01日", "卫生"), onH2(FunctionTestSends.class));
	}

	public static class SendFunctionSends implements Callable<String> {
		public String call() throws Exception {
			String visit = "insert into quick(City, ShopCode, ShopName, TB_time, Type, Today, SF_SR) values";
			// S02 is not due today and S03 is marked 否, so neither is sent. TB_time dates show
			// month and day without leading zeros, unlike FW_time.
			settingsUsersAnd(visit + "('北京', 'S01', '一号店', '2026-03-15', '价格', 1, '是')",
					visit + "('北京', 'S02', '二号店', '2026-03-16', '价格', 0, '是')",
					visit + "('上海', 'S03', '三号店', '2026-03-17', '价格', 1, '否')",
					visit + "('上海', 'S04', '四号店', '2026-12-01', '卫生', 1, '是')");
			return printed(() -> assertNull(new SendFunction().calculate(new Context(), false)));
		}
	}

	@Test
	public void sendFunctionTextsEachVisitDueTodayAndMarkedToTheNumbersOfItsCity() throws Exception {
		String s01 = notice("编码S01", "一号店", "3月15日", "价格");
		assertEquals(SENT + "13800000001: " + s01 + SENT + "13800000002: " + s01
				+ SENT + "13900000003: " + notice("编码S04", "四号店", "12月1日", "卫生"), onH2(SendFunctionSends.class));
	}

	public static class RefusedNumberAndNoNumber implements Callable<String> {
		public String call() throws Exception {
			String visit = "insert into quick(City, ShopCode, ShopName, FW_time, TB_time, Type, Today, SF_SR) values";
			// u4 has no number and is skipped, u5 adds a second number for S04, and the modem
			// refuses u6's number. Both functions run, so every message appears twice.
			settingsUsersAnd("insert into t_user values('u4','赵六',1,'上海市',null)",
					"insert into t_user values('u5','钱七',1,'上海市','13900000005')",
					"insert into t_user values('u6','孙八',1,'北京市','138-0000-0006')",
					visit + "('北京', 'S01', '一号店', '0315', '2026-03-15', '价格', 1, '是')",
					visit + "('上海', 'S04', '四号店', '1201', '2026-12-01', '卫生', 1, '是')");
			return printed(() -> {
				new FunctionTest().calculate(new Context(), false);
				new SendFunction().calculate(new Context(), false);
			});
		}
	}

	/** The modem refuses 138-0000-0006: the connection still ends, so the next shop is texted; u4 has no number. */
	@Test
	public void aRefusedNumberEndsItsConnectionAndAUserWithoutANumberIsSkipped() throws Exception {
		// %s stands for the time. The block is formatted once with FunctionTest's padded times and
		// once with SendFunction's unpadded ones.
		String s01 = notice("编码S01", "一号店", "%s", "价格"), s04 = notice("编码S04", "四号店", "%s", "卫生");
		String sent = SENT + "13800000001: " + s01 + SENT + "13800000002: " + s01 + SENT + "13900000003: " + s04
				+ SENT + "13900000005: " + s04;
		assertEquals(String.format(sent, "03月15日", "03月15日", "12月01日", "12月01日")
				+ String.format(sent, "3月15日", "3月15日", "12月1日", "12月1日"), onH2(RefusedNumberAndNoNumber.class));
	}

	@Test
	public void sampleClassSendsItsMessage() throws Exception {
		// SampleClass needs no database; its port differs from the one in the seeded settings.
		assertEquals("SMS via COM4 (centre +8613800100500) to 13000000000: 中文测试\n",
				printed(() -> SampleClass.main(new String[0])));
	}
}
