package ObraZo;

import java.util.Vector;

/**
 * StringRecordBuffer provides a simple way of dealing with a set of strings. 
 * The underlying data structure is a Vector which is resized whenever 
 * the set of string values is required to change dynamically.
 *
 */
public class StringRecordBuffer
	{
	private Vector values = new Vector();
	
	/**
	 * This method gets the item at the zero-referenced specified :index.
	 * @return The value at the specified :index, if it exists, empty String "" will be returned if the :index is less than zero or greater or equal to the size of the buffer, or if the item is null.
	 * */
	public String get(int index)
		{				
		// An index out of range or a null entry gives "", so get never throws and never returns
		// null.
		if (index < 0 || index >= values.size())
			return "";
			
		if (values.elementAt(index) == null)
			return "";
			
		return values.elementAt(index).toString();
		}

	
	/**
	 * This method adds a new :integer value to the buffer. This method is identical to the addString method, except that the :value supplied is converted to a String.
	 * @param value The :value to be added.
	 * @return Always zero.
	 * */
	public int addInt(int value)
		{		
		// Stored as its decimal text, so getInt reads it back and findValue("5") finds it.
		values.addElement("" + value);
		return 0;
		}
	
	
	/**
	 * This method appends the :value onto the buffer.
	 * @param value The :value to be appended.
	 * @return Always zero.
	 * */
	public int addString(String value)
		{		
		values.addElement(value);
		return 0;
		}

		
	/**
	 * This method appends a prefix String to the buffer, as specified by :value.
	 * @param value The input string.
	 * @param prefixSize The size of the prefix.
	 * @return Always zero.
	 * */
	public int addPrefix(String value, int prefixSize)
		{		
		// A prefixSize longer than value keeps the whole string, e.g. ("abc", 5) adds "abc".
		if (prefixSize > value.length())
			prefixSize = value.length();
		
		values.addElement(value.substring(0, prefixSize));	
		return 0;
		}


	/**
	 * This method concatenates the :value to the last item in the buffer.
	 * @param value The String used to update the last item of the buffer.
	 * @return Always zero.
	 * */
	public int appendToLast(String value)
		{				
		// Location of the last item in the Vector.
		int lastIndex = values.size() - 1;
		
		// The buffer must hold at least one item; the new text is appended to that last item in
		// place.
		String lastItem = get(lastIndex) + value;
		values.setElementAt(lastItem, lastIndex);		
		return 0;
		}
	
	
	/**
	 * This method sets the size of the buffer to the :size specified.
	 * @param size The number of items to retain in the buffer.
	 * @return Always zero.
	 * */
	public int truncate(int size)
		{		
		// Growing the size pads with null entries, which get reports as "".
		values.setSize(size);
		return 0;
		}

		
	/**
	 * This method replaces the item at the zero-referenced specified :index with the :value given.
	 * @param index The index of the item to replace.
	 * @param value The new value of the item.
	 * @return Always zero.
	 * */
	public int setAt(int index, String value)
		{
		// setAt and setIntAt only replace existing items; the index must already be below size().
		values.setElementAt(value, index);
		return 0;
		}
		
	
	public int setAtFrom(int index, TextSource cursor)
		{
		return setAt(index, cursor.getText());
		}
	
	
	/**
	 * This method replaces the item at the zero-referenced specified :index with the :value given. The :value supplied is converted to a String, but otherwise the method behaves in an identical manner to the setAt method.
	 * @return Always zero.
	 * */
	public int setIntAt(int index, int value)
		{				
		values.setElementAt("" + value, index);
		return 0;
		}

		
	/**
	 * This method simply returns the current size of the buffer.
	 * @return The number of items in the buffer.
	 * */		
	public int size()
		{	
		return values.size();
		}
		
	
	/**
	 * This method clears the values from the buffer.
	 * */		
	public void clear()
		{	
		values.setSize(0);		
		}
		
		
	/**
	 * This method gets the item at the zero-referenced specified :index.
	 * @return The value at the specified location, as an :integer. If you attempt reference an item that does not exist, or which does not represent an :integer value, then :zero(0) will be returned.
	 * */
	public int getInt(int index)
		{		
		try
			{
			// Missing items come back as "", which parseInt rejects, so they give 0 like
			// non-numeric text.
			return Integer.parseInt(get(index));
			}
		catch (Exception ex)
			{
			return 0;
			}
		}
	
	
	/**
	 * This method obtains the length of the specified item at :index.
	 * @return The length at the specified location. If you attempt reference an item that does not exist, then :zero(0) will be returned.
	 * */
	public int getLength(int index)
		{					
		return get(index).length();
		}

	
	/**
	 * This method removes the last item from the buffer.
	 * @return Always zero.
	 * */
	public int removeLast()
		{
		if (size() > 0)
			{
			return truncate(size() - 1);
			}
		else
			{
			return 0;
			}			
		}	

		
	/**
	 * This method searches the buffer for a specified String :value. If the value is found the index of the first occurrence is returned (a zero-referenced index). If the string is not found, then -1 is returned.
	 * @return This returns the first index which matches the string or -1 if the String is not found.
	 * */
	public int findValue(String value)
		{
		return values.indexOf(value);
		}

		
	/**
	 * This method searches the buffer for a specified String :value, starting at :startIndex. If the value is found the index of the first occurrence is returned (a zero-referenced index). If the string is not found, then '-1' is returned.
	 * @return This returns the first index which matches the string; or -1 if the String is not found.
	 * */
	public int findValueFrom(String value, int startIndex)
		{
		return values.indexOf(value, startIndex);
		}
		
	/**
	 * Null entries stay null in the array, unlike get.
	 */
	public String[] toArray()
		{
		return (String[])values.toArray(new String[] {});
		}
	}
