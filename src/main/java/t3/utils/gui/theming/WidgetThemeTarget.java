/*
 * Theme target for SWT widgets. At construction it picks properties by class: any Control gets
 * foreground and background, and a CodeEditor subclass also gets the ruler pair. Other widgets get
 * no properties, so values set on them are ignored. Each property converts between an SWT Color
 * and a packed int RGB through SwtUtils, reading null or doing nothing once the widget is
 * disposed. getParent exposes the Control's parent so the theme can walk up the widget tree.
 */
package t3.utils.gui.theming;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

import app.utils.TriConsumer;
import t3.utils.editor.CodeEditor;
import t3.utils.ui.SwtUtils;

class WidgetThemeTarget extends PropertyThemeTarget {
	
	public WidgetThemeTarget(final Widget widget) {
		super(widget, createProperties(widget.getClass()));
	}
	
	/**
	 * The getter and setter also receive a per-widget state object, which the supplier creates
	 * lazily and which is stored under ThemeSetup.stateKey.
	 */
	private static ThemeProperty makeSuppliedProperty(String propertyName, Supplier referenceEntity, BiFunction getter, TriConsumer setter) {
		return ThemeProperty.create(propertyName, target -> {
			Widget widget = (Widget) target;
			if (widget.isDisposed())
				return null;
			Object ref = getOrCreateData(widget, referenceEntity);
			return SwtUtils.rgbToInt(SwtUtils.toRgb((Color) getter.apply(widget, ref)));
		}, (target, value) -> {
			Widget widget = (Widget) target;
			if (widget.isDisposed())
				return;
			Object ref = getOrCreateData(widget, referenceEntity);
			setter.accept(widget, ref, SwtUtils.toSwtColor(SwtUtils.intToRgb((Integer) value)));
		});
	}

	@SuppressWarnings("unchecked")
	private static Object getOrCreateData(Widget widget, Supplier referenceEntity) {
		// There is one state slot per widget, so whichever supplied property runs first decides
		// the stored object, and every later property on that widget shares it.
		Object result = widget.getData(ThemeSetup.stateKey);
		if (result == null) {
			result = referenceEntity.get();
			widget.setData(ThemeSetup.stateKey, result);
		}
		return result;
	}
	
	private static Object getStoredData(Widget widget) {
		return widget.getData(ThemeSetup.stateKey);
	}

	private static ThemeProperty makeFunctionProperty(String name, Function getter, BiConsumer setter) {
		return ThemeProperty.create(name, target -> {
			Widget widget = (Widget) target;
			if (widget.isDisposed())
				return null;
			return SwtUtils.rgbToInt(SwtUtils.toRgb((Color) getter.apply(widget)));
		}, (target, value) -> {
			Widget widget = (Widget) target;
			if (widget.isDisposed())
				return;
			setter.accept(widget, SwtUtils.toSwtColor(SwtUtils.intToRgb((Integer) value)));
		});
	}
	
	/**
	 * isAssignableFrom makes subclasses qualify too, so one class can receive both pairs of
	 * properties.
	 */
	private static List createProperties(Class clazz) {
		List properties = new ArrayList<>();
		if (Control.class.isAssignableFrom(clazz)) {
			properties.add(makeFunctionProperty("foreground", w -> ((Control) w).getForeground(), (w, c) -> ((Control) w).setForeground((Color) c)));
			properties.add(makeFunctionProperty("background", w -> ((Control) w).getBackground(), (w, c) -> ((Control) w).setBackground((Color) c)));
		}
		if (CodeEditor.class.isAssignableFrom(clazz)) {
			properties.add(makeFunctionProperty("rulerBackground", w -> ((CodeEditor) w).getRulerBackground(), (w, c) -> ((CodeEditor) w).setRulerBackground((Color) c)));
			properties.add(makeFunctionProperty("rulerForeground", w -> ((CodeEditor) w).getRulerForeground(), (w, c) -> ((CodeEditor) w).setRulerForeground((Color) c)));
		}
		return properties;
	}

	@Override
	public Object getParent() {
		// Returns null when the widget has been collected or is not a Control, which ends an
		// upward walk.
		Object target = targetRef.get();
		if (target instanceof Control)
			return ((Control) target).getParent();
		else
			return null;
	}

}
