/*
 * Holds one call argument's raw text and whether it was quoted.
 */
package t3.utils.shelljson;

public class ParsedArgument
{
    public String value;
    public boolean quoted;

    protected ParsedArgument()
    {
    }

}
