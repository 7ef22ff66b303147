/*
 * A ScrolledComposite that passes each size it computes to a consumer held in a shared
 * AtomicReference, so the owner can watch layout sizes and set or clear the callback at any time.
 */
package t3.utils.ui;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

final class CallbackScrolledComposite extends ScrolledComposite {
	
	final AtomicReference sizeCallback;

	CallbackScrolledComposite(Composite parent, int style, AtomicReference sizeCallback) {
		super(parent, style);
		this.sizeCallback = sizeCallback;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point s = super.computeSize(wHint, hHint, changed);
		Consumer c;
		// A null reference means no callback is run; the computed size is returned unchanged
		// either way.
		if (this.sizeCallback.get() != null && (c = (Consumer) this.sizeCallback.get()) != null) {
			c.accept(s);
		}
		return s;
	}
}
