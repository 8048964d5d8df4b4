/*
 * Tracks open elements as a SAX parser reports them: push on each start and pop on each end, with
 * each level keeping a copy of its attributes. matches compares the innermost names with the
 * target given to setTarget. lookup and addAttributes search the stacked attributes from the
 * innermost level outward.
 */
package ObraZo;

import java.util.Vector;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The path of open elements while a document is read, and the target path it is matched against:
 * "/a/b" names each element from the document element ("*" for any), "//b" the last ones only.
 * A name matches an element's qualified or local name.
 */
class PathMatcher
{
  private String[] target = new String[0];
  private boolean anywhere = false;
  private Vector names = new Vector();
  private Vector attributes = new Vector();

  public void setTarget(String path)
  {
    anywhere = path.startsWith("//");
    // Leading slashes are stripped, so "/" or "" leaves no steps and nothing matches.
    String steps = path.replaceFirst("^/+", "");
    target = (steps.length() == 0) ? new String[0] : steps.split("/");
  }

  public void push(String name, Attributes atts)
  {
    names.add(name);
    // The attributes are copied because a SAX parser may reuse its Attributes object after the
    // callback.
    attributes.add(new AttributesImpl(atts));
  }

  public void pop()
  {
    names.removeElementAt(names.size() - 1);
    attributes.removeElementAt(attributes.size() - 1);
  }

  public int depth()
  {
    return names.size();
  }

  public Attributes current()
  {
    return (Attributes)attributes.lastElement();
  }

  /**
   * True when the open elements are at the target path.
   */
  public boolean matches()
  {
    int first = names.size() - target.length;
    // With "/a/b", names [a, b] match but [x, a, b] do not; with "//b", any depth whose last name
    // is b matches.
    if (target.length == 0 || first < 0 || (first > 0 && !anywhere))
      return false;
    for (int i = 0; i < target.length; i++)
    {
      String name = (String)names.get(first + i);
      // The part after the colon also counts, so "ns:b" matches b; a name with no colon is
      // compared whole, since indexOf gives -1 and the substring starts at 0.
      if (!target[i].equals("*") && !target[i].equals(name) && !target[i].equals(name.substring(name.indexOf(':') + 1)))
        return false;
    }
    return true;
  }

  /**
   * Adds the namespace declarations of the enclosing elements that are in scope and not named yet.
   */
  public void addAttributes(NameList atts)
  {
    // The walk starts below the current element and moves outward; only names are added, so inner
    // and outer declarations of one prefix give a single entry.
    for (int i = attributes.size() - 2; i >= 0; i--)
    {
      Attributes a = (Attributes)attributes.get(i);
      for (int j = 0; j < a.getLength(); j++)
      {
        String name = a.getQName(j);
        if ((name.equals("xmlns") || name.startsWith("xmlns:")) && !atts.contains(name))
          atts.add(name);
      }
    }
  }

  /**
   * The value of the attribute on the current element, or with inScope on the nearest enclosing
   * one that has it; null when none has.
   */
  public String lookup(String name, boolean inScope)
  {
    // Without inScope the loop runs once, for the innermost element only.
    for (int i = attributes.size() - 1; i >= 0 && (inScope || i == attributes.size() - 1); i--)
    {
      String value = ((Attributes)attributes.get(i)).getValue(name);
      if (value != null)
        return value;
    }
    return null;
  }
}
