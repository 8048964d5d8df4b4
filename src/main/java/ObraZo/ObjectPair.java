/*
 * A pair of two objects, passed unchanged to Pair's constructor.
 */
package ObraZo;

public class ObjectPair extends Pair
{
  

// Constructors
  public ObjectPair(Object from, Object to)
  {
    super(from, to);
  }
  
}
