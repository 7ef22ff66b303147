/*
 * A theme target that ignores every value and reports no parent, so its object is never themed.
 */
package t3.utils.gui.theming;

final class NullThemeTarget implements ThemeTarget {

	@Override
	public void unset(String key) { }

	@Override
	public void set(String key, Integer value) { }

	@Override
	public void commit() { }

	@Override
	public Object getParent() {
		return null;
	}

}
