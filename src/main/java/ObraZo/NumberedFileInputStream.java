package ObraZo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads either one file or a numbered series read back-to-back as one stream. A series continues
 * until the next index fails to open.
 */
class NumberedFileInputStream extends InputStream{
  private InputStream currentStream;
  private String pathPattern = "";
  private boolean numbered = false;
  private int fileIndex = 0;

  /**
   * The constructor throws code 4 if the starting file is missing or cannot be opened.
   */
  public NumberedFileInputStream(String path) throws SmimeException{
    pathPattern = path;
    openFile(path);
  }

  private void openFile(String path) throws SmimeException{
    // Close thre current file.
    try{
      if (currentStream != null)
        currentStream.close();
    } catch (IOException e){
      throw new SmimeException(304, "Error closing file \"" + path + "\".");
    }

    // Check to see if the file is numbered; the run of '?' is replaced by the zero-padded index.
    if (path.indexOf("?") > 0){
      numbered = true;
      int idx = path.indexOf("?");
      int cnt = 0;
      while ((idx + cnt < path.length()) && (path.charAt(idx + cnt) == '?'))
        cnt++;
      String strNum = fileIndex + "";
      while (cnt > strNum.length())
        strNum = "0" + strNum;
      path = path.substring(0, idx) + strNum + path.substring(idx + cnt);
      // The index is advanced before the open, so it counts files attempted, starting at 1.
      fileIndex++;
    }
    // Open the file.
    boolean fileExists = new File(path).exists();
    // This check fires only for the first file: a plain path, or a series whose index is now 1.
    if ((fileIndex <= 1) && (!fileExists)){
      throw new SmimeException(4, "File \"" + path + "\" does not exist.");
    }
    try{
      currentStream = new BufferedInputStream(new FileInputStream(path));
    } catch (IOException e){
      // In a series, a later file that cannot be opened ends the stream. Numbering turns off, and
      // the index steps back to the number of files actually opened.
      if (fileIndex > 1){
        currentStream = null;
        numbered = false;
        fileIndex--;
      } else {
        throw new SmimeException(4, "Cannot open file \"" + path + "\" for reading.");
      }
    }
  }

  public int read() throws IOException{
    if (numbered){
      // When the current file is exhausted, the next one in the series is opened before reading.
      if (available() == 0){
        openFile(pathPattern);
      }
    }
    if (currentStream == null)
      return -1;
    return currentStream.read();
  }

  public int read(byte[] b) throws IOException{
    return read(b, 0, b.length);
  }

  public int read(byte[] b, int off, int len) throws IOException{
    if (b == null){
      throw new NullPointerException();
    } else if ((off < 0) || (off > b.length) || (len < 0) || (off + len > b.length) || (off + len < 0)){
      throw new IndexOutOfBoundsException();
    } else if (len == 0){
      return 0;
    }

    // The first read reports end of stream as -1. After that, a failure or the end only shortens
    // the count returned.
    int c = read();
    if (c == -1)
      return -1;
    if (b != null)
      b[off] = (byte) c;

    int i = 1;
    try{
      for (; i < len; i++){
        c = read();
        if (c == -1)
          break;
        if (b != null)
          b[off + i] = (byte) c;
      }
    } catch (IOException ee){
    }
    return i;
  }

  public long skip(long n) throws IOException{
    // skip, mark, reset and markSupported act only on the currently open file.
    return currentStream.skip(n);
  }

  public int available() throws IOException{
    if (numbered){
      // Checking availability can itself move on to the next file in a series.
      if (currentStream.available() == 0){
        openFile(pathPattern);
      }
    }
    if (currentStream == null)
      return 0;
    return currentStream.available();
  }

  public void close() throws IOException{
    if (currentStream != null)
      currentStream.close();
  }

  public void mark(int readLimit){
    currentStream.mark(readLimit);
  }

  public void reset() throws IOException{
    currentStream.reset();
  }

  public boolean markSupported(){
    return currentStream.markSupported();
  }

  public int getFileIndex(){
    return fileIndex;
  }
}
