/*
 * Lists the outcomes of checking a field name, each with the message to show; IS_VALID is the only
 * one whose message is empty.
 */
package app.utils;

public enum FieldNameRule {

    IS_EMPTY("Field names cannot be empty."),
    STARTS_WITH_DOLLAR_SIGN("Field names cannot start with a $ character."),
    CONTAINS_DOT("Field names cannot contain . characters."),
    CONTAINS_NULL_CHAR("Field names cannot contain null characters."),
    IS_VALID("");
    private String message;

    private FieldNameRule(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
