/*
 * Holds the database and collection tree for a BSON folder import. Its nodes are rebuilt from the
 * owner's parsed dump files whenever the folder key changes, and ImportTreeView displays and edits
 * that same list. The query methods turn check states and renamed targets into the selections and
 * validation messages that BsonImportPanel uses to build its import units. Check states are
 * TriState, with MIDDLE marking a database whose collections are only partly selected.
 */
package t3.utils.export.bsonimport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.utils.NameValidator;
import app.utils.TriState;
import app.utils.export.CollectionNode;
import app.utils.export.DatabaseNode;
import app.utils.export.DumpFile;
import app.utils.export.NamespaceItem;
import app.utils.export.ImportTreeView;
import app.utils.export.ImportNode;
import app.utils.export.formatoptions.Namespace;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class SourceTreePanel extends Composite {
    final BsonImportPanel owner;

    /**
     * Folder path the nodes were last built for; null until the first refresh.
     */
    protected String filterKey = null;
    protected ImportTreeView treeViewer;
    /**
     * Shared with the tree viewer, so it is cleared and refilled in place, never replaced.
     */
    protected final List<DatabaseNode> nodes = new ArrayList<>();

    SourceTreePanel(BsonImportPanel owner, Composite parent) {
        super(parent, SWT.NONE);

        this.owner = owner;

        this.setLayout(LayoutBuilder.fillDefaults().numColumns(1).spacing(0, 0).extendedMargins(0, 0, 0, 0).create());

        createContent(this);
    }

    /**
     * Rebuilds the nodes for a folder, doing nothing when the folder equals filterKey, even when a
     * reset is requested. Without a reset every node starts checked. With a reset nodes start
     * unchecked, and the owner's saved namespaces decide what is checked and renamed.
     */
    protected void applyFilter(String filter, boolean resetSelection) {
        if (Objects.equals(filter, this.filterKey)) {
            return;
        }

        // Read before clearing, so only the first build expands the tree.
        boolean firstLoad = this.nodes.isEmpty();

        this.nodes.clear();

        this.filterKey = filter;

        // Only collection dump files become nodes; other dump files are skipped here.
        List<DumpFile> ofs = this.owner.sourceNodes.stream()
                .filter(NamespaceItem::isCollection)
                .collect(Collectors.toList());

        Map<String, DatabaseNode> dbNodes = new LinkedHashMap<>();

        // Distinct name and path pairs, in file order, each give one database node keyed by name.
        ofs.stream()
                .map(o -> new Pair<>(o.getDatabaseName(), o.getDatabasePath()))
                .collect(Collectors.toCollection(LinkedHashSet::new))
        .forEach(p -> {
            dbNodes.put(
                    p.getFirst(),
                    new DatabaseNode(
                            p.getFirst(),
                            resetSelection ? TriState.FALSE : TriState.TRUE,
                            p.getSecond()
                    )
            );
        });

        // Each collection node is created with its database node as parent; this method does not
        // keep the result.
        ofs.forEach(of -> new CollectionNode(
                of.getCollectionName(),
                dbNodes.get(of.getDatabaseName()),
                of.getPath(),
                resetSelection ? TriState.FALSE : TriState.TRUE
        ));

        if (resetSelection) {
            Map<String, Namespace> selectedNamespaces = this.owner.collectFormatOptions();

            for (DatabaseNode tn : dbNodes.values()) {
                int selCount = 0;
                List<CollectionNode> colChildren = (List) tn.getChildren();
                for (CollectionNode cn : colChildren) {
                    // Saved entries are keyed by original names and removed when matched, so what
                    // remains afterwards are saved collections the folder no longer has.
                    Namespace per = selectedNamespaces.remove(
                            tn.getOriginalName() +"."+ cn.getOriginalName()
                    );
                    if (per != null) {
                        ++selCount;
                        cn.setChecked(TriState.TRUE);
                        cn.setName(per.getTargetCollection());
                        if (!per.getTargetDatabase().equals(tn.getName())) {
                            tn.setName(per.getTargetDatabase());
                        }
                    }
                }

                // For example 3 of 3 matched gives TRUE, 1 of 3 gives MIDDLE and 0 of 3 gives
                // FALSE; a database with no collections counts as fully matched.
                if (selCount == colChildren.size()) {
                    tn.setChecked(TriState.TRUE);
                }
                else if (selCount > 0) {
                    tn.setChecked(TriState.MIDDLE);
                }
                else {
                    tn.setChecked(TriState.FALSE);
                }
            }

            if (selectedNamespaces.size() > 0) {
                StringBuilder missing = new StringBuilder();
                missing.append(
                        "The following previously selected collections can no longer be found in the "
                        +"specified BSON dump folder. They will not be part of the import when it is run:\n"
                );

                for (Namespace per : selectedNamespaces.values()) {
                    missing.append('\n');
                    missing.append(per.toString());
                }

                // Shown later, and only if the panel and its shell still exist.
                this.getDisplay().asyncExec(() -> {
                    if (!this.isDisposed() && !this.getShell().isDisposed()) {
                        Dialogs.openWarning(getShell(), "Missing Collections", missing.toString());
                    }
                });
            }
        }

        this.nodes.addAll(dbNodes.values());

        if (firstLoad) {
            this.treeViewer.expandAll();
        }

        this.treeViewer.refresh();
    }

    /**
     * True when every database and collection is checked TRUE under its original name; an empty
     * tree also yields true.
     */
    public boolean allSelectedValid() {
        return this.nodes.stream()
                .flatMap(dn -> Stream.concat(Stream.of(dn), dn.getChildren().stream()))
                .allMatch(tn -> tn.getChecked().equals(TriState.TRUE) && tn.isUnchanged());
    }

    /**
     * Counts both TRUE and MIDDLE collections as selected.
     */
    public Stream<CollectionNode> selectedCollections() {
        return this.nodes.stream()
                .flatMap(dn -> dn.getChildren().stream().map(CollectionNode.class::cast))
                .filter(cn -> !cn.getChecked().equals(TriState.FALSE));
    }

    /**
     * Databases that can be imported whole: fully checked and unrenamed, with all children
     * unrenamed.
     */
    public Stream<DatabaseNode> selectedDatabases() {
        return this.nodes.stream()
                .filter(dn -> dn.getChecked().equals(TriState.TRUE))
                .filter(ImportNode::isUnchanged)
                .filter(ImportNode::allChildrenUnchanged);
    }

    /**
     * Returns those databases plus the selected collections of all other databases, so no
     * collection appears twice. For example with shop whole and only err checked in logs, the
     * result is shop followed by logs.err.
     */
    protected Stream<ImportNode> selectedNodes() {
        List<DatabaseNode> dbList = this.selectedDatabases()
                .collect(Collectors.toList());

        return Stream.concat(
                dbList.stream(),
                this.selectedCollections()
                        .filter(cn -> !dbList.contains(cn.getParent()))
        );
    }

    public boolean hasCollections() {
        return this.selectedCollections().findFirst().isPresent();
    }

    /**
     * Returns the first problem found, in this order: nothing selected, invalid renamed database
     * names, invalid renamed collection names, duplicate targets; an empty string when there is
     * none.
     */
    public String getValidationError() {
        if (!this.hasCollections()) {
            return "At least one collection must be included into the import";
        }

        List dbInvalids = (List) this.nodes.stream()
                .filter(dn -> !dn.getChecked().equals(TriState.FALSE))
                .filter(dn -> !dn.isUnchanged())
                .map(ImportNode::getName)
                .filter(n -> !NameValidator.validateDatabaseName(n).isEmpty())
                .collect(Collectors.toList());

        if (dbInvalids.size() > 1) {
            return "The following database names are invalid: "+ String.join(", ", dbInvalids);
        }
        else if (dbInvalids.size() == 1) {
            return "Database name "+ dbInvalids.get(0) +" is invalid";
        }

        List colInvalids = (List) this.selectedCollections()
                .filter(cn -> !cn.isUnchanged())
                .filter(cn -> !NameValidator.validateCollectionName(cn.getName()).isEmpty())
                .map(CollectionNode::toString)
                .collect(Collectors.toList());

        if (colInvalids.size() > 1) {
            return "The following collection names are invalid: "+ String.join(", ", colInvalids);
        }
        else if (colInvalids.size() == 1) {
            return "Collection name "+ colInvalids.get(0) +" is invalid";
        }

        Optional<String> duplicates = this.findDuplicateTargets(
                this.selectedCollections()
                        .map(ImportNode::toExportItem)
        );

        return duplicates.orElse("");
    }

    /**
     * Checks the specified stream of namespaces for duplicate targets
     *
     * @param namespaces the stream to check
     * @return if no duplicates exist, an empty Optional; otherwise a populated Optional with the new line
     * separated list of duplicates
     */
    private Optional<String> findDuplicateTargets(Stream<NamespaceItem> namespaces) {
        Set<Pair<String, String>> seen = new HashSet<>();
        StringBuilder duplicates = new StringBuilder();

        // Only fully checked collections count. Each repeat of a target adds one line, so a.x and
        // b.x both renamed to c.x yield a single tab-indented c.x line.
        namespaces.filter(NamespaceItem::isCollection)
                .filter(ns -> ns.getChecked() == TriState.TRUE)
                .forEach(ns -> {
                    Pair<String, String> target = new Pair<>(ns.getEditedDatabaseName(), ns.getEditedCollectionName());
                    if (seen.contains(target)) {
                        duplicates.append("\t"+ target.getFirst() +"."+ target.getSecond() +"\n");
                    }
                    else {
                        seen.add(target);
                    }
                });
        if (duplicates.length() > 0) {
            return Optional.of("Duplicate target(s):\n"+ duplicates.toString());
        }

        return Optional.empty();
    }

    protected void createContent(Composite parent) {
        this.createTree(parent);
    }

    protected void createTree(Composite parent) {
        // The tree displays this.nodes directly with checkboxes, and any node change marks the
        // owner modified.
        this.treeViewer = ImportTreeView.create(
                parent,
                SWT.CHECK,
                this.nodes
        );
        this.treeViewer.setLayoutData(
                GridDataBuilder.fillDefaults()
                        .grab(true, true)
                        .create()
        );
        this.treeViewer.setNameHeader("Available Databases && Collections");
        this.treeViewer.addNodeChangeListener(tn -> this.owner.markModified());
    }

    /**
     * Uses the owner's current folder as the filter key.
     */
    public void refresh(boolean resetSelection) {
        this.applyFilter(this.owner.label, resetSelection);
    }
}
