/*
 * Single check of JSON text, returning a boolean and able to throw JsonParseException.
 */
package t3.utils.shelljson;

public interface JsonValidator {
    boolean validateJson(String docIdText) throws JsonParseException;
}
