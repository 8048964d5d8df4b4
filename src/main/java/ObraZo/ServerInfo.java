/*
 * Holds one static constant and has no other members or behavior.
 */
package ObraZo;

class ServerInfo
{
    /** The product's name, as the driver's metadata reports it. */
    static final String productName = "Acme JDBC Driver for APIs 2015";
}
