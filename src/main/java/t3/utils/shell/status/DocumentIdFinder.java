package t3.utils.shell.status;

import com.google.common.base.Stopwatch;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.custom.StyledText;
import org.pmw.tinylog.Logger;

import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shelljson.JsonParseException;

/**
 * Find document _id's based on json_like expressions in a text selection.
 * Used to determine the _id's of specific document(s) which are expressions of the select range in a text editor.
 */
public class DocumentIdFinder {
	
	private final StyledText textEditor;
	private final ExtendedJsonParser parser = new ExtendedJsonParser();
	
	public DocumentIdFinder(StyledText textEditor) {
		this.textEditor = textEditor;
	}
	
	/** Finds the ID's of documents represented by json segments in the current selection text.
	 *  
	 *    Search for the "{" (start of document) and "}" (end of document) before/after the
	 *    selected text up to the end of the selection.  For each new parsable object found, the
	 *    _id is added to the set of document ID's returned.
	 *
	 *    It is assumed that every document starts with "{" at the beginning of a line.
	 */
	public Set findDocumentIds(TextSelection textSelection) {
		Stopwatch stopwatch = Stopwatch.createStarted();
		
		// locate the start of all of the documents.
		Set selection = new TreeSet<>();
		
		// look for a document before the selected text that is actually in the selected text.
		for (int i = textSelection.getStartLine(); i >= 0; i--) {
			// Walk upward from the selection's first line. The nearest line starting with "{"
			// marks the document the selection starts in, and only that one is kept.
			if (this.textEditor.getLine(i).startsWith("{")) {
				selection.add(this.textEditor.getOffsetAtLine(i));
				break;
			}
		}
		
		// Starts one past the start line, because the upward walk already covered it.
		for (int i = textSelection.getStartLine() + 1; i <= textSelection.getEndLine(); i++) {
			if (this.textEditor.getLine(i).startsWith("{"))
				selection.add(this.textEditor.getOffsetAtLine(i));
		}
		
		// If no line at or above the selection end starts with "{", the result is empty.
		if (selection.isEmpty())
			return Collections.emptySet();
		
		final String txt = this.textEditor.getText(); 

		// attempt to parse all of the document objects.
		Set resultIds = new TreeSet(new StringValueComparator());
		List<Integer> idxs = new ArrayList<Integer>(selection);
		Logger.debug("start idxs: " + idxs);

		for (int i = 0; i < idxs.size(); i++) {
			int ni = i + 1;
			int si = idxs.get(i);
			// Each candidate runs from its start up to the next start. The last one runs to the
			// end of the text.
			int ei = (ni >= idxs.size() ? txt.length() : idxs.get(ni));
			Logger.debug("si: " + si + ", ei: " + ei);
			
			// look for format (si + 1)...."}" 
			for (int j = si + 1; j < ei; j++) {
				// Each "}" is tried as the end in turn. A brace closing a nested object fails to
				// parse, and the scan moves on to the next one.
				if (txt.charAt(j) == '}') {
					try {
						Logger.debug("Trying '" + txt.substring(si, j + 1) + "'.");
						
						BasicDBObject bs = parser.parse(txt.substring(si, j + 1));
						Object idString = bs.get("_id");
						// A parse without _id does not stop the scan, so later braces are still
						// tried.
						if (idString != null) {
							// only keep ids of documents that end at or after the start of the selection.
							if (j >= textSelection.getOffset()) {
								resultIds.add(idString);
								Logger.debug("id obj: " + idString + " | " + bs);
							}
							// Stops at the first parse with an _id, even one dropped for ending
							// before the selection.
							break;
						}
					} catch (JsonParseException e) {
						continue;
					}
				}
			}
		}
		
		Logger.debug("Identified docs in range in " + stopwatch.stop());
		return resultIds;
	}
}
