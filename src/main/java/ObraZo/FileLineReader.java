/*
 * Reads a file one byte at a time and pushes out each separator-delimited line as an item with its
 * text and 1-based line number. execute grows a byte buffer with concat after every byte and asks
 * findSeparator whether the buffer now ends with the separator, encoded in the file's encoding. On
 * a match it cuts the separator off with prefix, decodes the rest, sets data and line on the
 * context and then calls pushItem. Bytes left after the last separator become the final line.
 */
package ObraZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileLineReader implements Procedure
{
  /**
   * Declares the inputs and outputs that execute uses: file is required, separator defaults to a
   * newline and encoding defaults to UTF-8.
   */
  public String getDescription()
  {
    return "<rsb:info desc='Reads a text file and pushes the data out.'>" +
    "<ns prefix='file' name='http://www.rssbus.com/ns?FileOps/2.0'/>" +
    "<input name=file desc='The name of the file to read.' required=true/>" + 
    "<input name=separator desc='The separator of the file.' default='\n' />" +
    "<input name=encoding desc='The encoding of the file. Default is UTF-8' default='UTF-8' />" + 
    "<output name=line desc='The Line number of the file'/>" + 
    "<output name=data desc='The file data.'/>" + 
    "</rsb:info>";
   
  }

  public void execute(ProcedureContext ctxt)
    throws ProcedureException
  {
    
    FileService fs = (DefaultFileService)ctxt.getService("file.service");
    String filename; 
    
    try {
      // The input path is resolved against the context and then decoded as UTF-8; an unsupported
      // encoding is rethrown as a ProcedureException.
      filename = IoUtils.decode(ctxt.resolvePath(ctxt.getInput("file")), "utf-8");
    }
    catch(UnsupportedEncodingException e)
    {
      throw new ProcedureException("file:readLine", IoUtils.errorMessage(e));
    }

    InputStream in = null;
    try
    {
		String resolvedName = fs.resolvePath(filename);
   
		in = fs.openStream(filename, "r", false);
		String separator = ctxt.getInput("separator");
		String encoding = ctxt.getInput("encoding").toUpperCase();
    
		int linenumber = 1;
		byte[] oneByte = new byte[1];
		byte[] lineBytes = new byte[0];
    
		int bytesRead = 0;
			
		//while there is data to read
		while(-1 != (bytesRead = in.read(oneByte)))
		{
			//take the bytes of the line read so far and add the next one
			lineBytes = concat(lineBytes,oneByte);
      
			//is there a separator?
			int retStartSep = findSeparator(lineBytes, separator, encoding);
      
			//yes there is
			if(-1 != retStartSep)
			{
				//data for each line push out
				String data = IoUtils.bytesToString(prefix(lineBytes,retStartSep), encoding);
				ctxt.setOutput("data", data);
				ctxt.setOutput("line", String.valueOf(linenumber));
        
				ctxt.pushItem("File read.", "File data for " + resolvedName);
        
				//reset for the next line
				lineBytes = new byte[0];
				// Counts pushed lines, so a trailing line without a separator gets the next
				// number.
				linenumber = linenumber + 1;
			}
		}
		in.close();
			
		// The bytes after the last separator are the last line; there are none when the file is
		// empty or ends with the separator.
		if (lineBytes.length > 0)
		{
			String data = IoUtils.bytesToString(lineBytes, encoding);
			ctxt.setOutput("data", data);
			ctxt.setOutput("line", String.valueOf(linenumber));
    
			ctxt.pushItem("File read.", "File data for " + resolvedName);
		}
		}
    catch(IOException e)
    {
      throw new ProcedureException("file:read", IoUtils.errorMessage(e));
    }
    finally
    {
      // Closes the file when reading or pushing a line failed; a failure while closing is ignored.
      try {
        if (in != null)
          in.close();
      }
      catch (IOException e) {
      }
    }
  } 

  //Returns the index where the separator starts if the bytes end with it, otherwise -1.
  private int findSeparator(byte[] value, String separator, String encoding) throws UnsupportedEncodingException
  {
    //converts the separator into a byte array in the file's encoding
    byte[] separatorBytes = separator.getBytes(encoding);
    
    //counters for both arrays
    int i = separatorBytes.length -1;
    // Both indexes walk backward together, comparing the separator's last byte with the buffer's
    // last byte first.
    int ii = value.length -1;
    
    //goes through both arrays from the end
    for(;i >= 0 && ii >= 0;ii--,i--)
    {

		//try to find the separator
       if(separatorBytes[i] != value[ii])
		{
          return -1;
		}
	}
	//all separator bytes matched
	if(i == -1)
	{
	  // the separator starts right after this index
		return ii + 1;
	}
	else if(ii == -1)
	{
		// value is shorter than the separator
		return -1;  
	}
    return -1;  
  }   

   private byte[] concat(byte[] a, byte[] b) 
  {
    // The result always has room for both arrays, with a's bytes first and b's after them.
    byte[] c = new byte[a.length + b.length];
    int i = 0;
    for (; i < a.length; i++)
      c[i] = a[i];
    for (int ii = 0; i < c.length; i++) {
      c[i] = b[ii];
      ii++;
    }
    return c;
  }

  //Gets the prefix from a byte array and returns the value without the separator.
  private byte[] prefix(byte[] original, int chopAt)
  {
    // chopAt is the index where the separator starts, so the copy holds only the line's bytes;
    // chopAt 2 keeps bytes 0 and 1.
    byte[] newArray = new byte[chopAt];
    for(int i = 0; i < newArray.length; ++i)
    {
      newArray[i] = original[i];
    }
    return newArray;
  }
}
