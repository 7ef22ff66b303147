/*
 * Abstract base for saved migration tasks. It holds a UUID identity, a name, a MigrationType and
 * an optional Schedule. Subclasses supply enqueue, run and getSummary, and may list connection ids
 * that must still exist. Readiness combines the licence check for the type with those connection
 * checks. Persistence goes through toMap and the static fromMap, which dispatches on the stored
 * type string to the matching subclass. copy() reuses that round trip, and equality and hashing
 * depend on the id alone.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import t3.f.task.ui.MigrationType;
import app.utils.connman.ConnectionManager;

public abstract class Task {

	private UUID id;
	private String name;
	private MigrationType type;
	private Schedule schedule = null;
	
	public Task(String name, MigrationType type) {
		// Every new task gets a random id; only the id-taking constructor keeps an existing one.
		this(UUID.randomUUID(), name, type);
	}

	
	public Task(UUID id, String name, MigrationType type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	
	public boolean hasConnections() {
		ConnectionManager connman = ConnectionManager.getInstance();
		List<UUID> ids = getConnectionIds();
		// With no ids listed, allMatch on the empty stream gives true, so a task with no
		// connections always counts as connected.
		return ids.stream().allMatch(id -> connman.findById(id) != null);
	}
	
	
	protected List<UUID> getConnectionIds() {
		return ImmutableList.of();
	}
	
	public abstract void enqueue();

	public void showLicensePrompt(Shell parentShell) {};
	
	public abstract void run(LocalDateTime now);
	
	public String getName() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public UUID getId() {
		return id;
	}

	
	/**
	 * Package-private, so only code in this package can change the id that equals and hashCode
	 * depend on.
	 */
	void setId(UUID id) {
		this.id = id;
	}

	
	public MigrationType getType2() {
		return type;
	}


	/**
	 * The stable type string that the stored task is read back by.
	 */
	public String getTypeKey() {
		return getType2().getType();
	}


	public Schedule getSchedule() {
		return schedule;
	}

	
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	
	protected Map<String, Object> toMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", getId().toString());
		// The stored "type" must be the same string fromMap compares against below, or the task
		// cannot be read back.
		map.put("type", getType2().getType());
		map.put("name", getName());
		
		Schedule schedule = getSchedule();
		
		if (schedule != null) {
			map.put("schedule", schedule.toMap());
		}
		
		return map;
	}

	
	protected final static Task fromMap(Map<?, ?> map) {
		UUID id = UUID.fromString((String) map.get("id"));
		String name = (String) map.get("name");
		String type = (String) map.get("type");

		Map<?,?> scheduleMap = (Map<?,?>) map.get("schedule");

		Task task = null;
		
		// The type string picks the subclass reader; an unknown type leaves task null, and null is
		// then returned.
		if (type.equals(MigrationType.COLLECTION_IMPORT.getType()))
			task = CollectionImportTask.fromMap(id, name, map);
		else if (type.equals(MigrationType.CSV_IMPORT.getType()))
			task = CsvImportTask.fromMap(id, name, map);
		else if (type.equals(MigrationType.DCS.getType()))
			task = CompareSyncTask.fromMap(id, name, map);
		else if (type.equals(MigrationType.JSON_IMPORT.getType()))
			task = JsonImportTask.fromMap(id, name, map);
		else if (type.equals(MigrationType.SQL_IMPORT.getType()))
			task = SqlImportTask.fromMap(id, name, map);
		else if (type.equals(MigrationType.MIGRATION_FROM_SQL.getType()))
			task = MigrationFromSqlTask.fromMap(id, name, map);
		else if (type.equals(MigrationType.MIGRATION_TO_SQL.getType()))
			task = MigrationToSqlTask.fromMap(id, name, map);
		else if (type.equals(MigrationType.BSON_FOLDER_IMPORT.getType()))
			task = FolderImportTask.fromMap(id, name, map);
		else if (type.equals(MigrationType.BSON_ARCHIVE_IMPORT.getType()))
			task = ArchiveImportTask.fromMap(id, name, map);
		
		if (task == null) {
			return null;
		}
		
		// The schedule is applied only after the task is built. If Schedule.create yields null,
		// the task loads without a schedule.
		if (scheduleMap != null) {
			Schedule schedule = Schedule.create(scheduleMap);
			
			if (schedule != null)
				task.setSchedule(schedule);
		}

		return task;
	}


	// Round-trips through the map form and gives the copy a fresh id
	public Task copy() {
		Task task = fromMap(toMap());
		// The fresh id makes the copy unequal to the original, because equals compares ids.
		task.id = UUID.randomUUID();
		return task;
	}

	
	public abstract String getSummary();

	
	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	
	@Override
	public boolean equals(Object obj) {
		// Two tasks with the same id are equal even when their names, types or schedules differ.
		return (obj instanceof Task) && id.equals(((Task) obj).getId());
	}

	
	public boolean isLicensed() {
		return getType2().canBeUsedWithCurrentLicense(false);
	}
	
	
	public boolean isFullyLicensed() {
		return getType2().canBeUsedWithCurrentLicense(true);	
	}
	
	
	public boolean isReady() {
		// Licence is checked first and short-circuits, so connection lookups run only for licensed
		// tasks.
		return isLicensed() && hasConnections();
	}
	
	
	/**
	 * Only missing connections are reported, with one message no matter how many are missing;
	 * licence problems are not listed.
	 */
	public List<String> getProblems() {
		List<String> problems = new ArrayList<>();
		
		if (!hasConnections()) {
			problems.add("One or more of the saved connections no longer exist.");
		}
		return problems;
	}
	
	
	public boolean isFullyReady() {
		return isFullyLicensed() && hasConnections();
	}
	
	
	@Override
	public String toString() {
		// Yields text such as "SqlImportTask{<type description>, <id>}".
		return String.format("%s{%s, %s}", getClass().getSimpleName(), getType2().getDescription(), getId());
	}
}
