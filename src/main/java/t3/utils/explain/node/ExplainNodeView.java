package t3.utils.explain.node;

import com.mongodb.ExplainVerbosity;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.aj.query.BaseQuery;
import t3.utils.async.AsyncTask;
import t3.utils.async.Job;
import t3.utils.async.Tasks;
import t3.utils.explain.node.ui.ComponentFactory;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.queryplan.ExplainResult;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Shows the plan of a query as a diagram: runs explain in the background and draws the result.
 */
public class ExplainNodeView extends Composite {

	private final Context context = new Context();

	public ExplainNodeView(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder.gridLayout().numColumns(1).makeColumnsEqual(false).marginSize(0, 0).spacingSize(0, 0).create());
		// Fills the result panel it is placed in; a tab folder ignores it.
		setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		// The instance is not kept; it is made for what its constructor does with the context, and
		// it comes before createCanvasView so the context has a factory by then.
		new ComponentFactory(context);
		context.createCanvasView(this);
		// The canvas view is disposed together with this composite.
		addDisposeListener(e -> context.getCanvasView().dispose());
	}

	/**
	 * Runs explain for the query at the given verbosity and shows its plan when it is done.
	 */
	public void showExplain(BaseQuery query, ExplainVerbosity verbosity) {
		// A one-element array lets the background job hand its result to the completion callback,
		// because anonymous classes can only capture effectively final locals.
		ExplainResult[] result = {null};
		Tasks.startAsync(new Job() {
			@Override
			public void doWork() {
				result[0] = query.explain(verbosity);
			}
		}, null, new AsyncTask() {
			@Override
			public void run() {
				// The view may be closed before explain finishes; the result is then dropped.
				if (isDisposed()) {
					return;
				}
				if (hasError()) {
					Dialogs.showErrorWithException(getShell(), "Explain", "The query could not be explained.", getException());
				} else {
					context.render(result[0]);
				}
			}
		});
	}
}
