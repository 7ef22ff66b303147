/*
 * Gives SWT column label providers one shared icon per document field type. The static block
 * fetches every icon from ImageCache once, when the class is first initialized. getTypeIcon then
 * chooses among these shared Image objects, so all subclasses hand out the same instances. The
 * type-to-icon mapping matches FieldTypeIcons, but it uses the table-type images as SWT Images.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import app.utils.document.FieldType;
import t3.utils.gui.ImageCache;

public abstract class IconProvider extends ColumnLabelProvider
{
	/**
	 * Static and non-final, so getTypeIcon returns each field's current value. All of them are
	 * assigned in the static block below.
	 */
	protected static Image collectionIcon = null;
	protected static Image objectIcon = null;
	protected static Image arrayIcon = null;
	protected static Image otherIcon = null;
	protected static Image binaryIcon = null;
	protected static Image booleanIcon = null;
	protected static Image codeIcon = null;
	protected static Image codeWithScopeIcon = null;
	protected static Image dateIcon = null;
	protected static Image objectIdIcon = null;
	protected static Image numberIcon = null;
	protected static Image int32Icon = null;
	protected static Image int64Icon = null;
	protected static Image decimal128Icon = null;
	protected static Image dbRefIcon = null;
	protected static Image stringIcon = null;
	protected static Image symbolIcon = null;
	protected static Image timeIcon = null;
	protected static Image regexIcon = null;
	protected static Image minKeyIcon = null;
	protected static Image maxKeyIcon = null;

	static {
		IconProvider.collectionIcon = ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png");
		IconProvider.otherIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-other-12.png");
		IconProvider.objectIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-object-12.png");
		IconProvider.arrayIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-array-12.png");
		IconProvider.binaryIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-binary-12.png");
		IconProvider.booleanIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-bool-12.png");
		IconProvider.codeIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-code-12.png");
		IconProvider.codeWithScopeIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-code-plus-12.png");
		IconProvider.dateIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-date-12.png");
		IconProvider.objectIdIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-id-12.png");
		IconProvider.numberIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-number-12.png");
		IconProvider.int32Icon = ImageCache.getImage("/t3/utils/type-icons/table-type-int32-12.png");
		IconProvider.int64Icon = ImageCache.getImage("/t3/utils/type-icons/table-type-int64-12.png");
		IconProvider.decimal128Icon = ImageCache.getImage("/t3/utils/type-icons/table-type-dec128-12.png");
		IconProvider.dbRefIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-ref-12.png");
		IconProvider.stringIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-string-12.png");
		IconProvider.symbolIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-symbol-12.png");
		IconProvider.timeIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-time-12.png");
		IconProvider.regexIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-regex-12.png");
		IconProvider.minKeyIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-minkey-12.png");
		IconProvider.maxKeyIcon = ImageCache.getImage("/t3/utils/type-icons/table-type-maxkey-12.png");
	}
	
	/**
	 * Suppresses the warning about enum constants that have no case. Those constants leave the
	 * switch and get the "other" icon.
	 */
	@SuppressWarnings("incomplete-switch")
	public static Image getTypeIcon(FieldType type) {
		// type must not be null: a switch on a null enum reference throws NullPointerException.
		// FieldTypeIcons.iconPathFor, by contrast, returns empty for null.
		switch (type) {
		case COLLECTION:
			return collectionIcon;
		case OBJECT:
		case DOCUMENT:
			return objectIcon;
		case ARRAY:
			return arrayIcon;
		case BOOLEAN:
			return booleanIcon;
		case BINARY:
			return binaryIcon;
		case CODE:
			return codeIcon;
		case CODE_WITH_SCOPE:
			return codeWithScopeIcon;
		case DATE:
			return dateIcon;
		case OBJECT_ID:
			return objectIdIcon;
		// NUMBER_INT returns int32Icon and NUMBER_LONG returns int64Icon; only plain NUMBER gets
		// numberIcon.
		case NUMBER_INT:
			return int32Icon;
		case NUMBER_LONG:
			return int64Icon;
		case NUMBER_DECIMAL:
			return decimal128Icon;
		case NUMBER:
			return numberIcon;
		case DBREF:
			return dbRefIcon;
		case STRING:
			return stringIcon;
		case SYMBOL:
			return symbolIcon;
		case TIMESTAMP:
			return timeIcon;
		case REGEX:
			return regexIcon;
		case MIN_KEY:
			return minKeyIcon;
		case MAX_KEY:
			return maxKeyIcon;
		}
		// Reached by every constant without a case above, so every non-null type is given one of
		// the shared icon fields.
		return otherIcon;
	}

}
