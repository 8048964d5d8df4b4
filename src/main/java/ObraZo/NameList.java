/*
 * An ArrayList of names where count() gives size(); duplicates are allowed.
 */
package ObraZo;

import java.util.ArrayList;

/**
 * A list of attribute names.
 */
class NameList extends ArrayList<String>
{
    public int count()
    {
        return size();
    }
}
