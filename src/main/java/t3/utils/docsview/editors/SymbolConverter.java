/*
 * Edits BSON Symbol values as escaped text. Formatting escapes the symbol's string with the basic
 * escape table, and parsing reads the text back through the shared shell JSON string parser, so
 * parse errors surface as JsonParseException. formatValue accepts only Symbol values.
 */
package t3.utils.docsview.editors;

import org.bson.types.Symbol;

import t3.utils.docsview.editing.converters.ValueConverter;
import t3.utils.shelljson.EscapeTable;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.ShellJsonParser;

public class SymbolConverter extends ValueConverter {
	private static ShellJsonParser parser = new ShellJsonParser();

	public Symbol parseSymbol(String data) throws JsonParseException {
		String symbol = parser.parseString(data);
		return new Symbol(symbol);
	}

	public String formatSymbol(Symbol symbol) {
		return EscapeTable.BASIC_ESCAPER.escape(symbol.toString());
	}

	@Override
	public String formatValue(Object value) {
		return formatSymbol((Symbol) value);
	}

	@Override
	public Object getValue(String text) throws JsonParseException{
		return parseSymbol(text);
	}
}
