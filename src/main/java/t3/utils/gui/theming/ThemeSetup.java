/*
 * Connects SWT to the theme engine. It registers widget classes under the type names used by the
 * theme files, adds the SWT resolver, and on each Skin event applies Theme.current to the widget
 * being skinned. attachTheme pins a widget to a do-nothing target.
 */
package t3.utils.gui.theming;

import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

import t3.utils.editor.CodeEditor;
import t3.utils.gui.DarkThemeSelector;

public class ThemeSetup {
	
	/**
	 * Both keys are random UUID strings made when the class loads. They will not clash with other
	 * widget data keys, but they change from run to run.
	 */
	static final String themeKey = UUID.randomUUID().toString();
	static final String stateKey = UUID.randomUUID().toString();
	
	public static void registerDefaults(Theme theme) {
		theme.registerType(Widget.class, "Widget");
		theme.registerType(Control.class, "Control");
		theme.registerType(Composite.class, "Composite");
		theme.registerType(Button.class, "Button");
		theme.registerType(Scrollable.class, "Scrollable");
		theme.registerType(Text.class, "Text");
		theme.registerType(StyledText.class, "StyledText");
		theme.registerType(Label.class, "Label");
		theme.registerType(Link.class, "Link");
		// CodeEditor is registered under the type name "JsonEditor", so theme files must refer to
		// it by that name.
		theme.registerType(CodeEditor.class, "JsonEditor");
		theme.registerType(Tree.class, "Tree");
		theme.registerType(DarkThemeSelector.class, "DarkThemeSelector");
		theme.addResolver(new SwtWidgetThemeResolver());
	}

	public static void addDisplayListener(Display display) {
		display.addListener(SWT.Skin, event -> Theme.current.applyTo(event.widget));
	}

	public static void attachTheme(Widget widget) {
		// Once this NullThemeTarget is stored, the resolver returns it for the widget and no real
		// target is ever created.
		widget.setData(ThemeSetup.themeKey, new NullThemeTarget());
	}

}
