package t3.utils.docloc;

import org.eclipse.swt.graphics.Drawable;

import app.utils.docsview.DocsViewListener;
import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.JsonValidator;

/**
 * One contract that combines drawing, docs-view events, progress callbacks and JSON validation for
 * a two-pane sync view.
 */
public interface SyncTarget extends Drawable, DocsViewListener, ProgressCallback, JsonValidator {
	@Override
	boolean isBusy();
	void refresh();
	/**
	 * Brings the other pane in step with a field whose new value was just stored.
	 */
	void syncNode(DocumentNode node);
}
