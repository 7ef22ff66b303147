/*
 * Shows a modal dialog that tracks named tasks reported through the TaskLogger methods, which feed
 * a NoOpProgress model. A worker thread started by open drains the model's queue and hands each
 * update to the UI thread, where applyUpdate adds or refreshes a table row and the status line,
 * and adds an error box for failures. The first logged task can open the dialog itself. done
 * either closes it or enables OK and fills the bar. Cancel, Escape and a shell close run the
 * shared cancel handlers, and disposal runs the completion handlers and stops the worker.
 */
package app.utils.connman;

import com.google.common.base.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.ExceptionMessages;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;

public class ProgressDialog extends BaseDialog implements TaskLogger {
		
	public void setHeadingAndStatus(String heading, String status) {
		setHeading(heading);
		setStatus(status);
	}

	public void setHeading(String heading) {
		// Null becomes empty, and createDialogArea adds no heading label for an empty heading; the
		// value is read only when the dialog area is built.
		this.heading = Strings.nullToEmpty(heading);
	}

	public void setStatus(String status) {
		// An empty status leaves out both the icon and the status label; like the heading, it is
		// read only when the dialog area is built.
		this.statusText = Strings.nullToEmpty(status);
	}
	
	public void setConnectionTarget(ConnectionBase connection) {
		setHeadingAndStatus("Connecting to:", connection.getName());
	}

	public void setIcon(Image image) {
		this.icon = image;
	}

	public void setAutoOpen(boolean autoOpen) {
		// When true, the first logMessage opens the dialog asynchronously in non-blocking mode.
		this.autoOpen = autoOpen;
	}
	
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	public void setLabels(String heading, String status) {
		setHeadingAndStatus(heading, status);
	}

	public void configure(String heading, String status) {
		setHeadingAndStatus(heading, status);
	}

	public void setMessage(String status) {
		setStatus(status);
	}

	public void setConnection(ConnectionBase connection) {
		setConnectionTarget(connection);
	}

	/** A dialog that can't be cancelled shows its Cancel button disabled. */
	public void setCancelable(boolean cancelable) {
		// Read only when the button bar is created, so it has to be set before the dialog opens.
		this.cancelable = cancelable;
	}

	public void onCancel(Runnable handler) {
		// Runs on the Cancel button, Escape or a shell close, in registration order and after the
		// constructor's own handler that sets cancelled.
		addCancelHandler(handler::run);
	}

	public void setCancelCallback(CancelCallback callback) {
		addCancelHandler(callback);
	}

	public void onDone(Runnable handler) {
		// Completion handlers run in registration order when the dialog area is disposed.
		addDisposeHandler(handler::run);
	}

	public void setCompletionCallback(CompletionCallback callback) {
		addDisposeHandler(callback);
	}

	/**
	 * Goes through logMessage, so it can also auto-open the dialog.
	 */
	public void startTask(String task) {
		logMessage(task);
	}

	public void finishTask(String task, boolean succeeded, boolean skipped) {
		// Reports no error, so the task never gets an error box.
		log(task, succeeded, null, skipped);
	}

	/** Marks the work as cancelled, without running the cancel handlers again. */
	public void cancel() {
		// After this, isCancelled returns true, and done neither enables OK nor fills the progress
		// bar.
		cancelled = true;
	}

	public ProgressDialog(Shell parentShell, boolean openDetails) {
		super(parentShell);
		this.detailsShown = openDetails;
		// With details shown, the dialog stays up after done so the results can be read; otherwise
		// done closes it.
		this.closeOnDone = !openDetails;
		// open waits for the dialog to close unless auto-open in logMessage turns blocking off
		// first.
		setBlockOnOpen(true);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
		setTitle("Connecting");
		icon = ImageCache.getImage("/t3/utils/fc/connman/16x16/database_server.png");
		statusText = "Connecting...";
		// Registered first, so every cancel path sets the flag before any later handler runs.
		addCancelHandler(() -> cancelled = true);
	}
	
	public ProgressDialog(Shell parentShell) {
		this(parentShell, false);
	}
	
	@Override
	public void create() {
		super.create();
		
		// A close request on the shell counts as a cancel.
		getShell().addListener(SWT.Close, e -> {
			cancelHandlers.forEach(Runnable::run);
		});
		
		getShell().addListener(SWT.Traverse, event -> {
			// Escape runs the same cancel handlers as the Cancel button.
			if (event.detail == SWT.TRAVERSE_ESCAPE) {
				Logger.debug("Escape pressed");
				cancelHandlers.forEach(Runnable::run);
			}
		});
		
	}

	private String heading = ""; //$NON-NLS-1$
	private String statusText = ""; //$NON-NLS-1$
	private Image icon;
	private Button detailsButton;
	private Label statusLabel;
	SashContainer detailsPane;
	private Table updateTable;
	/**
	 * Maps each failing ProgressUpdate to its error Text, so a repeated failure report rewrites
	 * the same box instead of adding a new one.
	 */
	private Map errorTexts = new HashMap();
	private StackLayout stackLayout;
	private ProgressBar progressBar;
	/**
	 * All TaskLogger calls are forwarded here, and its queue is what the worker drains.
	 */
	private NoOpProgress model = new NoOpProgress();
	/**
	 * Maps each ProgressUpdate to its table row; the model queues the same object again when the
	 * task finishes, so the row is updated in place.
	 */
	private Map itemsByUpdate = Collections.synchronizedMap(new HashMap<>());
	private Thread worker = null;
	/**
	 * Cleared on dispose so the worker loop, which swallows interrupts, breaks on its next check.
	 */
	private boolean running = true;
	private final LinkedHashSet<CompletionCallback> disposeHandlers = new LinkedHashSet<>();
	final LinkedHashSet<CancelCallback> cancelHandlers = new LinkedHashSet<>();
	/**
	 * Set by the first open call; any later call returns -1 without opening again.
	 */
	private boolean opened = false;
	private boolean done = false;
	private boolean autoOpen = true;
	private boolean cancelled = false;
	private boolean cancelable = true;
	private boolean detailsShown;
	private boolean closeOnDone;
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		detailsButton = createButton(parent, IDialogConstants.NO_ID, "Show details", true);
		detailsButton.addSelectionListener(new DetailsToggleListener(this));
		// This relies on createDialogArea having already built detailsPane and statusLabel, which
		// JFace does before it builds the button bar.
		setDetailsVisible(detailsShown);
		
		// Fill
		Label fill = new Label(parent, SWT.NONE);
		fill.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		// need an additional column
		GridLayout parentLayout = (GridLayout) parent.getLayout();
		// JFace adds a column only for buttons it creates, so the filler label needs one added by
		// hand to keep OK and Cancel on the same row.
		parentLayout.numColumns++;
		parentLayout.makeColumnsEqualWidth = false;

		Button ok = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// Stays disabled until done enables it, which happens only when the dialog is neither
		// cancelled nor closing on done.
		ok.setEnabled(false);
		
		Button cancel = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		cancel.addSelectionListener(new CancelButtonListener(this));
		cancel.setEnabled(cancelable);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogContainer = (Composite) super.createDialogArea(parent);
		dialogContainer.setLayoutData(GridDataBuilder.newFilledBuilder().setHints(500, -1).setGrab(true, true).create());
		dialogContainer.setLayout(LayoutBuilder.newCompactBuilder().setMargins(10, 10).setSpacing(10, 10).create());
		
		// running is cleared before the interrupt, so the loop exits even if the interrupt arrives
		// while it is applying an update rather than waiting in take.
		dialogContainer.addDisposeListener(e -> {
			Logger.debug("Disposing/Closing");
			disposeHandlers.forEach(Runnable::run);
			if (worker != null && worker.isAlive()) {
				running = false;
				worker.interrupt();
			}
		});
		
		// Top part
		Composite topPart = new Composite(dialogContainer, SWT.NONE);
		topPart.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		topPart.setLayout(LayoutBuilder.newCompactBuilder().setSpacing(10, 10).setColumnCount(2).create());
		
		if (!heading.isEmpty()) {
			Label headingLabel = new Label(topPart, SWT.NONE);
			headingLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setSpan(2, 1).setGrab(true, false).create());
			headingLabel.setText(heading);
		}
		
		if (!statusText.isEmpty()) {
			Label connectionIcon = new Label(topPart, SWT.NONE);
			connectionIcon.setImage(icon);
			connectionIcon.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.BEGINNING, SWT.BEGINNING).create());
			Label connectionText = new Label(topPart, SWT.NONE);
			connectionText.setText(statusText);
		}

		// Progress area
		Composite progressArea = new Composite(dialogContainer, SWT.NONE);
		progressArea.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		progressArea.setLayout(LayoutBuilder.newCompactBuilder().setSpacing(10, 10).create());
		
		Composite progressWrapper = new Composite(progressArea, SWT.NONE);
		progressWrapper.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		stackLayout = new StackLayout();
		progressWrapper.setLayout(stackLayout);
		
		// Stays indeterminate until done or a failure swaps it for a full smooth bar.
		progressBar = new ProgressBar(progressWrapper, SWT.INDETERMINATE);
		stackLayout.topControl = progressBar;
		
		createDetailsArea(dialogContainer);
		dialogContainer.layout();
		return dialogContainer;
	}

	protected void createDetailsArea(Composite parent) {
		statusLabel = new Label(parent, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		
		// Stacks the task table and any error boxes vertically; applyUpdate adds one Text for each
		// failing update.
		detailsPane = new SashContainer(parent, SWT.VERTICAL);
		detailsPane.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).setHints(700, 300).create());
		detailsPane.setLayout(LayoutBuilder.newCompactBuilder().setSpacing(0, 0).create());
		
		Composite tableContainer = new Composite(detailsPane, SWT.NONE);
		tableContainer.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).setHints(500, 220).create());
		
		updateTable = new Table(tableContainer, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		updateTable.setHeaderVisible(true);
		updateTable.setLinesVisible(true);

		TableColumn messageField = new TableColumn(updateTable, SWT.NONE);
		messageField.setText("Operation");
		
		TableColumn statusField = new TableColumn(updateTable, SWT.NONE);
		statusField.setText("Status");
		
		TableColumnLayout tLayout = new TableColumnLayout();
		tableContainer.setLayout(tLayout);
		
		// The Operation column takes three quarters of the width, and Status takes the rest.
		tLayout.setColumnData(messageField, new ColumnWeightData(75));
		tLayout.setColumnData(statusField, new ColumnWeightData(25));
	}
	
	protected void setDetailsVisible(boolean value) {
		// The details pane and the one-line status label take turns: the hidden one is excluded
		// from the grid layout, so the other takes its space without a gap, and then the dialog is
		// resized.
		if (value) {
			detailsButton.setText("Hide details");
		} else {
			detailsButton.setText("Show details");
		}
		
		((GridData)detailsPane.getLayoutData()).exclude = !value;
		detailsPane.setVisible(value);
		
		((GridData)statusLabel.getLayoutData()).exclude = value;
		statusLabel.setVisible(!value);
		
		// Lays out the parent and all of its descendants before resizing, so the new size reflects
		// the changed exclusions.
		detailsPane.getParent().layout(true, true);
		resizeToContents();
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	
	@Override
	public int open() {
		// A second call, such as the auto-open after a manual open, does nothing and returns -1.
		if (opened) {
			Logger.warn("Already open or opening");
			return -1;
		}
		opened = true;
		if (worker != null) {
			Logger.warn("Thread already exists");
		}
		// The worker is started before super.open because, in blocking mode, super.open does not
		// return until the dialog closes.
		worker = new ProgressThread(this, () -> {
			runProgressLoop();
		}, "ProgressTrackerDialog.ProgressProcessor");
		worker.start();
		int ret = super.open();
		// In blocking mode this stops a worker still waiting in take after the dialog has closed.
		// In non-blocking mode it runs right after the shell appears, and the loop swallows it and
		// keeps going. ProgressThread ignores the call if the worker has already ended.
		if (worker != null) {
			worker.interrupt();
		}
		return ret;
	}	
	
	private void runProgressLoop() {
		Shell shell = getShell();
		while (true) {
			try {
				// Blocks until the model queues an update; an interrupt here is caught below, and
				// the loop goes round again unless running was cleared.
				final ProgressUpdate update = (ProgressUpdate) model.getQueue().take();
				if (update.finished) {
					close();
					break;
				}
				// Widgets may be touched only on the UI thread; syncExec waits for each update, so
				// updates are applied one at a time in queue order.
				Display.getDefault().syncExec(() -> {
					applyUpdate(update);
				});
			} catch (SWTException swtE) {
				// Widget was disposed, do nothing
				break;
			} catch (InterruptedException e) {
				// Nothing. Just need to consume the exception if thread is being interrupted.
			}
			if (!running) {
				break;
			}
		}
		// Cleared so that a later open does not warn about an existing worker.
		worker = null;
	}
	
	private void applyUpdate(ProgressUpdate update) {
		// The worker can deliver an update after the dialog has closed, and a disposed table
		// leaves nothing to draw.
		if (updateTable.isDisposed()) {
			return;
		}
		TableItem item = (TableItem) itemsByUpdate.get(update);
		// A task's first report adds a row, and its result report reuses that row.
		if (item == null) {
			item = new TableItem(updateTable, SWT.NONE);
			itemsByUpdate.put(update, item);
		}
		
		item.setText(0, update.message);
		// Null means the task has started but has no result yet; when skipped is set, the row
		// shows n/a whether the task succeeded or failed.
		if (update.succeeded == null) {
			item.setForeground(1, getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
			item.setText(1, "In progress");
		} else if (update.succeeded) {
			if (update.skipped) {
				item.setForeground(1, getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				item.setText(1, "n/a");
			} else {
				item.setForeground(1, getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
				item.setText(1, "OK");
			}
		} else {
			if (update.skipped) {
				item.setForeground(1, getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				item.setText(1, "n/a");
			} else {
				item.setForeground(1, getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
				item.setText(1, "Failed");
			}
		}
		updateTable.setSelection(item);
		// succeeded is boxed through Boolean.valueOf, so the identity check against Boolean.FALSE
		// matches every explicit failure; running and successful tasks both show an ellipsis.
		statusLabel.setText(update.message + (update.succeeded == Boolean.FALSE ? "  FAILED" : "  ...") ); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		// A skipped failure keeps its n/a row but gets no error box.
		if (update.error != null && !update.skipped) {
			Logger.error(update.error, "Update is {0}", update);
			Text t = (Text) errorTexts.get(update);
			if (t == null) {
				t = new Text(detailsPane, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
				t.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
				// Doubles the last entry of the sash weights before storing them back; for
				// example, [600, 400] becomes [600, 800].
				int[] weights = detailsPane.getWeights();
				weights[weights.length - 1] *= 2;
				detailsPane.setWeights(weights);
				errorTexts.put(update, t);
			}
			// A ConnectionException shows only its own message; any other error goes through
			// ExceptionMessages.formatWithCause.
			if (update.error instanceof ConnectionException) {
				t.setText(((ConnectionException) update.error).getMessage());
			} else {
				t.setText(ExceptionMessages.formatWithCause("", update.error)); //$NON-NLS-1$
			}
			// A failure ends the indeterminate animation by showing a full bar.
			replaceProgressBar();
		}
		
		resizeToContents();
	}
		
	@Override
	public void logMessage(String task) {
		// Checked here to avoid posting needless runnables, and checked again on the UI thread
		// because an earlier runnable or a manual open may have opened the dialog in the meantime.
		if (autoOpen && !opened) {
			Display.getDefault().asyncExec(() -> {
				if (autoOpen && !opened) {
					// Blocking is turned off because this runs inside the event loop and must
					// return.
					setBlockOnOpen(false);
					open();
					SwtUtils.activateShell(getShell());
				}
			});
		}
		// The update is queued whether or not the dialog is open, and the worker takes it once
		// open has started the worker.
		model.logMessage(task);
	}

	@Override
	public void log(String task, boolean succeeded, Throwable error, boolean skipped) {
		model.log(task, succeeded, error, skipped);
	}

	@Override
	public String getName() {
		return model.getName();
	}

	@Override
	public void done() {
		done = true;
		model.done();
		Display.getDefault().asyncExec(() -> {
			// closeOnDone starts as the opposite of openDetails and can be changed with
			// setCloseOnDone.
			if (closeOnDone) {
				close();
			} else if (!cancelled) {
				// When the dialog does not close, OK becomes the way to dismiss it.
				this.getButton(IDialogConstants.OK_ID).setEnabled(true);
				replaceProgressBar();
			}
		});
	}

	private void replaceProgressBar() {
		// An SWT widget's style is fixed when it is created, so a new smooth bar is made in the
		// same parent and the old top control is disposed.
		progressBar = new ProgressBar(progressBar.getParent(), SWT.SMOOTH);
		stackLayout.topControl.dispose();
		stackLayout.topControl = progressBar;
		// TODO: optimize this to only replace ProgressBar if currently indeterminate?
		progressBar.setSelection(progressBar.getMaximum());
	}
	
	public void setCloseOnDone(boolean b) {
		// Read when done's posted runnable runs, so it must be set before then.
		closeOnDone = b;
	}

	public void addDisposeHandler(CompletionCallback callback) {
		disposeHandlers.add(callback);
	}

	public void addCancelHandler(CancelCallback callback) {
		cancelHandlers.add(callback);
	}

}
