/*
 * Plain holder of three strings, each null until set.
 */
package ObraZo;

/**
 * The settings of the application: its serial number and folders.
 */
public class AppSettings
{
	public String serialNumber;
	public String appRoot;
	public String appBin;
}
