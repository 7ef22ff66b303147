/*
 * Converts strings to and from their shell-JSON text form. getValue parses the text with
 * ShellJsonParser.parseString, and formatValue escapes the string with the basic escape table.
 */
package t3.utils.docsview.editing.converters;

import t3.utils.shelljson.EscapeTable;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.ShellJsonParser;

public class StringConverter extends ValueConverter {
    /**
     * A single parser is shared by all instances.
     */
    private static ShellJsonParser parser=new ShellJsonParser();

    public StringConverter() {
        super();
    }

    @Override
    public String getValue(String text) throws JsonParseException {
        return parser.parseString(text);
    }
    public String setValue(String text) {
        return EscapeTable.BASIC_ESCAPER.escape(text);
    }
    @Override
    public String formatValue(Object value) {
        return setValue((String)value);
    }
}
