/*
 * A plain holder; columns starts as an empty list, so it is not null at first, while the other
 * fields stay null until set.
 */
package ObraZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a SELECT: its columns, its WHERE condition (null without one), and its LIMIT and
 * OFFSET texts (null when absent).
 */
class SelectNode {
  public List<QueryItem> columns = new ArrayList<QueryItem>();
  public WhereNode whereClause;
  public String limit;
  public String offset;
}
