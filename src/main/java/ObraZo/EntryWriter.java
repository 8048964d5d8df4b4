/*
 * Declares a sink for entries keyed by numeric id, tag or name, plus plain strings, string and
 * boolean arrays, blobs, lengths and offset-based records. How each call is encoded is left
 * entirely to the implementing class.
 */
package ObraZo;

public interface EntryWriter {
	void writeIntEntry(int id, String value);

	void writeNamedIntEntry(String name, int id, String value);

	void writeTaggedEntry(int tag, String value);

	void writeTag(int tag);

	void writeOptionalEntry(int id, String value);

	void writeStringPair(String name, String value);

	void writeStringArray(String name, String[] values);

	void writeBooleanArray(String name, boolean[] flags);

	void writeArrayPair(String name, String type, String[] keys, String[] values);

	void writeFullEntry(String name, String value, String type, String format, String description, boolean flag);

	void writeBlob(byte[] data, String name, String type, String format, boolean[] flags);

	void writeString(String value);

	void writeLength(int length);

	void writeNamedEntry(String name, int id, String value);

	void writeRecord(int type, long offset, int length, byte[] data);
}
