/*
 * Distinguishes a name followed by an open parenthesis from one followed by an open square
 * bracket.
 */
package t3.utils.completion;

public enum CallKind {
  FunctionCall,
  IndexAccess
}
