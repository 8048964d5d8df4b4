/*
 * Plain holder for a column id's two parts, filled in directly.
 */
package ObraZo;

/**
 * A column id split at its colon: "rss:title" has prefix "rss" and title "title"; "name" has no
 * prefix.
 */
public class ColumnInfo
{
	public String prefix;
	public String title;
}
