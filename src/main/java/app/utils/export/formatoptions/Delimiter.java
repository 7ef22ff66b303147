/*
 * Lists the selectable field delimiters, each pairing the character used in CSV text with a
 * display label; getDelimiter and getDescription return these two fixed values.
 */
package app.utils.export.formatoptions;

@SuppressWarnings("unchecked")
public enum Delimiter
{
    COMMA(',', "Comma (,)"),
    SEMICOLON(';', "Semicolon (;)"),
    TAB('\t', "Tab (\\t)"),
    SPACE(' ', "Space ( )"),
    DOT('.', "Dot (.)"),
    AMPERSAND('&', "Ampersand (&)"),
    DASH('-', "Dash (-)"),
    SLASH('/', "Slash (/))");

    private final char delimiter;
    private final String description;

    Delimiter(char delimiter, String description)
    {
        this.delimiter = delimiter;
        this.description = description;
    }

    public char getDelimiter()
    {
        return delimiter;
    }

    public String getDescription()
    {
        return description;
    }
}
