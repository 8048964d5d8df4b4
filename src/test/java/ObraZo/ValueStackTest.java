/*
 * Checks ValueStack's last-in-first-out order, where peekAt(1) is the element just below the top,
 * and that an empty stack fails both pop and peek with code 3501.
 */
package ObraZo;

import static org.junit.Assert.*;
import org.junit.Test;

public class ValueStackTest
{
    @Test
    public void pushPopPeek()
    {
        ValueStack s = new ValueStack();
        s.push("a"); s.push("b"); s.push("c");
        assertEquals("c", s.peek());
        assertEquals("b", s.peekAt(1));
        assertEquals("a", s.peekAt(2));
        assertEquals("c", s.pop());
        assertEquals("b", s.pop());
        assertEquals(1, s.size());
    }

    @Test
    public void emptyStackThrows3501()
    {
        ValueStack s = new ValueStack();
        try { s.pop(); fail(); } catch (ProcessingException e) { assertEquals(3501, e.getCode()); }
        // Here peek's exception is caught as ErrorMessages and pop's as ProcessingException.
        try { s.peek(); fail(); } catch (ErrorMessages e) { assertEquals(3501, e.getCode()); }
    }
}
