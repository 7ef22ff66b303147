/*
 * Sets the SWT and JNA system properties first, so they are in place before the launcher class
 * loads.
 */
package t3.dataman.mongodb.app;

public class Studio3TApp
{
    public static void main(String[] args)
    {
        System.setProperty("swt.autoScale", "false");
        System.setProperty("jna.nosys", "true");
        Studio3TLauncher.main(args);
    }
}
