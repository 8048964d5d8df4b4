/*
 * Interface only; implementations decide the sequence and its end.
 */
package ObraZo;

/**
 * Walks a sequence one item at a time: advance moves to the next item, current reads it.
 */
interface Cursor
{
    boolean advance();
    Object current();
}
