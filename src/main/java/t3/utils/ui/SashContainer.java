package t3.utils.ui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/**
 * This class is like {@link SashForm} but uses {@link SwtUtils#scaleX(int)} to set sash width.
 */
public class SashContainer extends SashForm {
	public SashContainer(Composite parent, int style) {
		super(parent, style);
		// SASH_WIDTH is an instance field, so only this form's sash width changes. It is scaled
		// once, at construction.
		SASH_WIDTH = SwtUtils.scaleX(SASH_WIDTH);
	}
}
