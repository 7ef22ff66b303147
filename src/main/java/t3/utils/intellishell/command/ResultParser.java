package t3.utils.intellishell.command;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Pair;

import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.r.DocumentConverter;
import t3.utils.shell.status.ShellResult;
import t3.utils.shelljson.JsonParseException;

/**
 * Turns the output of a command run in the shell into results: the documents it printed when the
 * whole output is a run of documents, else the text.
 */
final class ResultParser {

	private ResultParser() {
	}

	static List<ExecutionResult> parse(ShellResult result, ShellCommand command) {
		List<ExecutionResult> results = new ArrayList<>();
		String text = result.getText() == null ? "" : result.getText().trim();
		// Only output starting with "{" is tried as documents. Arrays and plain text go straight
		// to TextResult.
		List<Object> documents = text.startsWith("{") ? parseDocuments(text) : null;
		if (documents != null && !documents.isEmpty()) {
			results.add(new DocumentListResult(documents, "Result", command, result));
		} else {
			// Gets the untrimmed text, which may be null.
			results.add(new TextResult(result.getText(), "Result", command, result));
		}
		return results;
	}

	/** The documents that make up the whole text, or null when the text is something else. */
	private static List<Object> parseDocuments(String text) {
		ExtendedJsonParser parser = new ExtendedJsonParser();
		List<Object> documents = new ArrayList<>();
		int offset = 0;
		try {
			while (offset >= 0 && offset < text.length()) {
				BasicDBObject document = new BasicDBObject();
				Pair next = parser.parseNextDocument(text, document, offset, false);
				// Stops when the parser finds no further document. The check at the end then
				// decides.
				if (!Boolean.TRUE.equals(next.getSecond())) {
					break;
				}
				documents.add(DocumentConverter.toDocument(document, ""));
				offset = (Integer) next.getFirst();
				// Skips the space between documents, so "{a:1}\n{b:2}\n" is consumed to its end.
				while (offset < text.length() && Character.isWhitespace(text.charAt(offset))) {
					offset++;
				}
			}
		} catch (JsonParseException notDocuments) {
			// A parse error anywhere turns the whole output into text.
			return null;
		}
		// Documents count only when parsing reached the end; "{a:1} done" stays text. A negative
		// offset is also taken as the end.
		return offset >= text.length() || offset < 0 ? documents : null;
	}
}
