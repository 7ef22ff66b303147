/*
 * Keys the fonts FontManager tracks; each constant's name is its FontRegistry key.
 */
package t3.utils.gui;

public enum FontType {
  EDITOR_FONT,
  INLINE_HELP_EXAMPLE_CODE_FONT,
  EXPLAIN_RENDERING_FONT
}
