/*
 * Holds one tar entry's header fields and its content, taken from either a byte array or an input
 * stream. The mode is kept as an 8-byte field that writeMode builds from three octal digits, and
 * the constructor sets it to 644. openStream chooses the content source, preferring non-empty byte
 * content. clone builds a new entry by copying fields through the setters.
 */
package ObraZo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/*
 * A TarEntry represents an entry in a Tar archive. It consists 
 * of the entry's header fields, as well as the entry's content.
 */
public class TarEntry extends ArchiveEntry
{
	private boolean directory;
	private boolean preserved;
	private int uid = 0;
	private int gid = -1;
	private int type = 0;

	private String userName = "";
	private String groupName = "";
	private String filePath = "";
	private String linkName = "";
	private String namePrefix = "";
	private String owner = "";

	private long modTime = 0;
	private long size = -1;
	private long fileLength = -1;

	private byte[] mode = null;
	private byte[] extraData = null;	

	private InputStream contentStream = null;
	private byte[] content = EMPTY_CONTENT;
	private InputStream streamCache = null;
	
	private boolean sparse = false;

	//---------------------------------------------------------------------------------------
	
    public static byte[] encodeMode(byte[] digits)
    {
        byte[] encoded = new byte[8];
        writeMode(digits, encoded);
        return encoded;
    }

    public static void writeMode(byte[] digits, byte[] encoded)
    {
        // Fills the first eight bytes of encoded with the fixed ASCII prefix "0100", the three
        // digits at offsets 4 to 6 and a NUL, so "644" becomes "0100644" followed by 0. digits
        // needs at least three bytes and encoded at least eight.
        encoded[0] = (byte)'0';
        encoded[1] = (byte)'1';
        encoded[2] = (byte)'0';
        encoded[3] = (byte)'0';
        encoded[4] = digits[0];
        encoded[5] = digits[1];
        encoded[6] = digits[2];
        encoded[7] = (byte)0;
    }
    
	//---------------------------------------------------------------------------------------
	
	public TarEntry()
	{
		setMode("644");
	}
	
	public int getUid()
	{
		return uid;
	}

	public long getModTime()
	{
		return modTime;
	}

	public String getGroupName()
	{
		return groupName;
	}
 
	public long getSize()
	{
		return size;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public long getFileSize()
	{
		// Once size is set to anything but -1, the stored fileLength is returned rather than size.
		// Otherwise the length of the file at filePath is used, and -1 means neither is known.
		long length;

		// when size has been explicitly specified, return it
		if (size != -1)
		{
			length = fileLength;
		}
		// otherwise, try to compute it from the file path
		else if ((new File(filePath)).exists())
		{
			length = (new File(filePath)).length();	
		}
		// unable to determine length, so return a special value
		else
		{
			length = -1;
		}
		return length;
	}

	public String getLinkName()
	{
		return linkName;
	}

	public InputStream getContentStream()
	{
		return contentStream;
	}

	public String getModeString() 
	{
		// Offset 4 and length 3 are where writeMode places the permission digits.
		return BytesUtil.bytesToString(mode,4,3);
	}

	public byte[] getMode() 
	{
		return mode;
	}

	public String getOwner()
	{
		return owner;
	}

	// setter section
	
	public void setSparse(boolean value)
	{
		sparse = value;
	}
	
	public void setDirectory(boolean value)
	{
		directory = value;
	}

	public void setUid(int value)
	{
		uid = value;
	}

	public void setUserName(String value)
	{
		userName = value;
	}

	public void setModTime(long value)
	{
		modTime = value;
	}

	public void setGroupName(String value)
	{
		groupName = value;
	}
 
	public void setSize(long value)
	{
		size = value;
	}

	public void setFilePath(String value)
	{
		filePath = value;
	}

	public void setFileLength(long value)
	{
		fileLength = value;
	}

	public void setType(int value)
    {
        type = value;
		// Type 1 clears the directory flag and types 2 and 3 set it; any other type leaves the
		// flag unchanged.
		if (type == 1) 
			directory = false;
		if (type == 2) 
			directory = true;
		if (type == 3) 
			directory = true;
    }
	public void setLinkName(String value)
	{
		linkName = value;
	}

	// sets the input stream for the file content
	public void setContentStream(InputStream contentStream)
	{
		this.contentStream = contentStream;
	}

	// sets the name prefix; null becomes empty
	public void setNamePrefix(String ValueIn)
	{
		namePrefix = (ValueIn==null) ? "" : ValueIn;
	}
	

	// sets this tar entry's encoded file mode directly
	public void setMode( byte[] value) 
	{
		mode = value;
	}

	// sets the file mode from a three-digit octal string, example "644"
	public void setMode( String valueIn) 
	{
		// Validation runs before mode is replaced, so a rejected value such as "648" or "64"
		// leaves the previous mode in place.
		byte[] digits = BytesUtil.toBytes(valueIn);
		// validate
		if (digits.length != 3)
			throw new AsnException(129, "Invalid tar permissions format. Must be three digits from 0 to 7." );
		for ( int i = 0; i < 3; i++) 
		{
			if (digits[i] < '0' || digits[i] > '7')
				throw new AsnException(129, "Invalid tar permissions format. Must be three digits from 0 to 7." );
		}
		// set
		mode = encodeMode( digits);
	}

	public void setOwner( String value)
	{
		owner = value;
	}

	public void setContent(byte[] value) 
	{
		content = value;
	}

	//---------------------------------------------------------------------------------------

	@Override
	public Object clone( ) throws CloneNotSupportedException
	{
		// Starts from a fresh entry whose default 644 mode is then overwritten. setType runs
		// before setDirectory, so the source's directory flag wins over the one setType derives.
		// The mode array is copied, but content and contentStream are shared by reference.
		// streamCache is not copied, so the clone builds its own.
		TarEntry te = new TarEntry();
		te.setUid(uid);
		te.setUserName(userName);
		te.setModTime(modTime);
		te.setGroupName(groupName);
		te.setSize(size);
		te.setFilePath(filePath);
		te.setFileLength(fileLength);
		te.setContentStream(contentStream);
		te.setMode(BytesUtil.copy(mode));
		te.setOwner(owner);
		te.setType(type);
		te.setNamePrefix(namePrefix);
		te.setDirectory(directory);
		te.setContent(content);
		te.setSparse( sparse);
		te.setLinkName(linkName);
		
		return te;
	}

	//---------------------------------------------------------------------------------------
	
	InputStream openStream()
	{
        // Non-empty byte content takes precedence over contentStream. Its stream is built once and
        // returned on later calls, so a second reader continues where the first stopped. Null or
        // empty content falls back to contentStream, which may be null.
        if (content != null && content.length > 0) {
            if ( streamCache == null)
                streamCache = new ByteArrayInputStream( content);

            return streamCache;
        }
        else
            return getContentStream();
	}
	
}
