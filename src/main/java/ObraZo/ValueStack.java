/*
 * Last-in, first-out stack stored in a Vector, with the top at the end. pop and peek throw error
 * 3501 on an empty stack, and peekAt reads below the top without removing anything.
 */
package ObraZo;

import java.util.Vector;

public class ValueStack
{

    public ValueStack()
    {
        items = new Vector();
    }

    public void push(Object pObject)
    {
        items.add(pObject);
    }

    public Object pop()
    {
        if(isEmpty())
        {
            throw new ProcessingException(3501, "Stack is empty.");
        }
        else
        {
            // The top is the last element, so both the read and the removal use index size minus
            // 1.
            Object pObject = items.get(size() - 1);
            items.removeElementAt(size() - 1);
            return pObject;
        }
    }

    public Object peek()
    {
        if(isEmpty())
            throw new ProcessingException(3501, "Stack is empty.");
        else
            return items.get(size() - 1);
    }

    public int size()
    {
        return items.size();
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    public void clear()
    {
        items.clear();
    }

    public Object peekAt(int depth)
    {
        // Depth 0 is the top and depth 1 the item below it. A depth at or beyond size makes
        // Vector.get throw ArrayIndexOutOfBoundsException.
        return items.get((size() - depth) - 1);
    }

    private Vector items;
}
