/*
 * Pairs each target field type with a display name and, for dates, a format hint that picks how a
 * date value is read or written. valueOf(FieldType) maps a field type back to a conversion.
 */
package app.utils.export;

import app.utils.document.FieldType;

public enum ConversionType {
	
	STRING(FieldType.STRING,"String"),
	INTEGER(FieldType.NUMBER_INT,"Integer"),
	LONG(FieldType.NUMBER_LONG,"Long"),
	DECIMAL128(FieldType.NUMBER_DECIMAL,"Decimal128"),
	DOUBLE(FieldType.NUMBER,"Double"),
	DATE_ISO(FieldType.DATE,"Date (ISO)",DateFormatHint.DATE_ISO),
	DATE_LOCALE(FieldType.DATE,"Date (Locale)",DateFormatHint.DATE_LOCALE),
	DATE_MDY(FieldType.DATE,"Date (MDY)",DateFormatHint.DATE_MDY),
	DATE_DMY(FieldType.DATE,"Date (DMY)",DateFormatHint.DATE_DMY),
	DATE_YMD(FieldType.DATE,"Date (YMD)",DateFormatHint.DATE_YMD),
	DATE_MYD(FieldType.DATE,"Date (MYD)",DateFormatHint.DATE_MYD),
	DATE_DYM(FieldType.DATE,"Date (DYM)",DateFormatHint.DATE_DYM),
	DATE_YDM(FieldType.DATE,"Date (YDM)",DateFormatHint.DATE_YDM),
	OBJECTID(FieldType.OBJECT_ID,"ObjectID"),
	BOOLEAN(FieldType.BOOLEAN,"Boolean");
	
	public final FieldType type;
	public final String name;
	public final DateFormatHint hint;
	
	ConversionType(FieldType type, String name) {
		// Non-date conversions get DateFormatHint.NONE as their hint.
		this(type,name,DateFormatHint.NONE);
	}
	
	ConversionType(FieldType type, String name, DateFormatHint hint) {
		this.type = type;
		this.name = name;
		this.hint = hint; 
	}
	
	/**
	 * Returns the first constant in declaration order whose type equals the argument, or null when
	 * none matches. Eight constants share FieldType.DATE, so a DATE argument yields DATE_ISO.
	 */
	public static ConversionType valueOf(FieldType type) {
		for (var c : ConversionType.values()) {
			if (c.type.equals(type))
				return c;
		}
		return null;
	}
}
