/*
 * Maps an SWT widget to the ThemeTarget stored in its data under ThemeSetup.themeKey, creating and
 * storing a WidgetThemeTarget on first use. Non-widgets and disposed widgets yield empty.
 */
package t3.utils.gui.theming;

import java.util.Optional;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

public class SwtWidgetThemeResolver implements ThemeResolver {

	@Override
	public Optional resolve(Object target) {
		if (!(target instanceof Widget))
			return Optional.empty();
		Widget widget = (Widget) target;
		if (widget.isDisposed()) {
			return Optional.empty();
		}
		Object data = widget.getData(ThemeSetup.themeKey);
		if (!(data instanceof ThemeTarget)) {
			// On macOS, a ToolBar directly inside a Shell gets a NullThemeTarget instead. The
			// recursive call then finds that stored target and returns it, leaving the toolbar
			// unthemed.
			if (SystemUtils.IS_OS_MAC && widget instanceof ToolBar && ((ToolBar) widget).getParent() instanceof Shell) {
				ThemeSetup.attachTheme(widget);
				return resolve(widget);
			}
			data = new WidgetThemeTarget(widget);
			widget.setData(ThemeSetup.themeKey, data);
		}
		return Optional.of((ThemeTarget)data);
	}

}
