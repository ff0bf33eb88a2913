/*
 * Exercises the ZSY report functions the way the engine would call them: parameters are wrapped as
 * expressions, set with setParams, then computed with calculate on a context. The lookup tests
 * register a data set on the shared context, and the last test checks the ReportError texts for
 * missing or invalid parameters.
 */
package custom.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.dataset.Group;
import com.ixbeto.report4.dataset.Row;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ZSYFunctionsTest {
	/**
	 * JUnit 4 creates a new instance for each test, so each test starts with a fresh context;
	 * staff() registers its data set here.
	 */
	private final Context ctx = new Context();

	/**
	 * The expression text quotes strings, as they would appear in a formula.
	 */
	private static Expression p(Object value) {
		return new Expression(value, value instanceof String ? "\"" + value + "\"" : String.valueOf(value));
	}

	private Object call(Function f, Expression... params) {
		f.setParams(params);
		return f.calculate(ctx, false);
	}

	@Test
	public void isErrorMatchesEachErrorTextExactly() {
		// The match is exact and case-sensitive: "#value!" is false.
		for (String err : new String[] { "Infinity", "#VALUE!", "#REF!", "#DIV/0!", "#NUM!", "#NAME?", "#NULL!" })
			assertEquals(err, Boolean.TRUE, call(new ZSYIsErrorFunction(), p(err)));
		assertEquals(Boolean.FALSE, call(new ZSYIsErrorFunction(), p("abc")));
		assertEquals(Boolean.FALSE, call(new ZSYIsErrorFunction(), p("#value!")));
		assertEquals(Boolean.FALSE, call(new ZSYIsErrorFunction(), p(null)));
		// A double infinity counts as an error, as the text "Infinity" does.
		assertEquals(Boolean.TRUE, call(new ZSYIsErrorFunction(), p(Double.POSITIVE_INFINITY)));
	}

	@Test
	public void isNaIsTrueOnlyForANullValue() {
		assertEquals(Boolean.TRUE, call(new ZSYIsNaFunction(), p(null)));
		assertEquals(Boolean.FALSE, call(new ZSYIsNaFunction(), p("abc")));
	}

	@Test
	public void lastGivesTheTextAfterTheLastBar() {
		// Gives the text after the last '|': "a||b" gives "b", a trailing bar or no bar gives "",
		// and null gives the text "#VALUE!" instead of throwing.
		assertEquals("0", call(new ZSYLastFunction(), p("5|0")));
		assertEquals("b", call(new ZSYLastFunction(), p("a||b")));
		assertEquals("", call(new ZSYLastFunction(), p("5|")));
		assertEquals("", call(new ZSYLastFunction(), p("5")));
		assertEquals("#VALUE!", call(new ZSYLastFunction(), p(null)));
	}

	@Test
	public void substituteReplacesAllOrTheNthOccurrence() {
		assertEquals("a+b+c", call(new ZSYSubstituteFunction(), p("a-b-c"), p("-"), p("+")));
		// A fourth parameter replaces only that occurrence; 3 exceeds the two dashes, so nothing
		// changes.
		assertEquals("a-b+c", call(new ZSYSubstituteFunction(), p("a-b-c"), p("-"), p("+"), p(2)));
		assertEquals("a-b-c", call(new ZSYSubstituteFunction(), p("a-b-c"), p("-"), p("+"), p(3)));
		// The replacement "$1" is inserted as literal text, not as a regex group reference.
		assertEquals("x.y$1z", call(new ZSYSubstituteFunction(), p("x.y.z"), p("."), p("$1"), p(2)));
		assertEquals("x$1y$1z", call(new ZSYSubstituteFunction(), p("x.y.z"), p("."), p("$1")));
		try {
			// An occurrence that is not a number is not caught, and the NumberFormatException
			// reaches the caller.
			call(new ZSYSubstituteFunction(), p("a"), p("-"), p("+"), p("two"));
			fail();
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * The keyword expression carries the condition both as value and text; with one list the
	 * matching items are summed, with two the second list is summed at the positions where the
	 * first matches.
	 */
	private Object sumIf(String keyword, Object compare, List<?>... lists) {
		Expression kw = new Expression(keyword, keyword);
		if (lists.length == 1)
			return call(new ZSYSumIfFunction(), p(lists[0]), kw, p(compare));
		return call(new ZSYSumIfFunction(), p(lists[0]), kw, p(compare), p(lists[1]));
	}

	@Test
	public void sumIfAddsWhereTheConditionHolds() {
		List<Integer> nums = Arrays.asList(1, 5, 10);
		// Over 1, 5, 10: 等于 5 gives 5, 大于 4 gives 5+10=15, 小于 5 gives 1; a match keeps the Integer
		// type, while no match or the unknown keyword 近似 gives 0.0.
		assertEquals(5, sumIf("等于", 5, nums));
		assertEquals(15, sumIf("大于", 4, nums));
		assertEquals(1, sumIf("小于", 5, nums));
		assertEquals(0.0, sumIf("大于", 10, nums));
		assertEquals(0.0, sumIf("近似", 5, nums));

		List<String> fruit = Arrays.asList("apple", "banana", "cherry");
		List<Double> weights = Arrays.asList(1.5, 2.0, 3.0);
		// 包含 "an" matches only banana (2.0); 不包含 sums apple and cherry, 1.5+3.0=4.5; 小于 "c"
		// compares as strings, so apple and banana give 1.5+2.0=3.5.
		assertEquals(2.0, sumIf("包含", "an", fruit, weights));
		assertEquals(4.5, sumIf("不包含", "an", fruit, weights));
		assertEquals(3.5, sumIf("小于", "c", fruit, weights));
		// A null item matches only a null compare value: cherry gives 3.0, null gives the 2.0
		// beside the null.
		assertEquals(3.0, sumIf("等于", "cherry", Arrays.asList("apple", null, "cherry"), weights));
		assertEquals(2.0, sumIf("等于", null, Arrays.asList("apple", null, "cherry"), weights));

		// A first parameter that is not a list: 7 with 等于 1 still gives 7, and null gives 0.0.
		assertEquals(7, call(new ZSYSumIfFunction(), p(7), new Expression("等于", "等于"), p(1)));
		assertEquals(0.0, call(new ZSYSumIfFunction(), p(null), new Expression("等于", "等于"), p(1)));
	}

	/**
	 * Three rows with columns counted from 1, registered under "staff" so that the lookup's last
	 * parameter, whose text is "staff", names it.
	 */
	private DataSet staff() {
		DataSet ds = new DataSet("staff");
		ds.addCol("name");
		ds.addCol("dept");
		String[][] rows = { { "Zhang San", "Sales" }, { "Li Si", "Finance" }, { "Wang Wu", "Sales Asia" } };
		for (String[] r : rows) {
			Row row = ds.addRow();
			row.setData(1, r[0]);
			row.setData(2, r[1]);
		}
		ctx.setDataSet("staff", ds);
		return ds;
	}

	/**
	 * Parameters: the value sought, the field to test (only its text is used), the field to show
	 * as an expression on the data set, the like flag, and the data set's name.
	 */
	private Object vlookup(DataSet ds, Object value, String field, String show, boolean like) {
		return call(new ZSYVLookUpFunction(), p(value), new Expression(null, field), new Expression(ds, ctx, show),
				new Expression(like, String.valueOf(like)), new Expression(null, "staff"));
	}

	@Test
	public void vlookupFindsTheFirstMatchingRowOfTheDataSet() {
		DataSet ds = staff();
		Object r = vlookup(ds, "Li Si", "name", "dept", false);
		assertTrue(r instanceof Row);
		assertEquals("Finance", Variant2.getValue(r, false, false));
		// With like on, "Sales" also matches "Sales Asia", but the first matching row, Zhang San,
		// wins; the quoted 'Asia' still finds Wang Wu.
		assertEquals("Zhang San", Variant2.getValue(vlookup(ds, "Sales", "dept", "name", true), false, false));
		assertEquals("Wang Wu", Variant2.getValue(vlookup(ds, "'Asia'", "dept", "name", true), false, false));
		// Without like, "Asia" matches no whole value, and the shown value is null.
		assertNull(Variant2.getValue(vlookup(ds, "Asia", "dept", "name", false), false, false));
		assertNull(Variant2.getValue(vlookup(ds, "Nobody", "name", "dept", false), false, false));
	}

	@Test
	public void vlookupTestsOnlyTheCurrentRow() {
		DataSet ds = staff();
		// With a current row set, only that row (Li Si) is tested: a match returns that very row,
		// and a miss returns an empty Group rather than null.
		ds.setCurrent(ds.getRow(2));
		Object r = vlookup(ds, "Li Si", "name", "dept", false);
		assertTrue(r == ds.getRow(2));
		assertEquals("Finance", Variant2.getValue(r, false, false));
		Object other = vlookup(ds, "Zhang San", "name", "dept", false);
		assertTrue(other instanceof Group);
		assertEquals(0, ((Group) other).getRows().size());
		assertEquals("Li Si", Variant2.getValue(vlookup(ds, "Si", "name", "name", true), false, false));
	}

	/**
	 * Expects a ReportError whose message is the function's name followed by the engine message
	 * text.
	 */
	private static void assertError(String expected, Function f, Expression... params) {
		f.setParams(params);
		try {
			f.calculate(new Context(), false);
			fail(expected);
		} catch (ReportError e) {
			assertEquals(expected, e.getMessage());
		}
	}

	@Test
	public void missingOrEmptyParametersRaiseReportError() {
		// The texts EngineMessage gives for function.missingParam and function.invalidParam.
		String missing = "函数缺少参数", invalid = "函数参数无效";
		assertError("ISERROR" + missing, new ZSYIsErrorFunction());
		assertError("ISERROR" + invalid, new ZSYIsErrorFunction(), (Expression) null);
		assertError("ISNA" + missing, new ZSYIsNaFunction());
		assertError("ISNA" + invalid, new ZSYIsNaFunction(), (Expression) null);
		assertError("LAST" + missing, new ZSYLastFunction());
		assertError("LAST" + invalid, new ZSYLastFunction(), (Expression) null);
		// SUBSTITUTE and SUMIF need at least three parameters and the lookup five; a single null
		// expression, or a null first one for SUMIF, counts as invalid rather than missing.
		assertError("SUBSTITUTE" + missing, new ZSYSubstituteFunction(), p("a"), p("b"));
		assertError("SUMIF" + missing, new ZSYSumIfFunction(), p("a"), p("b"));
		assertError("SUMIF" + invalid, new ZSYSumIfFunction(), null, p("b"), p("c"));
		assertError("vlookup" + missing, new ZSYVLookUpFunction(), p("a"), p("b"), p("c"), p("d"));
	}
}
