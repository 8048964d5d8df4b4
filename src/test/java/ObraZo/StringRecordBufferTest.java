/*
 * Exercises StringRecordBuffer as an indexed list of strings with numeric reads, lookups and
 * growth or shrinkage at the end.
 */
package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class StringRecordBufferTest
	{
	@Test
	public void listOperations()
		{
		StringRecordBuffer b = new StringRecordBuffer();
		b.addString("x");
		b.addInt(5);
		b.addPrefix("abcdef", 3);
		// A length past the string keeps all of "ab", and the next line then extends it to "ab!".
		b.addPrefix("ab", 5);
		b.appendToLast("!");
		assertArrayEquals(new String[] {"x", "5", "abc", "ab!"}, b.toArray());
		assertEquals(5, b.getInt(1));
		// The non-numeric entry "x" is expected to read as 0.
		assertEquals(0, b.getInt(0));
		assertEquals(1, b.findValue("5"));
		assertEquals(-1, b.findValueFrom("x", 1));
		assertEquals("", b.get(9));
		b.setAtFrom(0, new TextSource() { public String getText() { return "from"; } });
		assertEquals("from", b.get(0));
		// The test expects truncate(6) on four entries to pad with empty strings up to six.
		b.truncate(6);
		assertEquals("", b.get(5));
		assertEquals(0, b.getLength(5));
		b.appendToLast("x");
		assertEquals("x", b.get(5));
		b.removeLast();
		assertEquals(5, b.size());
		}
	}
