/*
 * Streams OCTET STRING bytes to a DataTarget, resuming across calls when input is partial.
 */
package ObraZo;

/**
 * An OCTET STRING whose content goes to a target as it arrives instead of being kept: a primitive
 * one piece by piece, a constructed one segment by segment.
 */
class ContentOctets extends BytesWriter
{
  private DataTarget    target  = null;
  private ContentOctets segment = null;

  public ContentOctets(DataTarget target)
  {
    this.target = target;
  }

  @Override
  protected int decodeValue(byte[] bytes, int start)
  {
    int offset = start;
    if((tag & 32) == 0)
    {
      // Writes only what is in this buffer, capped by remaining(offset) for this value.
      int count = Math.min(bytes.length - offset, remaining(offset));
      target.write(bytes, offset, count);
      offset += count;
    }
    else
    {
      while(true)
      {
        // A finished segment is replaced by a fresh one; an unfinished one is kept in the field so
        // the next call resumes it.
        if(segment == null || segment.decoded) { segment = new ContentOctets(target); }
        if(isAbsent(segment, bytes, offset)) { break; }
        offset = segment.decode(bytes, offset);
        if(!segment.decoded) { return offset; }
      }
    }
    return decodeEnd(bytes, offset);
  }
}
