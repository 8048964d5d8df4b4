package ObraZo;

/**
 * A WHERE condition: a BinaryWhere joining two conditions, or a ComparisonWhere.
 */
abstract class WhereNode {
}
