/*
 * Lets callers take the text of any object that can give it as one String.
 */
package ObraZo;

/**
 * Anything that hands out its text.
 */
public interface TextSource
{
	String getText();
}
