/*
 * Wraps a caller's collection as a Collection whose methods lock on the wrapper, and keeps a
 * one-column JFace table in step with it. Every change the backing collection reports, and every
 * clear or setAll, calls scheduleRefresh, which raises refreshPending and wakes the updater thread
 * through the running monitor. That thread, started by createTable, refreshes on the display
 * thread inside syncExec while holding the wrapper's lock, then runs the refresh tasks and
 * restores a selection. Disposing the table stops the loop.
 */
package t3.utils.ui;

import com.google.common.primitives.Ints;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import app.utils.NamedThread;
import app.utils.docsview.ActionTableViewer;

/**
 * This class wraps a provided collection, and synchronizes it with the GUI specified by the user.
 * It handles updating and refreshing the GUI in a dedicated thread.
 *
 * @param <T> The type contained in the collection
 */
public class SynchronizedTableCollection<T> implements Collection<T> {
	/**
	 * Null until createTable; getSelectedItems and the updater loop treat null as no table.
	 */
	private ActionTableViewer tableViewer = null;
	private final Collection<T> collection;
	/**
	 * Refresh tasks; the LinkedHashSet runs each distinct Runnable once per refresh, in the order
	 * first added, and nothing here removes them.
	 */
	private final LinkedHashSet<Runnable> pendingTasks = new LinkedHashSet<>();

	private final NamedThread updaterThread;
	/**
	 * Cleared by the table's dispose listener to end the loop; its monitor is also the lock and
	 * wait/notify channel shared by scheduleRefresh and the updater.
	 */
	private final AtomicBoolean running = new AtomicBoolean(true);
	/**
	 * Starts true so the first pass of the loop refreshes without waiting.
	 */
	private final AtomicBoolean refreshPending = new AtomicBoolean(true);

	/**
	 * @param backer The collection to wrap.
	 */
	public SynchronizedTableCollection(Collection<T> backer) {
		collection = backer;
		// Created here but started only by createTable, once a table exists.
		updaterThread = new NamedThread(this::runUpdateLoop, "GUIListUpdater");
	}

	/**
	 * Adds a task to perform after the table has been refreshed
	 * @param task the task to run after each refresh
	 */
	public synchronized void addRefreshTask(Runnable task) {
		// Locks on the wrapper like the refresh does, so the set is never changed while a refresh
		// iterates it.
		pendingTasks.add(task);
	}

	public synchronized Collection<T> getSelectedItems() {
		if (tableViewer == null) {
			return Collections.emptyList();
		} else {
			return (Collection<T>) tableViewer.getStructuredSelection().toList().stream().map(o -> (T) o).collect(Collectors.toList());
		}
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public synchronized TableViewer createTable(Composite parent, int style) {
		// A second call throws SWTException; the updater thread could not be started a second time
		// anyway.
		if (tableViewer != null) {
			throw new SWTException("table has already been created");
		}

		//This composite is used to make the table fill its parent
		Composite tableComposite = new Composite(parent, SWT.NONE);
		// Assumes the parent uses a GridLayout; the wrapper composite fills and grabs its cell.
		tableComposite.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());

		Table table = new Table(tableComposite, style);
		table.setHeaderVisible(false);
		table.setLinesVisible(false);
		TableColumn singleCol = new TableColumn(table, SWT.NONE);

		// TableColumnLayout sizes the only column with weight 1 to the table's full width, and it
		// must be the layout of the table's own parent, hence the extra composite.
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableLayout.setColumnData(singleCol, new ColumnWeightData(1));
		tableComposite.setLayout(tableLayout);

		tableViewer = new ActionTableViewer(table);
		tableViewer.setContentProvider(new ArrayContentProvider());
		// The input is the backing collection itself, so each refresh re-reads the live contents.
		tableViewer.setInput(collection);

		updaterThread.start();
		// Stops the loop and interrupts any wait, so the thread exits at once instead of after its
		// one-second timeout.
		table.addDisposeListener(disposeEvent -> {
			running.set(false);
			updaterThread.interrupt();
		});

		// Wakes the thread for the first refresh of the new table.
		scheduleRefresh();
		return tableViewer;
	}

	/**
	 * @return The parent composite of the table, or null if the table is missing or disposed
	 */
	public Composite getTableComposite() {
		if (tableViewer == null || SwtUtils.isNullOrDisposed(tableViewer.getTable())) {
			return null;
		} else {
			return tableViewer.getTable().getParent();
		}
	}

	private void runUpdateLoop() {
		while (running.get()) {
			synchronized (running) {
				try {
					// Waiting only when no refresh is pending, under the monitor scheduleRefresh
					// notifies on, means a request made just before this check is never slept
					// through; the one-second timeout makes the loop re-check disposal.
					if (!refreshPending.get()) {
						running.wait(1000);
					}
				} catch (InterruptedException ie) {
					//An interrupt is fine, it means we need to wake up instantly
				}
			}
			// Ends the thread once the table is gone.
			if (tableViewer == null || SwtUtils.isNullOrDisposed(tableViewer.getTable())) {
				return;
			}
			// Clearing the flag before refreshing means a change arriving during the refresh sets
			// it again and gets its own pass.
			if (!refreshPending.compareAndSet(true, false)) {
				continue;
			}

			// syncExec blocks this thread until the display thread has finished; the wrapper's
			// lock is taken there, so no change to the collection lands between the refresh, the
			// tasks and the selection.
			tableViewer.getTable().getDisplay().syncExec(() -> {
				synchronized (SynchronizedTableCollection.this) {
				int[] previousSelection = tableViewer.getTable().getSelectionIndices();
				tableViewer.refresh();

				pendingTasks.forEach(Runnable::run);

				// Keeps old row indices that still exist, lowest first; rows 2 and 5 selected with
				// four items left gives [2].
				List<Integer> selectionsEligible = Ints.asList(previousSelection)
						.stream()
						.filter(i -> i < collection.size())
						.sorted()
						.collect(Collectors.toList());

				// At most one row is selected afterwards: row 0 when nothing was selected, the
				// last row when every old index is past the end, otherwise the highest surviving
				// index; with row 5 selected and three items left, row 2 is chosen.
				if (previousSelection.length == 0) {
					tableViewer.getTable().setSelection(0);
				} else if (selectionsEligible.isEmpty()) {
					tableViewer.getTable().setSelection(collection.size() - 1);
				} else {
					tableViewer.getTable().setSelection(selectionsEligible.get(selectionsEligible.size() - 1));
				}
				}
			});
		}
	}

	/**
	 * Marks the table as needing a refresh and wakes the updater thread.
	 */
	public synchronized void scheduleRefresh() {
		// Setting the flag and notifying under the monitor the updater waits on means the wake-up
		// cannot fall between its check and its wait.
		synchronized (running) {
			refreshPending.set(true);
			running.notifyAll();
		}
	}

	/**
	 * Removes the old contents of the backing collection and replaces them with the new collection.
	 * @param values the new contents
	 */
	public synchronized void setAll(Collection<T> values) {
		// One refresh covers both steps; if values is the backing collection itself, clearing it
		// first leaves it empty.
		collection.clear();
		collection.addAll(values);
		scheduleRefresh();
	}

	/**
	 * @return the collection backing this one
	 */
	public Collection<T> getBackingCollection() {
		return collection;
	}

	@Override
	public synchronized boolean add(T t) {
		// Refreshes only when the backing collection reports a change, so a duplicate a Set
		// rejects causes no refresh.
		if (collection.add(t)) {
			scheduleRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized boolean addAll(Collection<? extends T> c) {
		// A null or empty argument returns false without touching the backing collection or
		// scheduling a refresh.
		if (c == null || c.isEmpty()) {
			return false;
		}

		if (collection.addAll(c)) {
			scheduleRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized boolean removeAll(Collection<?> c) {
		if (collection.removeAll(c)) {
			scheduleRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized boolean contains(Object o) {
		return collection.contains(o);
	}

	@Override
	public synchronized boolean isEmpty() {
		return collection.isEmpty();
	}

	@Override
	public synchronized Object[] toArray() {
		return collection.toArray();
	}

	@Override
	public synchronized <T1> T1[] toArray(T1[] a) {
		return collection.toArray(a);
	}

	@Override
	public synchronized boolean removeIf(Predicate<? super T> filter) {
		if (collection.removeIf(filter)) {
			scheduleRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized Spliterator<T> spliterator() {
		return collection.spliterator();
	}

	@Override
	public synchronized Stream<T> stream() {
		return collection.stream();
	}

	@Override
	public synchronized Stream<T> parallelStream() {
		return collection.parallelStream();
	}

	@Override
	public synchronized void forEach(Consumer<? super T> action) {
		collection.forEach(action);
	}

	@Override
	public synchronized int size() {
		return collection.size();
	}

	@Override
	public synchronized Iterator<T> iterator() {
		return collection.iterator();
	}

	@Override
	public synchronized boolean remove(Object o) {
		if (collection.remove(o)) {
			scheduleRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized boolean containsAll(Collection<?> c) {
		return collection.containsAll(c);
	}

	@Override
	public synchronized boolean retainAll(Collection<?> c) {
		if (collection.retainAll(c)) {
			scheduleRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized void clear() {
		// A refresh is scheduled even when the collection was already empty.
		collection.clear();
		scheduleRefresh();
	}

	@Override
	public synchronized boolean equals(Object other) {
		// Equal when both backing collections are equal and both wrap the same viewer, or both
		// have none yet.
		return other instanceof SynchronizedTableCollection
				&& (Objects.equals(collection, ((SynchronizedTableCollection<?>) other).collection)
				&& Objects.equals(tableViewer, ((SynchronizedTableCollection<?>) other).tableViewer));
	}

	@Override
	public synchronized int hashCode() {
		return Objects.hash(collection, tableViewer);
	}
}
