/*
 * Matches a node whose type is assignable to targetType and that has an ancestor, excluding the
 * node itself, assignable to ancestorType. A null type skips that check.
 */
package t3.utils.gui.theming;

class TypeMatchFilter implements ThemeMatcher {

	final Class targetType;
	final Class ancestorType;
	final Theme theme;
	
	TypeMatchFilter(Theme theme, Class targetType, Class ancestorType) {
		this.theme = theme;
		this.targetType = targetType;
		this.ancestorType = ancestorType;
	}
	
	@Override
	public boolean matches(ThemeNode node) {
		if (targetType != null && !targetType.isAssignableFrom(node.getType()))
			return false;
		if (ancestorType != null) {
			ThemeNode ancestor = node.getParent();
			// For example, with ancestorType Composite, a Button inside a Shell matches, because
			// Shell is a Composite subclass.
			while (ancestor != null && !ancestorType.isAssignableFrom(ancestor.getType()))
				ancestor = ancestor.getParent();
			if (ancestor == null)
				return false;
		}
		return true;
	}

}
