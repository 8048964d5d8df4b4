/*
 * Tests four formula functions and formatters that take string arguments and report bad input as a
 * ProcedureException carrying a per-function code.
 */
package ObraZo;

import static org.junit.Assert.*;

import org.junit.Test;

public class FormattersTest {

	@Test
	public void highlightWrapsWholeWordsWithTheKeywordAsGiven() throws Exception {
		HighlightFunction h = new HighlightFunction();
		String span = "<span style='background-color:FFFF00'>java</span>";
		// Matching ignores case and covers whole words only, so 'javascript' stays. Each match is
		// replaced by the keyword exactly as passed, which is lower case here.
		assertEquals(span + " and " + span + " javascript", h.format("Java and JAVA javascript", new String[] { "java" }));
		// An empty keyword leaves the text unchanged.
		assertEquals("Java", h.format("Java", new String[] { "" }));
		// The dot is matched literally rather than as a pattern, so 'abc' is left alone and only
		// 'a.c' is wrapped.
		assertEquals("abc <span style='background-color:FFFF00'>a.c</span>", h.format("abc a.c", new String[] { "a.c" }));
		try {
			h.format("Java", new String[0]);
			fail();
		} catch (ProcedureException e) {
			assertEquals("Highlight", e.getCode());
		}
	}

	@Test
	public void isDateChecksTheCalendarAndTheFormat() throws Exception {
		IsDateFunction f = new IsDateFunction();
		// The default format is yyyy-MM-dd, and dates are checked against the calendar, so 29
		// February passes in 2024 but not in 2023.
		assertEquals("1", f.evaluate(new String[] { "2024-02-29" }));
		assertEquals("1", f.evaluate(new String[] { "29/02/2024", "dd/MM/yyyy" }));
		assertEquals("0", f.evaluate(new String[] { "2023-02-29" }));
		// Without a format argument the day-first string fails. Trailing text after a valid date
		// also fails, and so does an empty string.
		assertEquals("0", f.evaluate(new String[] { "29/02/2024" }));
		assertEquals("0", f.evaluate(new String[] { "2024-02-29x", "yyyy-MM-dd" }));
		assertEquals("0", f.evaluate(new String[] { "" }));
		for (String[] args : new String[][] { {}, { "a", "b", "c" } }) {
			try {
				f.evaluate(args);
				fail();
			} catch (ProcedureException e) {
				assertEquals("IsDate", e.getCode());
			}
		}
	}

	@Test
	public void expEvaluatesOneNumber() throws Exception {
		ExpFunction f = new ExpFunction();
		// The result is exp(1) printed as a Java double.
		assertEquals("2.718281828459045", f.evaluate(new String[] { "1" }));
		try {
			f.evaluate(new String[] { "abc" });
			fail();
		} catch (ProcedureException e) {
			assertEquals("EXP", e.getCode());
			assertTrue(e.getMessage().contains("[abc]"));
		}
		try {
			f.evaluate(new String[] { "1", "2" });
			fail();
		} catch (ProcedureException e) {
			assertEquals("You must set one parameter.", e.getMessage());
		}
	}

	@Test
	public void s3linkBuildsTheLinkFromFourArguments() throws Exception {
		ValueFormatter f = new S3LinkFormatter();
		assertEquals("s3://bkt.s3.amazonaws.com/dir/a.txt?SharedKey=sk&AccessKey=ak",
				f.format("", new String[] { "sk", "ak", "bkt", "dir/a.txt" }));
		assertEquals("s3://bkt.s3.amazonaws.com/d?SharedKey=s%2Bk%26x%3D1&AccessKey=a%2Fk",
				f.format("", new String[] { "s+k&x=1", "a/k", "bkt", "d" }));
		try {
			// With only three arguments the formatter fails with code missingparameters.
			f.format("", new String[] { "sk", "ak", "bkt" });
			fail();
		} catch (ProcedureException e) {
			assertEquals("missingparameters", e.getCode());
		}
	}
}
