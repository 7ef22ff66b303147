/*
 * Shows the saved tasks in a four-column table under a toolbar for executing, creating, editing,
 * cloning, deleting, scheduling and unscheduling them. createDialogArea builds the toolbar and the
 * table and then loads the tasks, and each listener object keeps a reference back to the dialog
 * and calls one of its package-private actions. Every action works on the rows currently selected,
 * and clone, delete, schedule and unschedule end with reloadTasks, which reloads from TaskManager,
 * sorts by type, rebuilds the rows and re-enables the buttons. The sort listeners share the tasks
 * list, reorder it in place and call refreshTable. A task given to setPendingTask before the area
 * is built is selected once the table exists.
 */
package t3.f.task.ui;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.task.Schedule;
import app.task.Task;
import app.task.TaskManager;
import app.utils.AppSupport;
import app.utils.OperatingSystem;
import app.utils.StudioFeature;
import app.utils.docsview.tableview.SortOrder;
import t3.dataman.actions.AppWindow;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.stats.Telemetry;
import t3.utils.tablecolumns.ColumnImpl;
import t3.utils.tablecolumns.ColumnTableView;
import t3.utils.tablecolumns.ViewColumn;
import t3.utils.tablecolumns.ViewModel;
import t3.utils.tablecolumns.ViewSelection;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class TaskListDialog extends BaseDialog {
	/**
	 * The 16-pixel icons are package-visible, unlike the private 24-pixel toolbar icons below, so
	 * other classes in this package can reach them.
	 */
	static Image executeIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/execute_task.png");
	static Image addIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/add_task.png");
	static Image editIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/edit_task.png");
	static Image deleteIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/delete_task.png");
	static Image cloneIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/clone_task.png");
	static Image scheduleIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/schedule_task.png");
	static Image unscheduleIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/unschedule_task.png");
	static Image tickIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/tick.png");
	static Image linkBreakIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/link_break.png");
	static Image lockedIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/locked.png");
	static Image bulletRedIcon16 = ImageCache.getImage("/t3/utils/fc/16x16/bullet_red_3t.png");

	private static Image executeIcon24 = ImageCache.getImage("/t3/utils/fc/24x24/execute_task.png");
	private static Image addIcon24 = ImageCache.getImage("/t3/utils/fc/24x24/add_task.png");
	private static Image editIcon24 = ImageCache.getImage("/t3/utils/fc/24x24/edit_task.png");
	private static Image deleteIcon24 = ImageCache.getImage("/t3/utils/fc/24x24/delete_task.png");
	private static Image cloneIcon24 = ImageCache.getImage("/t3/utils/fc/24x24/clone_task.png");
	private static Image scheduleIcon24 = ImageCache.getImage("/t3/utils/fc/24x24/schedule_task.png");
	private static Image unscheduleIcon24 = ImageCache.getImage("/t3/utils/fc/24x24/unschedule_task.png");

	/**
	 * Kept so refreshTable can redraw and re-lay out the area after the rows change.
	 */
	private Composite dialogArea;
	/**
	 * The toolbar items stay in fields so updateButtons can enable them from the selection. They
	 * are null until createDialogArea runs, so updateButtons must not be called before then.
	 */
	private ToolItem newItem;
	private ToolItem executeItem;
	private ToolItem editItem;
	private ToolItem cloneItem;
	private ToolItem deleteItem;
	private ToolItem scheduleItem;
	private ToolItem unscheduleItem;

	/**
	 * Set in createTable and read by focusTask, getSelectedTasks, refreshTable and the sort
	 * listeners.
	 */
	ViewModel taskTable;
	private ColumnImpl iconColumn;
	ColumnImpl nameColumn;
	ColumnImpl typeColumn;
	ColumnImpl scheduleColumn;

	/**
	 * Holds the sort state for each column. TypeColumnSortListener steps typeSortOrder through
	 * Natural, Ascending and Descending, then back to Natural.
	 */
	SortOrder nameSortOrder = SortOrder.Natural;
	SortOrder typeSortOrder = SortOrder.Natural;

	/**
	 * Raw list from TaskManager, replaced on every reload and sorted in place by the sort
	 * listeners. refreshTable builds one row for each element.
	 */
	List tasks;

	/**
	 * Read only in createDialogArea, where it is used once and then cleared.
	 */
	private Task pendingTask = null;

	public TaskListDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setPendingTask(Task task) {
		this.pendingTask = task;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The button bar holds only a Close button carrying the cancel id, because every task
		// action lives on the toolbar.
		createButton(parent, IDialogConstants.CANCEL_ID, "Close", false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		dialogArea = (Composite) super.createDialogArea(parent);
		setTitle("Tasks");

		// Linux gets a wider default area, 700 pixels instead of 550. The height is 400 pixels on
		// every platform.
		Point size = new Point(OperatingSystem.isLinux() ? 700 : 550, 400);
		GridDataBuilder gridData = GridDataBuilder.builder().margins(4, 4).fill(true, true).size(size);
		dialogArea.setLayoutData(gridData.create());
		dialogArea.setLayout(LayoutBuilder.builder().columns(2).create());

		// Button bar
		ToolBar toolBar = getShell().getToolBar();
		// SWT returns null when the platform has no native shell toolbar. In that case a flat
		// toolbar is created inside the dialog area.
		if (toolBar == null) {
			toolBar = new ToolBar(dialogArea, SWT.FLAT | SWT.RIGHT);
		}
		// Spanning both columns of the two-column layout puts the toolbar on a row of its own.
		toolBar.setLayoutData(GridDataBuilder.builder().span(2, 1).margins(4, 4).fill(false, false).create());

		// *** Begin ToolItems ***
		executeItem = new ToolItem(toolBar, SWT.PUSH);
		executeItem.setImage(executeIcon24);
		executeItem.setText("Execute");
		executeItem.addSelectionListener(new ExecuteSelectionListener(this));

		new ToolItem(toolBar, SWT.SEPARATOR);

		newItem = new ToolItem(toolBar, SWT.PUSH);
		newItem.setImage(addIcon24);
		newItem.setText("New Task");
		newItem.addSelectionListener(new NewTaskListener(this));

		editItem = new ToolItem(toolBar, SWT.PUSH);
		editItem.setImage(editIcon24);
		editItem.setText("Edit");
		editItem.addSelectionListener(new EditTaskListener(this));

		cloneItem = new ToolItem(toolBar, SWT.PUSH);
		cloneItem.setImage(cloneIcon24);
		cloneItem.setText("Clone");
		cloneItem.addSelectionListener(new CloneTaskListener(this));

		deleteItem = new ToolItem(toolBar, SWT.PUSH);
		deleteItem.setImage(deleteIcon24);
		deleteItem.setText("Delete");
		deleteItem.addSelectionListener(new DeleteTaskListener(this));

		new ToolItem(toolBar, SWT.SEPARATOR);

		scheduleItem = new ToolItem(toolBar, SWT.PUSH);
		scheduleItem.setImage(scheduleIcon24);
		scheduleItem.setText("Schedule");
		scheduleItem.addSelectionListener(new ScheduleTaskListener(this));

		unscheduleItem = new ToolItem(toolBar, SWT.PUSH);
		unscheduleItem.setImage(unscheduleIcon24);
		unscheduleItem.setText("Unschedule");
		unscheduleItem.addSelectionListener(new UnscheduleTaskListener(this));
		// *** End ToolItems ***

		// *** Begin Table ***
		createTable(dialogArea);
		// *** End Table ***

		if (pendingTask != null) {
			// This must run after createTable, because focusTask needs both tasks and taskTable
			// filled in. The field is then cleared so the pending task is focused only once.
			focusTask(pendingTask);
			pendingTask = null;
		}

		return dialogArea;
	}

	private void focusTask(Task task) {
		// Returns quietly when the table is not built or is disposed, or when the task is not
		// among the loaded tasks. Both this check and the row match below depend on Task.equals.
		if (tasks == null || taskTable == null || taskTable.isDisposed())
			return;

		if (!tasks.contains(task))
			return;

		// Scans the rows in order and selects the first one whose task matches, with the name
		// column as the focused cell. The buttons are then updated to suit the new selection.
		for (int i = 0; i < taskTable.getRowCount(); i++) {
			TaskRow taskRow = (TaskRow) taskTable.getRow(i).get();

			if (task.equals(taskRow.getTask())) {
				taskTable.setFocus();
				taskTable.setSelection(ViewSelection.of(taskRow).withColumn(nameColumn));

				updateButtons();
				break;
			}
		}
	}

	final void updateButtons() {
		// Every action except New needs at least one selected row, and New is always enabled. No
		// per-task checks run here, so Execute can be enabled for tasks that are not ready, and
		// executeSelectedTasks deals with that case.
		boolean hasSelection = !getSelectedTasks().isEmpty();

		newItem.setEnabled(true);
		executeItem.setEnabled(hasSelection);
		editItem.setEnabled(hasSelection);
		cloneItem.setEnabled(hasSelection);
		deleteItem.setEnabled(hasSelection);
		scheduleItem.setEnabled(hasSelection);
		unscheduleItem.setEnabled(hasSelection);
	}

	@SuppressWarnings("unchecked")
	final List<Task> getSelectedTasks() {
		// Assumes every selected row is a TaskRow. The tasks come back in the order the selection
		// lists its rows.
		return (List<Task>) taskTable.getSelection().getRows().stream().map(row -> ((TaskRow) row).getTask())
				.collect(Collectors.toList());
	}

	/**
	 * Also returns true for an empty selection. runTasks and scheduleTasks use it as a guard and
	 * return without any message when it is false.
	 */
	private boolean allTasksEditable() {
		for (Task task : getSelectedTasks())
			if (!task.isLicensed())
				return false;

		return true;
	}

	final void openNewTaskDialog() {
		// On OK, the chosen type goes to the main window. This dialog closes only when that call
		// returns true.
		NewTaskDialog dialog = new NewTaskDialog(getShell());
		if (dialog.open() == Window.OK) {
			MigrationType type = dialog.getSelectedType();
			if (AppWindow.getInstance().runImportOrMigration(type))
				this.close();
		}
	}

	final void executeSelectedTasks() {
		List<Task> tasks = getSelectedTasks();

		// When every selected task is ready, each one shows its license prompt, runs with the
		// current time and is logged. allMatch is true for an empty list, so an empty selection
		// runs nothing. Otherwise warnings appear only if every selected task is fully licensed.
		// If one task is not ready and another is not fully licensed, nothing happens at all.
		if (tasks.stream().allMatch(Task::isReady)) {
			tasks.forEach(task -> {
				task.showLicensePrompt(getShell());
				task.run(LocalDateTime.now());
				Telemetry.INSTANCE.logTaskExecuted(task.getType2(), false);
			});
		} else if (!tasks.stream().anyMatch(task -> !task.isFullyLicensed())) {
			// Explain why each task that is not ready cannot run
			for (Object v : tasks) {
				Task task = (Task) v;

				// Tasks whose problem list is null or empty get no dialog, even when they are
				// ready. Each warning joins that task's problems with blank lines.
				List problems = task.getProblems();
				if (problems != null && !problems.isEmpty()) {
					Dialogs.openWarning(getShell(), String.format("Task '%s' cannot be executed", task.getName()),
							String.join("\n\n", problems)
									+ "\n\nYou can still edit the task to fix the problem(s) above.");
				}
			}
		}
	}

	final void runTasks() {
		// Unlike executeSelectedTasks, this queues the tasks and closes the dialog. If any
		// selected task is unlicensed, it does nothing and shows no message.
		if (!allTasksEditable())
			return;

		getSelectedTasks().forEach(Task::enqueue);

		close();

	}

	final void cloneTasks() {
		// Errors are collected so that one failed copy does not stop the others. They are reported
		// together, one per line, and the list reloads even if every copy failed.
		List<Exception> errors = new ArrayList<>();

		getSelectedTasks().forEach(task -> {
			try {
				TaskManager.getInstance().copyTask(task);
			} catch (Exception ex) {
				errors.add(ex);
			}
		});

		if (!errors.isEmpty()) {
			Dialogs.showError(getShell(), "Failed to clone Task(s)",
					String.join("\n", (List) errors.stream().map(Throwable::toString).collect(Collectors.toList())));
		}

		reloadTasks();
	}

	final void deleteTasks() {
		int result = Dialogs.showRememberedChoice(getShell(), "Delete Tasks",
				"This action will permanently delete the selected tasks.\n\nAre you sure you wish to continue?",
				MessageDialog.CONFIRM, "tasks_delete",
				new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0, 1);
		// Only 0, the index of the OK button, continues. Any other result, including Cancel at
		// index 1, leaves the tasks untouched.
		if (result != 0)
			return;

		List<Exception> errors = new ArrayList<>();
		getSelectedTasks().forEach(task -> {
			try {
				TaskManager.getInstance().deleteTask(task);
			} catch (Exception ex) {
				errors.add(ex);
			}
		});

		if (!errors.isEmpty()) {
			Dialogs.showError(getShell(), "Failed to delete task(s)",
					String.join("\n", (List) errors.stream().map(Throwable::toString).collect(Collectors.toList())));
		}

		reloadTasks();
	}

	final void scheduleTasks() {
		// The feature check runs before the license check, and either one stops the action when it
		// fails.
		if (!AppSupport.checkFeatureAccessAndPrompt(getShell(), StudioFeature.TASK_SCHEDULING))
			return;

		if (!allTasksEditable())
			return;

		List<Task> selectedTasks = getSelectedTasks();

		// distinct merges equal schedules. If all selected tasks share one schedule, the dialog
		// opens preloaded with it, and that schedule is null when none of them is scheduled. For
		// example, two tasks that both hold schedule S open the dialog with S, while tasks holding
		// S and T open it with null.
		List schedules = (List) selectedTasks.stream().map(Task::getSchedule).distinct()
				.collect(Collectors.toList());
		Schedule newSchedule = chooseSchedule(schedules.size() == 1 ? (Schedule) schedules.get(0) : null);
		if (newSchedule != null) {
			selectedTasks.stream().forEach(task -> {
				// Each task gets its own copy rather than the single instance returned by the
				// dialog.
				task.setSchedule(newSchedule.copy());

				// The success callback is empty, and a failed save shows one exception dialog for
				// that task. The table reloads after the loop whether or not a schedule was
				// chosen.
				TaskManager.getInstance().saveTask(task, () -> {
				}, ex -> Dialogs.showException(getShell(), "Failed to save task", (Throwable) ex));
			});
		}

		reloadTasks();
	}

	final void unscheduleTasks() {
		List<Task> selectedTasks = getSelectedTasks();
		// Confirmation is asked only when several tasks are selected, so a single task is
		// unscheduled without asking.
		if (selectedTasks.size() > 1) {
			int result = Dialogs.showRememberedChoice(getShell(), "Unschedule Tasks",
					"This action will reset scheduling information for multiple tasks at once.\n\nAre you sure you wish to continue?",
					MessageDialog.CONFIRM, "tasks_unschedule_multiple",
					new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0, 1);
			if (result != 0)
				return;
		}

		selectedTasks.forEach(task -> {
			// A null schedule clears scheduling, and the task is then saved the same way
			// scheduleTasks saves it.
			task.setSchedule((Schedule) null);

			TaskManager.getInstance().saveTask(task, () -> {
			}, ex -> Dialogs.showException(getShell(), "Failed to save task", (Throwable) ex));
		});

		reloadTasks();
	}

	// *** Begin Table ***
	private void createTable(Composite parent) {
		ColumnTableView table = ColumnTableView.createGrouped(parent, SWT.BORDER, true);
		table.setLayoutData(GridDataBuilder.builder().margins(4, 4).fill(true, true).create());

		taskTable = table;
		// The table starts empty. refreshTable, called through reloadTasks at the end, sets the
		// real rows and columns.
		taskTable.setContent(new ArrayList<>(), new ArrayList<>());

		// This listener opens scheduling when a cell in the Schedule column is double-clicked. It
		// is registered further down, after the columns are configured.
		ScheduleColumnMouseListener mouseListener = new ScheduleColumnMouseListener(this, table);
		taskTable.addViewListener(new TaskMenuHandler(this));
		taskTable.setLinesVisible(true);
		taskTable.setHeaderVisible(true);

		// Icon
		iconColumn = new ColumnImpl();
		iconColumn.setWidth(25);
		iconColumn.setLabelProvider(new StatusLabelProvider(this));

		// Name
		nameColumn = new ColumnImpl();
		nameColumn.setText("Task Name");
		nameColumn.setWidth(250);
		nameColumn.setLabelProvider(new TaskNameLabelProvider(this));
		// Only the name column can be edited. Name and type have sort listeners, while the icon
		// and schedule columns have none.
		nameColumn.setEditingSupport(new TaskNameEditingSupport(this, taskTable));
		nameColumn.addListener(new NameColumnSortListener(this));

		// Type
		typeColumn = new ColumnImpl();
		typeColumn.setText("Task Type");
		typeColumn.setWidth(200);
		typeColumn.setLabelProvider(new DescriptionLabelProvider(this));
		typeColumn.addListener(new TypeColumnSortListener(this));
		
		// Schedule
		scheduleColumn = new ColumnImpl();
		scheduleColumn.setText("Schedule");
		scheduleColumn.setWidth(200);
		scheduleColumn.setLabelProvider(new ScheduleLabelProvider(this));
		taskTable.addViewListener(mouseListener);

		taskTable.setHeaderVisible(true);
		taskTable.setLinesVisible(true);

		reloadTasks();
	}

	// *** Begin Dialog Openers ***
	private Schedule chooseSchedule(Schedule schedule) {
		ScheduleDialog dialog = new ScheduleDialog(getShell(), schedule);
		// Returns null on cancel, and scheduleTasks takes that to mean the schedules stay
		// unchanged.
		return (dialog.open() == Window.OK) ? dialog.getSelectedSchedule() : null;
	}

	// *** End Dialog Openers ***

	private void reloadTasks() {
		tasks = TaskManager.getInstance().loadTasks();
		// Each reload replaces the list and sorts it ascending by type, the same order
		// TypeColumnSortListener uses for Natural.
		tasks.sort(Comparator.comparing(Task::getType2));

		refreshTable();
		updateButtons();
	}

	final void refreshTable() {
		// Rows are built by index over the same list, so the table order matches whatever order
		// the sort listeners left in tasks.
		TaskList taskList = new TaskList(tasks);

		List rows = new ArrayList<>();
		for (int i = 0; i < tasks.size(); i++) {
			TaskRow row = taskList.rowAt(i);
			rows.add(row);
		}

		// Rows and the fixed four-column list are replaced together on every refresh.
		taskTable.setContent(rows,
				Arrays.asList(new ViewColumn[] { iconColumn, nameColumn, typeColumn, scheduleColumn }));

		// Redraws the area and lays it out again, including all children, so the new content
		// shows.
		dialogArea.redraw();
		dialogArea.layout(true, true);
	}
	// *** End Table ***

}
