/*
 * Holds two public objects of any type, from and to.
 */
package ObraZo;

public class Pair
{
  public Object from;
  public Object to;

  public Pair(Object from, Object to)
  {
    this.from = from;
    this.to = to;
  }
}
