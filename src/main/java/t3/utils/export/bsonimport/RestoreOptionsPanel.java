/*
 * Base panel for restore-style task editors: it builds flag checkboxes in three groups, keeps
 * their enabled state consistent, and turns selections back into command options.
 * addRestoreOptions fills the groups. createOptionsPanel draws them and preselects flags saved in
 * the task's first unit. Each selection listener then calls refreshEnabledState and markModified.
 * Subclasses supply the context task and the answers for users, oplog and gzip support. A modified
 * flag, shown as a trailing '*' on the tab title, makes isReady and confirmClose ask about unsaved
 * changes.
 */
package t3.utils.export.bsonimport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.mongo.tools.MongoRestore;
import app.task.BsonImportTask;
import app.utils.Option;
import app.utils.ReadyCheck;
import app.utils.connman.MongoConnection;
import t3.utils.export.sqlimport.ExportConfig;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.Refreshable;
import t3.f.task.ui.TaskToolBar;
import t3.f.task.ui.UnsavedChangesDialog;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.gui.CloseVetoable;
import t3.utils.gui.OptionButton;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public abstract class RestoreOptionsPanel extends Composite implements Refreshable, ReadyCheck, CloseVetoable
{
    // Options by category
    protected final HashMap<String, OptionButton> generalOptions = new LinkedHashMap<>();
    /**
     * Like generalOptions, these maps are LinkedHashMaps behind a HashMap type, keyed by flag id,
     * so buttons are built and options emitted in the order they were added.
     */
    protected final HashMap<String, OptionButton> userRoleOptions = new LinkedHashMap<>();
    protected final HashMap<String, OptionButton> oplogOptions = new LinkedHashMap<>();

    // Standalone options for disabling (etc)
    protected RestoreOption restoreUsersOption = null;
    /**
     * Each of these two references is read by the other's isSupported, so both must be assigned,
     * as addRestoreOptions does, before refreshEnabledState runs.
     */
    protected RestoreOption oplogReplayOption = null;

    protected String label;
    /**
     * While false, markModified ignores every call, so widget changes leave both the title and the
     * modified flag untouched.
     */
    protected boolean markModifiedEnabled = false;
    /**
     * Once true, further markModified calls do nothing and isReady prompts before allowing a
     * close.
     */
    protected boolean modified = false;
    /**
     * May be null, in which case every RestoreOption and RestoreValueOption reports itself
     * unsupported.
     */
    protected MongoRestore serverCapabilities;

    protected TaskToolBar taskToolBar;
    protected ClosableTab titleText;
    /**
     * Passed to UnsavedChangesDialog when isReady asks about pending edits.
     */
    protected TaskEditor dirtyContext;
    protected ConnectionHolder connectionHolder;

    protected RestoreOptionsPanel(Composite parent, MongoRestore serverCapabilities)
    {
        super(parent, SWT.NONE);

        this.serverCapabilities = serverCapabilities;
    }

    /**
     * Creates a connection picker for the target endpoint inside parent and, given a non-null id,
     * loads that connection; getConnectionId depends on this having run.
     */
    protected final void bindConnection(Composite parent, UUID defaultConnection)
    {
        connectionHolder = new ConnectionHolder(EndpointRole.TARGET);
        connectionHolder.createContents(parent);
        if (defaultConnection != null)
            connectionHolder.loadConnection(defaultConnection, parent.getShell());
    }

    /**
     * Returns null when no connection is chosen; throws NullPointerException if bindConnection was
     * never called, since connectionHolder is still null.
     */
    protected final UUID getConnectionId()
    {
        MongoConnection connection = connectionHolder.getConnection();
        return connection == null ? null : connection.getUuid();
    }

    /**
     * Registers the general flags first, then the users option, then the two oplog options, which
     * fixes their display order.
     */
    protected void addRestoreOptions()
    {
        addOption(new RestoreOption(this, "--drop", "Drop collection before import",
            "Before restoring the collections from the dumped backup, drops the collections from the "
                + "target database. --drop does not drop collections that are not in the backup.\n\n"
                + "When the restore includes the admin database, mongorestore with --drop removes all "
                + "user credentials and replaces them with the users defined in the dump file. "
                + "Therefore, in systems with authorization enabled, mongorestore must be able to "
                + "authenticate to an existing user and to a user defined in the dump file. If "
                + "mongorestore can\u2019t authenticate to a user defined in the dump file, "
                + "the restoration process will fail, leaving an empty database.\n", false));
        addOption(new RestoreOption(this, "--keepIndexVersion", "Don't update index version",
            "Prevents mongorestore from upgrading the index to the latest version during the "
                + "restoration process.", false));
        addOption(new RestoreOption(this, "--noIndexRestore", "Don't restore indexes",
            "Prevents mongorestore from restoring and building indexes as specified in the "
                + "corresponding mongodump output", false));
        addOption(new RestoreOption(this, "--noOptionsRestore", "Don't restore collection options",
            "Prevents mongorestore from setting the collection options, such as those specified "
                + "by the collMod database command, on restored collections.\n", false));
        addOption(new RestoreOption(this, "--maintainInsertionOrder",
            "Preserve order of documents during restoration",
            "If specified, mongorestore inserts the documents in the order of their appearance in "
                + "the input source, otherwise mongorestore may perform the insertions in an "
                + "arbitrary order.", false));
        addOption(new RestoreOption(this, "--stopOnError", "Stop restoring if an error is encountered on insert",
            "Forces mongorestore to halt the restore when it encounters an error.", false));
        addOption(new RestoreOption(this, "--bypassDocumentValidation",
            "Bypass document validation during the operation",
            "New in mongorestore version 3.2.1.\n\n"
                + "Enables mongorestore to bypass document validation during the operation. "
                + "This lets you insert documents that do not meet the validation requirements.",
            false));

        addUserRoleOption(restoreUsersOption = new RestoreUsersOption(this, "--restoreDbUsersAndRoles",
            "Restore user and role definitions for selected databases",
            "Restore user and role definitions for all fully selected databases if the dump "
            + "was created with the --dumpDbUsersAndRoles flag.\n\n"
            + "This option is incompatible with --oplogReplay.", false));

        oplogReplayOption = new OplogReplayOption(this, "--oplogReplay",
            "Replay oplog for point-in-time restore",
            "After restoring the database dump, replays the oplog entries from the oplog.bson "
                + "file located in the top level of the dump directory. This will restore the "
                + "database to the point-in-time backup captured with the mongodump --oplog "
                + "command.\n\n"
                + "This option is incompatible with --restoreDbUsersAndRoles.", false);
        RestoreValueOption oplogLimit = new OplogLimitOption(this, "--oplogLimit",
            "Only include oplog entries before the provided Timestamp",
            "Prevents mongorestore from applying oplog entries with timestamp newer than or "
                + "equal to <timestamp>. Specify <timestamp> values in the form of "
                + "<seconds>[:<ordinal>], where <seconds> is the seconds since the UNIX epoch, "
                + "and <ordinal> represents a counter of operations in the oplog that occurred "
                + "in the specified second.\n\n"
                + "You must use --oplogLimit in conjunction with the --oplogReplay option.", false);
        // Accepts <seconds> or <seconds>:<ordinal>, both positive ints. "1500000000:3" returns an
        // empty message; "12:" and "1:2:3" get the form message; "0" gets the seconds message;
        // "5:0" gets the ordinal message.
        oplogLimit.setValidator(text ->
        {
            final String chomped = text.trim();
            if (chomped.endsWith(":"))
                return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";

            List<String> list = Arrays.asList(chomped.trim().split(":"));
            try
            {
                List<Integer> numbers = list.stream()
                    .map(Integer::valueOf)
                    .collect(Collectors.toList());
                if (numbers.size() <= 0 || numbers.size() > 2)
                    return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";

                // Negative values parse, so "-5" is rejected here rather than by the format check.
                if (numbers.get(0) <= 0)
                    return "--oplogLimit: <seconds> since UNIX epoch must be greater than 0";

                if (numbers.size() > 1 && numbers.get(1) <= 0)
                    return "--oplogLimit: <ordinal> must be greater than 0";

                return "";
            }
            catch (NumberFormatException nfe)
            {
                // Reached for non-numeric parts, for empty or blank input (split yields one empty
                // part), and for values beyond int range such as 9999999999.
                return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";
            }
        });
        // The oplog options go only into the oplog group, so they never appear in
        // getSelectedOptions.
        addOplogOption(oplogReplayOption);
        addOplogOption(oplogLimit);

    }

    /**
     * A duplicate id replaces the earlier map entry, so only the last button with that id is drawn
     * and read.
     */
    protected void addOption(final OptionButton widget)
    {
        generalOptions.put(widget.id, widget);
        widget.addSelectionListener(new GeneralSelectionListener(this));
    }

    protected void addUserRoleOption(final OptionButton widget)
    {
        userRoleOptions.put(widget.id, widget);
        widget.addSelectionListener(new UserRoleSelectionListener(this));
    }

    protected void addOplogOption(final OptionButton widget)
    {
        oplogOptions.put(widget.id, widget);
        widget.addSelectionListener(new OplogSelectionListener(this));
    }

    /**
     * Only toggles each option's enabled state from isSupported; it does not change any selection.
     */
    protected void refreshEnabledState()
    {
        allOptions().forEach(w ->
        {
            w.setEnabled(w.isSupported());
        });
    }

    protected abstract boolean isRestoreUsersSupported();

    protected abstract boolean isOplogReplaySupported();

    protected abstract boolean isGzipEnabled();

    /**
     * Streams general, then user/role, then oplog options; createOptionsPanel builds the buttons
     * in this order.
     */
    protected Stream<OptionButton> allOptions()
    {
        return Stream.of(generalOptions.values(), userRoleOptions.values(), oplogOptions.values())
            .flatMap(Collection::stream);
    }

    /**
     * Get Option list for everything except user/roles and oplog.
     */
    protected List getSelectedOptions()
    {
        // Only general options, in insertion order, plus a trailing --gzip when the subclass
        // enables gzip; user/role and oplog flags come from the two methods below.
        List options = (List)generalOptions.values().stream()
            .filter(OptionButton::getSelected)
            .map(OptionButton::createPreference)
            .collect(Collectors.toCollection(() -> new ArrayList<>()));
        if (isGzipEnabled())
            options.add(new Option("--gzip"));
        return options;
    }

    protected List getSelectedUserRoleOptions()
    {
        return (List)userRoleOptions.values().stream()
            .filter(OptionButton::getSelected)
            .map(OptionButton::createPreference)
            .collect(Collectors.toList());
    }

    protected List getSelectedOplogOptions()
    {
        return (List)oplogOptions.values().stream()
            .filter(OptionButton::getSelected)
            .map(OptionButton::createPreference)
            .collect(Collectors.toList());
    }

    /**
     * getContext() must return a task, because getFirstUnit is called on it without a null check.
     * A null first unit leaves every option unselected and produces no warning.
     */
    protected final Composite createOptionsPanel(Composite parent)
    {
        Composite grpOptions = new Composite(parent, SWT.NONE);
        grpOptions.setLayout(LayoutBuilder.builder().columns(1)
                                 .spacing(0, 0).margins(0, 0, 0, 0).create());

        Map knownOptionMap = new HashMap<>();
        ExportConfig config = getContext().getFirstUnit();
        if (config != null)
        {
            for (Option option : config.getOptions().getOptions())
            {
                knownOptionMap.put(option.getName(), option);
            }
        }

        allOptions().forEach(w ->
        {
            w.buildButton(grpOptions, false);
            // remove both tests for and consumes the saved entry, so whatever stays in the map
            // afterwards had no matching button. Example: saved --drop and --foo selects the drop
            // box and leaves --foo for the warning.
            w.setSelected(knownOptionMap.remove(w.getId()) != null);
        });

        // These saved names are taken out of the leftover set, so they never appear in the
        // unsupported-options warning.
        knownOptionMap.remove("--db");
        knownOptionMap.remove("--collection");
        knownOptionMap.remove("--gzip");
        knownOptionMap.remove("--archive");

        if (knownOptionMap.size() > 0)
        {
            final StringBuilder message = new StringBuilder();
            message.append(
                "The following previously selected options are not supported by the mongorestore that is ");
            message.append("currently configured for Studio 3T. They will not be part of the import when it is run:\n");

            // The map is a plain HashMap, so the listed options need not follow their saved order;
            // each line shows the name, plus its argument when it has one.
            for (Object option : knownOptionMap.values())
            {
                Option o = (Option) option;
                message.append('\n');
                message.append(o.getName());
                if (o.hasArgument())
                {
                    message.append(" ");
                    message.append(o.getArgument());
                }
            }

            // Deferred with asyncExec so the dialog opens after the current event processing
            // finishes. The panel or its shell may be disposed by then, hence the check.
            getDisplay().asyncExec(() ->
            {
                if (isDisposed() || getShell().isDisposed()) return;
                Dialogs.openWarning(getShell(), "Unsupported Options", message.toString());
            });
        }

        return grpOptions;
    }

    protected abstract BsonImportTask getContext();

    @Override
    public void onTaskChanged()
    {
        markModified();
    }

    /**
     * Appends '*' to the tab title only once, because modified stays true afterwards; if the title
     * tab is disposed, nothing changes and modified stays false.
     */
    protected void markModified()
    {
        if (markModifiedEnabled && !modified)
        {
            if (titleText.isDisposed()) return;
            modified = true;
            String editedTitle = titleText.getText() + "*";
            titleText.setText(editedTitle);
        }
    }

    @Override
    public boolean isReady()
    {
        if (!modified) return true;

        // Brings this panel's tab to the front so the unsaved-changes dialog appears over the task
        // it concerns.
        SwtUtils.selectTabOf(this);
        final UnsavedChangesDialog dialog = new UnsavedChangesDialog(getShell(), dirtyContext);
        // OK counts as ready; any other result returns whether modified has since been cleared.
        if (dialog.open() == IDialogConstants.OK_ID) return true;
        return !modified;
    }

    @Override
    public boolean confirmClose(boolean readyOnly)
    {
        // readyOnly is ignored; closing is allowed exactly when isReady allows it.
        return isReady();
    }
}
