/*
 * Tests lookup and reset order in ElementList and the one-step IteratorCursor. Each handler logs
 * its own name when reset, so the shared log records the order in which initAll visits them.
 */
package ObraZo;

import static org.junit.Assert.*;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class ElementListTest
	{
	static class Handler implements ElementHandler
		{
		int type; String name; Vector<String> log;
		Handler(int type, String name, Vector<String> log) { this.type = type; this.name = name; this.log = log; }
		public int getType() { return type; }
		public void reset() { log.add(name); }
		}

	@Test
	public void firstOfTypeWinsAndInitAllResetsInOrder() throws Exception
		{
		Vector<String> log = new Vector<String>();
		ElementList list = new ElementList();
		list.add(new Handler(1, "a", log));
		list.add(new Handler(2, "b", log));
		list.add(new Handler(1, "c", log));
		// Two handlers share type 1, and findById returns the one added first. A type with no
		// handler gives null.
		assertEquals("a", ((Handler)list.findById(1)).name);
		assertNull(list.findById(3));
		// initAll resets every handler in insertion order, including the duplicate type.
		list.initAll();
		assertEquals(Arrays.asList("a", "b", "c"), log);
		}

	@Test
	public void iteratorCursorKeepsLastItem()
		{
		IteratorCursor c = new IteratorCursor(Arrays.asList("p", "q").iterator());
		assertNull(c.current());
		assertTrue(c.advance());
		assertEquals("p", c.current());
		assertTrue(c.advance());
		// Once the iterator runs out, advance returns false but current still holds the last item.
		assertFalse(c.advance());
		assertEquals("q", c.current());
		}
	}
