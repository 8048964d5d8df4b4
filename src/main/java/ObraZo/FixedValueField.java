package ObraZo;

class FixedValueField extends TaggedField{
  public FixedValueField(){
    kind = 4;
  }
  @Override
  public void writeTo(Asn1Writer stream) throws WriteException{
    // Writes the stored value with the kind fixed at 4 by the constructor.
    stream.writeValue(value, kind);
  }
}
