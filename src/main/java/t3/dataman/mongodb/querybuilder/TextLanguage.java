package t3.dataman.mongodb.querybuilder;

/**
 * The languages of a $text search. The first entry has no code, so that the index's own default
 * language applies.
 */
public enum TextLanguage {
	DEFAULT("(index default)", ""),
	/**
	 * "none" searches with simple tokenization, without stop words or stemming.
	 */
	NONE("none", "none"),
	DANISH("danish", "da"),
	DUTCH("dutch", "nl"),
	ENGLISH("english", "en"),
	FINNISH("finnish", "fi"),
	FRENCH("french", "fr"),
	GERMAN("german", "de"),
	HUNGARIAN("hungarian", "hu"),
	ITALIAN("italian", "it"),
	/**
	 * Norwegian uses the code nb.
	 */
	NORWEGIAN("norwegian", "nb"),
	PORTUGUESE("portuguese", "pt"),
	ROMANIAN("romanian", "ro"),
	RUSSIAN("russian", "ru"),
	SPANISH("spanish", "es"),
	SWEDISH("swedish", "sv"),
	TURKISH("turkish", "tr");

	private final String label;
	private final String code;

	TextLanguage(String label, String code) {
		this.label = label;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * The language shown under the given label, or null.
	 */
	public static TextLanguage getByString(String label) {
		// Matches the display label exactly and case-sensitively, never the code: "english" gives
		// ENGLISH, while "en" gives null.
		for (TextLanguage language : values()) {
			if (language.label.equals(label)) {
				return language;
			}
		}
		return null;
	}
}
