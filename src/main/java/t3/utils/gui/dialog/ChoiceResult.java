package t3.utils.gui.dialog;

/** This class contains results from a dialog that involve multiple choices.
 */
public class ChoiceResult
{
    /**
     * Both fields start at 0 until a caller sets them.
     */
    public int selectedIndex;
    public int buttonIndex;
}
