package t3.utils.gui;

import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.ThemeManager;

/**
 * Prepares the look of the program once its Display exists and before the first window opens:
 * the editor font chosen in the preferences, then the theme.
 */
public final class GuiSetup {

    private GuiSetup() {
    }

    /**
     * Must run on the Display's thread. Display.getDefault creates a display on the calling thread
     * if none exists yet.
     */
    public static void init() {
        FontManager.loadEditorFontFromPrefs();
        ThemeManager.initialize(Display.getDefault());
    }
}
