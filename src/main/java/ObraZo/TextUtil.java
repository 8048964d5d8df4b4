package ObraZo;

/**
 * The text helpers of Util, under the name the SOAP operation uses.
 */
public class TextUtil extends Util {
}
