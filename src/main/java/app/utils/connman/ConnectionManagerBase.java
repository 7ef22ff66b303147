package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import t3.utils.connman.storage.ConnectionStore;

/**
 * Base class managing the stored connections, the connection tree and background connection tasks
 */
public abstract class ConnectionManagerBase
{
	/**
	 * Replaced on every disconnectAll. It is only read inside synchronized methods, so a submit
	 * never reaches a pool that disconnectAll has already shut down.
	 */
	private ListeningExecutorService executor = createExecutor();
	/**
	 * Holds the futures of submitted tasks. hasActiveTasks reports whether it is empty.
	 */
	private final TaskTracker taskTracker = new TaskTracker();
	
	/**
	 * Shutting down the pool interrupts running tasks, and a fresh pool is created so later
	 * submissions still work. The tracker is cleared because the cancelled futures no longer count
	 * as active.
	 */
	public synchronized void disconnectAll()
	{
		Logger.debug("Shutting down connections in progress");
		// The old pool is stopped before the field is reassigned. Tasks already running on it are
		// interrupted.
		this.executor.shutdownNow();
		this.executor = createExecutor();
		this.taskTracker.clear();
	}

	
	/**
	 * @return true if there are tasks registered that are either running or waiting
	 */
	public boolean hasActiveTasks()
	{
		return !this.taskTracker.isEmpty();
	}
	
	/**
	 * @param runnable A runnable to execute, typically a connection initiation
	 * @return A ListenableFuture for the task handle
	 * @see ListenableFuture
	 */
	protected final synchronized ListenableFuture<?> submitTask(Runnable runnable)
	{
		// The submit methods are synchronized so that the executor read here and the tracker add
		// stay paired while another thread submits a task.
		ListenableFuture<?> future = this.executor.submit(runnable);
		this.taskTracker.add(future);
		return future;
	}
	
	/**
	 * @param runnable A runnable to execute, typically a connection initiation
	 * @param result A result object that is returned from calling .get() on the future after the task was run
	 * @return A ListenableFuture for the task handle
	 * @see ListenableFuture
	 */
	protected final synchronized ListenableFuture<?> submitTaskWithResult(Runnable runnable, Object result)
	{
		ListenableFuture<?> future = this.executor.submit(runnable, result);
		this.taskTracker.add(future);
		return future;
	}
	
	/**
	 * @param callable A callable that manages the connection
	 * @return A ListenableFuture for the task handle
	 * @see ListenableFuture
	 */
	protected final synchronized ListenableFuture<?> submitCallable(Callable<?> callable)
	{
		ListenableFuture<?> future = this.executor.submit(callable);
		this.taskTracker.add(future);
		return future;
	}
	
	/**
	 * @param connection The source connection argument
	 * @param connectionType The action to perform: whether to open a connection now, or to open the edit dialog
	 * @param taskLogger An object to report the tasks progress and result to
	 * */
	public abstract Future<?> startTask(
			ConnectionBase connection,
			ConnectionType connectionType,
			TaskLogger taskLogger);
	
	/**
	 * @param status Information about any mutations to the connections / tree / tabs
	 */
	public abstract void notifyChanged(Object status);
	
	/**
	 * Open the Connection Manager dialog
	 *
	 * @implNote The {@link ConnectionManagerDialog} is modal and only one instance can be active at the same time
	 *
	 * @param parentWindow A parent shell for the dialog
	 * @return A connection the user decided to use
	 */
	public Object openDialog(Shell parentWindow)
	{
		// The window receives a null connection provider.
		return showDialog(parentWindow, null);
	}
	
	/**
	 * Open the Connection Manager dialog
	 *
	 * @implNote The {@link ConnectionManagerDialog} is modal and only one instance can be active at the same time
	 *
	 * @param parentWindow A parent shell for the dialog
	 * @return A connection the user decided to use
	 */
	public Object showDialog(Shell parentWindow, Function<ConnectionBase, String> connectionProvider)
	{
		// Only one dialog may be open at a time, so a leftover window is cancelled before a new
		// one is initialized.
		if (null != getWindow())
		{
			Logger.warn("MODAL behavior of ConnectionManagerWindow was ignored");
			getWindow().cancelPressed();
		}
		try
		{
			this.initDialog(parentWindow);
			getWindow().setConnectionProvider(connectionProvider);
			// Parent links are repaired before the list is shown, so the tree never receives an
			// entry whose parent is missing, is not a group, or lies in a cycle.
			fixDanglingParents();
			getWindow().setConnections(getVisibleConnections());
			// The window is refreshed first, so the list it opens with reflects the repaired
			// parent links.
			final int status = getWindow().open();
			// A status of 0 means the dialog was confirmed. The window is checked again because
			// the dialog may have been torn down while it was open.
			return (null != getWindow() && 0 == status)
					? getWindow().getConnection()
					: null;
		}
		finally
		{
			// This runs even if opening throws, so subclasses can always release their window
			// state.
			onDialogClosed();
		}
	}
	
	/** Initialize the dialog, typically creating a window instance */
	protected abstract void initDialog(Shell parentWindow);
	
	/** Callback invoked when showDialog() finishes, after getConnection() has been read */
	protected abstract void onDialogClosed();
	
	/** Opens the dialog for a new connection, to be placed in the given group (null: top level) */
	abstract void newConnectionInGroup(final UUID groupId);
	
	/**
	 * Instantiate a new connection
	 * @return A connection object
	 */
	protected abstract ConnectionBase newConnection();
	
	/**
	 * Add a connection group
	 * @param name The name of the group to add
	 * @param parentGuid The parent group or null for the root level
	 */
	public void addConnection(final String name, final UUID parentGuid)
	{
		// The new entry is always a group, whatever name is passed.
		final ConnectionBase group = newConnection();
		
		group.setName(name);
		group.setParentId(parentGuid);
		group.setGroup(true);
		
		// Writing, restricting and selecting are shared with every other single insert.
		insertConnection(group);
	}
	
	/**
	 * Open a connection by its id
	 * @param connectionUid   Connection to lookup on already open connections, or a new, placeholder {@link ConnectionBase}
	 * @param parentWindow    A parent object to display dialogs to the user
	 * @return A Future, with a MongoClient instance for success or a throwable for a failed connection attempt
	 */
	public abstract ListenableFuture<?> openConnection(
			final UUID connectionUid,
			final Shell parentWindow);
	
	/**
	 * Opens the dialog that edits the connection
	 * @param connection The id of the connection to edit
	 * @return true if the edited connection was saved
	 */
	abstract boolean editConnection(final UUID connection);
	
	/**
	 * Remove a list of {@link ConnectionBase} and the descendants of its groups from the store
	 * @param descriptors A list of connection references that get removed
	 * */
	void removeWithDescendants(final List<ConnectionBase> descriptors)
	{
		// Descendants are searched in the stored list, not in the caller's entries. A group and
		// its subtree are found even if the caller passed a stale copy.
		final List<ConnectionBase> allConnections = getStore().readConnections();
		final Queue<UUID> parents = new LinkedList<>();
		
		// Only groups start the breadth-first walk. Each descendant found is appended to the
		// caller's list, so the list must be mutable. Cycles are expected to be cut by
		// fixDanglingParents beforehand.
		for (final ConnectionBase descriptor : descriptors)
		{
			if (descriptor.isGroup())
			{
				parents.add(descriptor.getId());
			}
		}
		while (!parents.isEmpty())
		{
			final UUID parent = parents.remove();
			
			for (final ConnectionBase settings : allConnections)
			{
				if (parent.equals(settings.getParentId()))
				{
					// A child selected together with its group is added a second time here. Its
					// second removal finds nothing and is skipped.
					descriptors.add(settings);
					if (settings.isGroup())
					{
						parents.add(settings.getId());
					}
				}
			}
		}
		// Each id removes at most one stored entry. Ids in the list that are not in the store are
		// ignored.
		for (final ConnectionBase removed : descriptors)
		{
			final UUID id = removed.getId();
			
			for (int i = 0; i < allConnections.size(); i++)
			{
				// Every stored entry must have an id, because equals is called on it.
				if (allConnections.get(i)
						.getId()
						.equals(id))
				{
					allConnections.remove(i);
					break;
				}
			}
		}
		getStore().writeConnections(allConnections);
		// This needs an open dialog, since the window is updated without a null check. The same
		// holds for the move, append and insert methods.
		getWindow().setConnections(getVisibleConnections());
	}
	
	/**
	 * @param c A connection to rename
	 * @param newName The new name for {@code c}
	 */
	void renameConnection(final ConnectionBase c, final String newName)
	{
		// Returns the store's own list, which is changed in place and written back.
		final List<ConnectionBase> allConnections = getStore().readConnections();
		
		for (final ConnectionBase con : allConnections)
		{
			if (Objects.equals(con.getId(), c.getId()))
			{
				con.setName(newName);
				// The caller's instance is renamed too, so UI objects match what is stored.
				c.setName(newName);
				break;
			}
		}
		// The store is written whether or not the id was found.
		getStore().writeConnections(allConnections);
	}
	
	/**
	 * Opens the dialog for a new connection that starts as a copy of the given one
	 * @param connectionUid The connection to copy
	 */
	abstract void duplicateConnection(UUID connectionUid);
	
	/**
	 * @param target The connection to drop {@code movedItems} onto
	 * @param movedItems Connections that get moved
	 * @param location The position of the drop relative to the {@code target}
	 */
	void moveConnections(final ConnectionBase target,
	                 final List<UUID> movedItems,
	                 final DropPosition location)
	{
		// Set per item and passed to the window at the end, so it may be null when nothing was
		// found.
		ConnectionBase selected = null;
		final List<ConnectionBase> allConnections = getStore().readConnections();
		
		// The store is read before this check, but nothing is written when there are no moved
		// items.
		if (movedItems == null || movedItems.size() == 0) { return; }
		
		for (final UUID dragged : movedItems)
		{
			ConnectionBase draggedConnection = null;
			ConnectionBase targetConnection = null;
			int draggedIndex = -1;
			int targetIndex = -1;
			// Only the last processed item ends up selected.
			selected = null;
			
			// Null ids are skipped without touching the list.
			if (dragged == null) { continue; }
			else if (target != null && target.getId() != null)
			{
				for (int i = 0; i < allConnections.size(); i++)
				{
					final ConnectionBase c = allConnections.get(i);
					
					if (dragged.equals(c.getId()))
					{
						draggedIndex = i;
						draggedConnection = c;
					}
					if (location == DropPosition.AS_FIRST_CHILD)
					{
						// For AS_FIRST_CHILD the anchor is the first existing child of the target,
						// not the target itself. An empty group therefore yields no anchor and no
						// move.
						if (targetConnection == null && target.getId()
								.equals(c.getParentId()))
						{
							targetIndex = i;
							targetConnection = c;
						}
					}
					else if (target.getId().equals(c.getId()))
					{
						targetIndex = i;
						targetConnection = c;
					}
					// The scan stops once both ends are known. For AS_FIRST_CHILD the first
					// matching child stays the anchor.
					if (draggedConnection != null && targetConnection != null) { break; }
				}
				selected = draggedConnection;
				// Dropping an item onto itself changes nothing.
				if (null != draggedConnection && null != targetConnection && draggedConnection != targetConnection)
				{
					if (location == DropPosition.ON && targetConnection.getId()
							.equals(draggedConnection.getParentId()))
					{
						continue;  // Item is already member of the group
					}
					else if (location == DropPosition.ON && targetConnection.isGroup())
					{
						// Dropping onto a group reparents the item and appends it to the end of
						// the list.
						allConnections.remove(draggedIndex);
						draggedConnection.setParentId(targetConnection.getId());
						allConnections.add(draggedConnection);
					}
					else if (location == DropPosition.BEFORE
							|| location == DropPosition.ON
							|| location == DropPosition.AS_FIRST_CHILD)
					{
						allConnections.remove(draggedIndex);
						draggedConnection.setParentId(targetConnection.getParentId());
						// Removing the dragged item shifts later indexes down by one. For example,
						// dragged at 2 and target at 5 gives an insert at 4, just before the
						// target.
						if (draggedIndex < targetIndex) { targetIndex -= 1; }
						allConnections.add(targetIndex, draggedConnection);
					}
					else if (location == DropPosition.AFTER)
					{
						allConnections.remove(draggedIndex);
						draggedConnection.setParentId(targetConnection.getParentId());
						if (draggedIndex < targetIndex) { targetIndex -= 1; }
						// The insert lands one past the shifted target. For example, dragged at 2
						// and target at 5 gives target 4 and an insert at 5. Dragged at 6 and
						// target at 3 gives an insert at 4.
						allConnections.add(targetIndex + 1, draggedConnection);
					}
				}
			}
			else  // target or its id is null
			{
				// With no target the item moves to root level at the end of the list. It is added
				// before removal, so index i still refers to the original entry.
				for (int i = 0; i < allConnections.size(); i++)
				{
					final ConnectionBase c = allConnections.get(i);
					
					if (dragged.equals(c.getId()))
					{
						draggedConnection = allConnections.get(i);
						draggedConnection.setParentId(null);
						allConnections.add(draggedConnection);
						allConnections.remove(i);
						break;
					}
				}
				selected = draggedConnection;
			}
		}
		// Written once after all items, so the store and the window see only the final order. It
		// is written even when no item moved.
		getStore().writeConnections(allConnections);
		getTree().applyRestrictions(allConnections);
		getWindow().setConnectionsAndSelect(allConnections, selected);
	}
	
	/**
	 * Append a list of {@link ConnectionBase} to the store and select them all
	 *
	 * @param descriptors A list of connection descriptions to save back to the store
	 * @see #moveConnections(ConnectionBase, List, DropPosition)
	 */
	public void appendConnections(final List<ConnectionBase> descriptors)
	{
		final List<ConnectionBase> allConnections = getStore().readConnections();
		allConnections.addAll(descriptors);
		getStore().writeConnections(allConnections);
		getTree().applyRestrictions(allConnections);
		getWindow().setConnections(allConnections);
		// Selection is refreshed after setConnections, so the new entries exist in the window when
		// they are selected.
		getWindow().refreshSelection(descriptors);
	}
	
	/** Shortcut to save a new Connection back to the {@link ConnectionStore} */
	protected void insertConnection(final ConnectionBase connection)
	{
		final List<ConnectionBase> allConnections = getStore().readConnections();
		allConnections.add(connection);
		getStore().writeConnections(allConnections);
		getTree().applyRestrictions(allConnections);
		getWindow().setConnectionsAndSelect(allConnections, connection);
	}
	
	/**
	 * An empty call still writes the store and refreshes the window.
	 */
	public void addConnections(final ConnectionBase ... descriptors)
	{
		// Arrays.asList gives a fixed-size view. appendConnections only reads it.
		appendConnections(Arrays.asList(descriptors));
	}
	
	/**
	 * @return A list of visible connection objects
	 */
	public List<ConnectionBase> getVisibleConnections()
	{
		// Filtering runs before restrictions, so restrictions only see visible entries.
		final List<ConnectionBase> settings = filterConnections(getStore().readConnections());
		getTree().applyRestrictions(settings);
		return settings;
	}
	
	/**
	 * Repairs parent links in the store. Entries whose parent is missing or is not a group move to
	 * root level, and then each group found in a cycle is detached. The cycle pass runs after the
	 * first pass, on links it has already cleaned.
	 */
	protected void fixDanglingParents()
	{
		final List<ConnectionBase> connections = getStore().readConnections();
		final Map<UUID, ConnectionBase> uuid2connection = new HashMap<>();
		
		boolean written = false;
		
		for (final ConnectionBase connection : connections)
		{
			// Two entries with the same id keep only the last one in the map.
			uuid2connection.put(connection.getId(), connection);
		}
		for (final ConnectionBase connection : connections)
		{
			final UUID parentId = connection.getParentId();
			
			if (parentId != null)
			{
				// The map is filled from all entries first, so a parent listed after its child is
				// still found.
				final ConnectionBase parent = uuid2connection.get(parentId);
				
				if (parent == null)
				{
					Logger.error("Detected dangling connection: " + connection.getId().toString() + " " + parentId.toString() + " ... fixed");
					written = true;
					connection.setParentId(null);
				}
				else if (!parent.isGroup())
				{
					Logger.error("Detected parent that isn't a group: " + connection.getId().toString() + " " + parentId.toString() + " ... fixed");
					written = true;
					connection.setParentId(null);
				}
			}
		}
		for (final ConnectionBase connection : connections)
		{
			if (connection.isGroup())
			{
				try
				{
					// getGroupPath signals a cycle with IllegalStateException. Detaching the group
					// at that point breaks the loop.
					connection.getGroupPath(connections);
				}
				catch (IllegalStateException e)
				{
					Logger.error("Cutting group cycle at " + connection.getId().toString());
					written = true;
					connection.setParentId(null);
				}
			}
		}
		// The store is written only when something was actually repaired.
		if (written) { getStore().writeConnections(connections); }
	}
	
	public void moveToTop(final List<ConnectionBase> models)
	{
		final ConnectionStore store = getStore();
		// Copied into an ArrayList so the list can be changed whatever the store returns.
		final List<ConnectionBase> connections = new ArrayList<>(getStore().readConnections());
		
		// At most getLimit() models are moved. They are placed at the front at root level in the
		// order given, and any earlier copy is removed first.
		for (int i = 0; i < getTree().getLimit() && i < models.size(); i++)
		{
			final ConnectionBase connection = models.get(i);
			
			for (int j = 0; j < connections.size(); j++)
			{
				if (Objects.equals(connections.get(j)
						.getId(), connection.getId()))
				{
					connections.remove(j);
					break;
				}
			}
			connection.setParentId(null);
			connections.add(i, connection);
		}
		// Only the store is written here. The dialog and the restrictions are not refreshed.
		store.writeConnections(connections);
	}
	
	public ConnectionBase findConnection(final UUID connection)
	{
		// The search covers visible connections only, so filtered-out ids return null, as does a
		// null id with no match.
		return getVisibleConnections().stream()
		                              .filter(c -> Objects.equals(connection, c.getId()))
		                              .findFirst()
		                              .orElse(null);
	}
	
	/**
	 * By default nothing is filtered out. Subclasses may hide entries.
	 */
	protected List<ConnectionBase> filterConnections(final List<ConnectionBase> connections) { return connections; }
	
	/** Start from a connection configuration, set it and all its descendants to use a different color */
	protected void colorSubtree(final ConnectionBase parent, final Color color)
	{
		final List<ConnectionBase> connections = getStore().readConnections();
		final Queue<ConnectionBase> queue = new LinkedList<>();
		queue.add(parent);
		
		// This is a breadth-first walk over descendants. The colour store is changed on the
		// instances read here, and nothing is written back to the store.
		while (!queue.isEmpty())
		{
			final ConnectionBase child = queue.poll();
			child.getColorStore().setColor(color);
			child.getColorStore().reset();
			
			for (final ConnectionBase descendant : connections)
			{
				// child.getId() must not be null. With a parent cycle this walk never ends, so
				// cycles have to be cut first, as fixDanglingParents does.
				if (child.getId().equals(descendant.getParentId()))
				{
					queue.add(descendant);
				}
			}
		}
	}
	
	/** @return a new thread pool for connection tasks */
	protected ListeningExecutorService createExecutor()
	{
		// The cached pool grows as needed, and every thread gets the same name.
		return MoreExecutors.listeningDecorator(Executors.newCachedThreadPool(r -> new NamedThread(r, "Connection Manager Thread")));
	}
	
	/** The active store that reads and writes {@link ConnectionBase} from persistent storage */
	protected abstract ConnectionStore getStore();
	
	/**
	 * Returns null while no dialog is open. showDialog checks for this before and after opening.
	 */
	protected abstract ConnectionManagerDialog getWindow();
	
	/** Restrictions applied to the connection list */
	protected abstract ConnectionRestrictions getTree();
	
	/**
	 * Move the connection from the {@code sourceParentId} to {@code newParentId} in the store and replace its content
	 *
	 * @param newParent The connection for {@code sourceId} substituting its content in the store
	 * @param sourceId The source connection to move to a different parent in the connection tree
	 * @param newParentId The parent to receive the connection at {@code sourceId}
	 */
	protected boolean moveConnection(final ConnectionBase newParent,
	                                 final UUID sourceId,
	                                 final UUID newParentId)
	{
		ConnectionBase modified = null;
		final List<ConnectionBase> allConnections = getStore().readConnections();
		
		for (final ConnectionBase connection : allConnections)
		{
			// sourceId must not be null. A missing id returns false and leaves the store
			// unchanged.
			if (sourceId.equals(connection.getId()))
			{
				// The store entry takes over the new content, then newParent's id replaces the old
				// id in the store.
				connection.copyFrom(newParent, false);
				modified = connection;
				break;
			}
		}
		if (modified == null) { return false; }
		final UUID oldParentId = modified.getParentId();
		modified.setParentId(newParentId);
		
		getStore().writeConnections(allConnections);
		// The entry is written under its old id first, and the store then moves that id to
		// newParent's id.
		getStore().replaceConnectionId(modified.getId(), newParent.getId());
		getWindow().setConnectionsAndSelect(getVisibleConnections(), modified);
		
		// When the parent changed, the entry is placed under the new parent's node using an ON
		// drop.
		if (!Objects.equals(oldParentId, newParentId))
		{
			// When newParentId is null or not visible, findConnection gives null. The entry then
			// moves to the end of the list at root level.
			moveConnections(findConnection(newParentId), Arrays.asList(modified.getId()), DropPosition.ON);
		}
		return true;
	}
}
