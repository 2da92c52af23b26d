/*
 * Holds the SDK version string in a public, mutable static field.
 */
package unnamed;

public class SdkVersion
{
  public static String VERSION = "2.0";
}
