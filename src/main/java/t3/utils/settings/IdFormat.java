/*
 * Five id format choices with camel-case labels; from converts any object through its toString
 * back to a constant.
 */
package t3.utils.settings;

public enum IdFormat {
  NONE,
  OBJECT_ID,
  UUID,

  STRING_OBJECT_ID,
  STRING_UUID;

  public String toString() {
    if (this == NONE) {
      return "none";
    } else if (this == OBJECT_ID) {
      return "objectId";
    } else if (this == UUID) {
      return "uuid";
    } else if (this == STRING_OBJECT_ID) {
      return "stringObjectId";
    } else if (this == STRING_UUID) {
      return "stringUUID";
    }
    return super.toString();
  }

  /**
   * Matching is exact and case-sensitive, so "UUID", "stringUuid" and null all yield NONE, while
   * from(OBJECT_ID) returns OBJECT_ID through its label "objectId".
   */
  public static IdFormat from(Object type) {
    if (type == null) {
      return NONE;
    }
    String raw = type.toString();
    if (raw.equals("none")) {
      return NONE;
    } else if (raw.equals("objectId")) {
      return OBJECT_ID;
    } else if (raw.equals("uuid")) {
      return UUID;
    } else if (raw.equals("stringObjectId")) {
      return STRING_OBJECT_ID;
    } else if (raw.equals("stringUUID")) {
      return STRING_UUID;
    } else {
      return NONE;
    }
  }
}
