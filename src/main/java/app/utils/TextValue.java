/*
 * Mutable holder for a text and an untyped list of items, with public fields and no behaviour.
 */
package app.utils;

import java.util.ArrayList;

public class TextValue {
    public String text;
    public ArrayList items;
}
