/*
 * Adapts an Iterator to Cursor; current returns null before the first advance and keeps the last
 * element once advance returns false.
 */
package ObraZo;

import java.util.Iterator;

class IteratorCursor implements Cursor
{
    private Iterator iterator = null;
    private Object current = null;
    IteratorCursor(Iterator iterator)
    {
        this.iterator = iterator;
    }
    public boolean advance()
    {
        if (!iterator.hasNext())
            return false;
        current = iterator.next();
        return true;
    }
    public Object current()
    {
        return current;
    }
}
