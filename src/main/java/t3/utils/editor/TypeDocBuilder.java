package t3.utils.editor;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;

/**
 * Help documents of completion proposals: a link and a list of sections, each with a type
 * (DocSectionType) and a value. Builds them from a signature and its description, and renders them
 * into a styled text, examples in bold.
 */
public class TypeDocBuilder {

	private final Document document;

	private TypeDocBuilder(Document document) {
		this.document = document;
	}

	/**
	 * A document whose example section is the signature and whose description section is the
	 * documentation text; empty parts are left out.
	 */
	public static TypeDocBuilder build(String signature, String documentation) {
		List<Document> elements = new ArrayList<>();
		if (signature != null && !signature.isEmpty()) {
			// The example is added first, so the signature renders before the description, in
			// bold.
			elements.add(new Document("type", DocSectionType.EXAMPLE.toString()).append("value", signature));
		}
		if (documentation != null && !documentation.isEmpty()) {
			elements.add(new Document("type", DocSectionType.DESCRIPTION.toString()).append("value", documentation));
		}
		// The link is always empty here, so renderDocument shows no link for built documents.
		return new TypeDocBuilder(new Document("link", "").append("elements", elements));
	}

	public String toJson() {
		return document.toJson();
	}

	/**
	 * Writes the sections one per paragraph, then the link, into target.
	 */
	public static void renderDocument(Document document, StyledText target) {
		StringBuilder text = new StringBuilder();
		List<StyleRange> styles = new ArrayList<>();
		// A missing key means no sections. A value that is not a List throws ClassCastException.
		List<?> elements = document.get("elements", List.class);
		if (elements != null) {
			for (Object element : elements) {
				// Entries that are not documents or have no value are skipped and add no blank
				// paragraph.
				if (!(element instanceof Document)) {
					continue;
				}
				Document section = (Document) element;
				String value = section.getString("value");
				if (value == null) {
					continue;
				}
				// Separators go only between paragraphs, so there is no leading or trailing blank
				// line.
				if (text.length() > 0) {
					text.append("\n\n");
				}
				if (DocSectionType.EXAMPLE.toString().equals(section.getString("type"))) {
					// Taken after the separator, so bold covers only the value. After "ab\n\n", a
					// 5-character example spans offsets 4 to 9.
					styles.add(new StyleRange(text.length(), value.length(), null, null, SWT.BOLD));
				}
				text.append(value);
			}
		}
		String link = document.getString("link");
		if (link != null && !link.isEmpty()) {
			if (text.length() > 0) {
				text.append("\n\n");
			}
			StyleRange linkStyle = new StyleRange(text.length(), link.length(), null, null);
			linkStyle.underline = true;
			styles.add(linkStyle);
			text.append(link);
		}
		target.setText(text.toString());
		// The style offsets index the text just set, so setText has to come first.
		target.setStyleRanges(styles.toArray(new StyleRange[0]));
	}

	/**
	 * Writes plain text with no styles into target.
	 */
	public static void renderText(String text, StyledText target) {
		target.setText(text == null ? "" : text);
		target.setStyleRanges(new StyleRange[0]);
	}
}
