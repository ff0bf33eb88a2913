/*
 * Runs a chain of demonstrations against the report library and prints each result to standard
 * output. Custom functions go through call, which installs parameters built by p and word and
 * evaluates them against the one static Context ctx. The staff data set and the default semantics
 * manager must be registered before the functions and the factory that read them are called.
 * Report files are written under target/example and then read back. The connection section reads a
 * row through a second connection that the first connection inserted.
 */
package example;

import com.LetterSpacing;
import com.ixbeto.custom.WhichWeek;
import com.ixbeto.mis2.util.EncodeRaq;
import com.ixbeto.mis2.util.GenerateUUID;
import com.ixbeto.mis2.util.MyConnectionFactory;
import com.ixbeto.mis2.util.SemanticsDataSet;
import com.ixbeto.mis2.util.SemanticsReportGenerator;
import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.dataset.Row;
import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.semantics.ColInfo;
import com.ixbeto.report4.semantics.SemanticsManager;
import com.ixbeto.report4.semantics.View;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.CustomDataSetConfig;
import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.SQLDataSetConfig;
import com.ixbeto.report4.util.ReportUtils;
import com.ixrotor.report.export.ReportExporter;
import com.ixrotor.utils.ParseCommqryResult;
import com.ixrotor.utils.SetDispValue;

import custom.function.ZSYIsErrorFunction;
import custom.function.ZSYIsNaFunction;
import custom.function.ZSYLastFunction;
import custom.function.ZSYSubstituteFunction;
import custom.function.ZSYSumIfFunction;
import custom.function.ZSYVLookUpFunction;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Does the report engine's part (through the engine stand-in of stubs/): builds the parameter
 * expressions of each custom function and calls it, lists a semantic layer through the data-set
 * factory, generates a graph report from a style template and saves it, and exports a report in
 * every format, adds query conditions to a report's SQL data sets, and takes connections from the
 * connection factory. Files go to target/example/.
 */
public class ReportEngineExample {
	/**
	 * Shared by every function evaluation and by the data-set factory. The vlookup calls depend on
	 * the staff data set having been registered on it first.
	 */
	private static final Context ctx = new Context();

	/** A parameter as the engine hands it: the value and the text written in the report. */
	private static Expression p(Object value) {
		// Strings get quoted text, so p("x") carries the value x and the text "x" in quotes, while
		// p(2) carries 2 with the text 2. A list's text is its toString.
		return new Expression(value, value instanceof String ? "\"" + value + "\"" : String.valueOf(value));
	}

	/** A bare word of the report (a field, a keyword, a data set name): the function reads its text. */
	private static Expression word(String text) {
		// The value and the text are the same string, with no quotes added.
		return new Expression(text, text);
	}

	/**
	 * Parameters must be set before calculate, because the function reads them while it evaluates.
	 * The raw result is unwrapped by Variant2.getValue before it is printed.
	 */
	private static void call(String call, Function f, Expression... params) {
		f.setParams(params);
		Object result = f.calculate(ctx, false);
		System.out.println(call + " = " + show(Variant2.getValue(result, false, false)));
	}

	private static String show(Object o) {
		// Quoting strings keeps an empty or blank result visible in the output; null prints as
		// null.
		return o instanceof String ? "\"" + o + "\"" : String.valueOf(o);
	}

	public static void main(String[] args) throws Throwable {
		File dir = new File("target/example");
		// The result of mkdirs is ignored: if the directory already exists, the files below are
		// still written into it.
		dir.mkdirs();

		System.out.println("== custom functions");
		call("iserror(\"#DIV/0!\")", new ZSYIsErrorFunction(), p("#DIV/0!"));
		call("iserror(\"12\")", new ZSYIsErrorFunction(), p("12"));
		call("isna(\"x\")", new ZSYIsNaFunction(), p("x"));
		call("last(\"5|0\")", new ZSYLastFunction(), p("5|0"));
		call("last(\"5|\")", new ZSYLastFunction(), p("5|"));
		call("substitute(\"a-b-c\",\"-\",\"+\")", new ZSYSubstituteFunction(), p("a-b-c"), p("-"), p("+"));
		call("substitute(\"a-b-c\",\"-\",\"+\",2)", new ZSYSubstituteFunction(), p("a-b-c"), p("-"), p("+"), p(2));
		// The comparison keyword goes in through word so that its text is the bare keyword; p
		// would wrap it in quotes.
		call("sumif({1,5,10},大于,4)", new ZSYSumIfFunction(), p(Arrays.asList(1, 5, 10)), word("大于"), p(4));
		call("sumif({\"apple\",\"banana\",\"cherry\"},包含,\"an\",{1.5,2.0,3.0})", new ZSYSumIfFunction(),
				p(Arrays.asList("apple", "banana", "cherry")), word("包含"), p("an"), p(Arrays.asList(1.5, 2.0, 3.0)));

		// Columns are numbered from 1 in the order addCol added them, so setData(1, …) fills name
		// and setData(2, …) fills dept.
		DataSet staff = new DataSet("staff");
		staff.addCol("name");
		staff.addCol("dept");
		for (String[] r : new String[][] { { "张三", "销售一部" }, { "李四", "财务部" }, { "王五", "销售二部" } }) {
			Row row = staff.addRow();
			row.setData(1, r[0]);
			row.setData(2, r[1]);
		}
		ctx.setDataSet("staff", staff);
		System.out.println(staff);
		// The return column is an Expression bound to the data set and the context. The lookup
		// column, the match flag and the data-set name are bare words.
		call("vlookup(\"李四\",name,dept,false,staff)", new ZSYVLookUpFunction(), p("李四"), word("name"),
				new Expression(staff, ctx, "dept"), word("false"), word("staff"));
		call("vlookup(\"销售\",dept,name,true,staff)", new ZSYVLookUpFunction(), p("销售"), word("dept"),
				new Expression(staff, ctx, "name"), word("true"), word("staff"));
		// Row 3 is made current only for this lookup and is cleared straight after, so later code
		// sees no current row.
		staff.setCurrent(staff.getRow(3));
		call("vlookup(\"王五\",name,dept,false,staff) on row 3", new ZSYVLookUpFunction(), p("王五"), word("name"),
				new Expression(staff, ctx, "dept"), word("false"), word("staff"));
		staff.setCurrent(null);

		call("encode(\"报表1\")", new EncodeRaq(), p("报表1"));
		call("uuid()", new GenerateUUID());
		WhichWeek whichWeek = new WhichWeek();
		whichWeek.setParams(p("23"));
		PrintStream out = System.out;
		// A one-element array lets the anonymous stream change the count, since a captured local
		// variable must be effectively final.
		final long[] lines = { 0 };
		// Standard output is replaced by a stream that discards every byte and only counts newline
		// bytes, so whatever calculate prints is counted instead of shown.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				if (b == '\n')
					lines[0]++;
			}
		}));
		Object week;
		try {
			week = whichWeek.calculate(ctx, false);
		} finally {
			// Restoring the stream in finally keeps output from staying silenced if calculate
			// throws.
			System.setOut(out);
		}
		System.out.println("whichweek(\"23\") = " + show(week) + " (it printed " + lines[0] + " lines, counted here, not shown)");
		call("setdispvalue(2,{1,2},{\"男\",\"女\"})", new SetDispValue(), p(2), p(Arrays.asList(1, 2)),
				p(Arrays.asList("男", "女")));
		call("setdispvalue(3,{1,2},{\"男\",\"女\",\"未知\"})", new SetDispValue(), p(3), p(Arrays.asList(1, 2)),
				p(Arrays.asList("男", "女", "未知")));
		System.out.println("letterspacing.calc(1,\"标题\",4,2) = " + new LetterSpacing().calc(1, "标题", 4, 2));

		System.out.println("== data-set factory");
		SemanticsManager sm = new SemanticsManager();
		View sales = new View("sales");
		sales.addColInfo(new ColInfo("region", "地区"));
		sales.addColInfo(new ColInfo("amount", "金额"));
		sm.getViewList().addView(sales);
		Context.setDefSemanticsManager(sm);
		System.out.println(new SemanticsDataSet().createDataSet(ctx, new CustomDataSetConfig("semantics"), true));

		System.out.println("== report generator");
		// The template is written to style.raq before the generator is built, because the
		// generator is given the file path, not the object.
		ReportDefine template = new ReportDefine(3, 3);
		template.getCell(1, (short) 1).setValue("<分类>");
		template.getCell(1, (short) 2).setValue("<系列名称>");
		template.getCell(1, (short) 3).setValue("<系列值>");
		template.getCell(2, (short) 1).setValue("<统计图>");
		String templateFile = new File(dir, "style.raq").getPath();
		ReportUtils.write(templateFile, template);
		SemanticsReportGenerator g = new SemanticsReportGenerator(templateFile, "sales.group(region)", "\"金额\"",
				"sales.sum(amount)");
		System.out.println("generate() = " + g.generate());
		String graphFile = new File(dir, "graph.raq").getPath();
		g.saveToFile(graphFile);
		ReportDefine graph = (ReportDefine) ReportUtils.read(graphFile);
		// Rows and columns are counted from 1. Only cells that have an expression map are listed,
		// and the graph part only when the cell has a graph property.
		for (int r = 1; r <= graph.getRowCount(); r++)
			for (short c = 1; c <= graph.getColCount(); c++) {
				INormalCell cell = graph.getCell(r, c);
				if (cell.getExpMap() != null)
					System.out.println("  read back, row " + r + " (" + (graph.getRowCell(r).isRowVisible() ? "visible" : "hidden")
							+ ") col " + c + ": type " + cell.getCellType() + ", exp " + cell.getExpMap().get((byte) 40)
							+ ", left head " + cell.getLeftHead()
							+ (cell.getGraphProperty() == null ? "" : ", graph " + cell.getGraphProperty().getType() + " of "
									+ cell.getGraphProperty().getCategories()[0].getCategory()));
			}

		System.out.println("== exporter");
		ReportDefine report = new ReportDefine(3, 3);
		// The null cells of the third row are exported next to a merged row, which shows how empty
		// values come out in each format.
		Object[][] values = { { "地区", "金额", "备注" }, { "华北", 1200, "含税,未审" }, { "合计", null, null } };
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				report.getCell(r + 1, (short) (c + 1)).setValue(values[r][c]);
		report.merge(3, 1, 3, 3);
		String target = new File(dir, "report").getPath();
		// The exporter adds the format as the extension, which is why the file is read back as
		// target plus "." plus the format.
		for (String format : new String[] { "txt", "doc", "xls", "pdf", "csv" }) {
			new ReportExporter().export(report, target, format);
			byte[] bytes = Files.readAllBytes(new File(target + "." + format).toPath());
			// The csv file is decoded as GBK and the other formats as UTF-8, matching how each was
			// written; a different charset would print garbled text.
			String text = new String(bytes, Charset.forName(format.equals("csv") ? "GBK" : "UTF-8"));
			// Tabs and line breaks are escaped so each exported file prints on a single line.
			System.out.println(target + "." + format + ": " + text.replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n"));
		}

		System.out.println("== query conditions");
		ReportDefine query = new ReportDefine(1, 1);
		DataSetMetaData dsmd = query.getDataSetMetaData();
		dsmd.addDataSetConfig(new SQLDataSetConfig("ds1", "select * from t_user where sys_statu=1"));
		dsmd.addDataSetConfig(new SQLDataSetConfig("ds2", "select * from quick"));
		ParseCommqryResult parse = new ParseCommqryResult();
		// The JSON gives one condition per data-set name. The SQL printed afterwards shows what
		// setSqlParam did to each data set.
		parse.setSqlParam(query, new JSONObject("{\"sql\":[{\"dsName\":\"ds1\",\"value\":\"city='%北京%'\"},"
				+ "{\"dsName\":\"ds2\",\"value\":\"Type='a' and City='上海'\"}]}"));
		for (int i = 0; i < dsmd.getDataSetConfigCount(); i++)
			System.out.println(dsmd.getDataSetConfig(i).getName() + ": " + ((SQLDataSetConfig) dsmd.getDataSetConfig(i)).getSQL());
		System.out.println("getParamsTable({\"args\":\"a='1';b=2\"}) = "
				+ parse.getParamsTable(new JSONObject("{\"args\":\"a='1';b=2\"}")));

		System.out.println("== connection factory");
		// An HSQLDB mem: URL names one in-process database, so every connection opened with this
		// URL shares its tables.
		MyConnectionFactory factory = new MyConnectionFactory("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:example", "sa", "");
		Connection first = factory.getConnection();
		first.createStatement().execute("create table shop(code varchar(10), name varchar(50))");
		first.createStatement().execute("insert into shop values('01', '北京一店')");
		Connection second = factory.getConnection();
		ResultSet rs = second.createStatement().executeQuery("select code, name from shop");
		rs.next();
		System.out.println("the second connection reads the first one's row: " + rs.getString(1) + ", " + rs.getString(2));
		first.close();
		second.close();
	}
}
