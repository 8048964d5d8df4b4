package ObraZo;

class FixedValueField extends AsnPrimitive{
  public FixedValueField(){
    tag = 4;
  }
  @Override
  public void writeTo(AsnEncoder stream) throws AsnException{
    // Writes the stored value with the tag fixed at 4 by the constructor.
    stream.writeValue(data, tag);
  }
}
