package t3.utils.docloc;

import org.eclipse.swt.graphics.Drawable;

import app.utils.docsview.DocsViewComposite;
import app.utils.docsview.DocsViewListener;
import app.utils.docsview.ProgressCallback;
import app.utils.document.Document2;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.JsonValidator;

/**
 * One contract that combines drawing, docs-view events, progress callbacks and JSON validation for
 * a two-pane sync view.
 */
public interface SyncTarget extends Drawable, DocsViewListener, ProgressCallback, JsonValidator {
	@Override
	boolean isBusy();
	/**
	 * Each copy lifecycle call names a direction rather than acting on both sides at once.
	 */
	void startCopy(CopyDirection direction);
	void stopCopy(CopyDirection direction);
	void pauseCopy(CopyDirection direction);
	void resumeCopy(CopyDirection direction);
	void cancelCopy(CopyDirection direction);
	void clearCopy(CopyDirection direction);
	void refresh();
	void addDocument(Document2 document);
	void copyItem(Object selectedItem, CopyDirection direction);
	void copyItemWith(Object selectedItem, CopyDirection direction, Object nodeType);
	void moveItem(Object selectedItem, CopyDirection direction);
	void addNode(DocumentNode node);
	/**
	 * Left and right panes are exposed separately so callers can address either side.
	 */
	DocsViewComposite getLeftView();
	DocsViewComposite getRightView();
	void removeDocument(Document2 document);
}
