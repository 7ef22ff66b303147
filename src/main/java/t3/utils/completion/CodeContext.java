/*
 * Classifies a caret position as code, a comment, or inside a terminated or unterminated quoted
 * string.
 */
package t3.utils.completion;

public enum CodeContext {
    Unknown,
    Code,
    SingleLineComment,
    MultiLineComment,
    TerminatedSingleQuoteStringLiteral,
    UnterminatedSingleQuoteStringLiteral,
    TerminatedDoubleQuoteStringLiteral,
    UnterminatedDoubleQuoteStringLiteral,
}
