/*
 * Works out which view actions are offered for the current selection and column. buildOptions
 * starts from the table's read-only setting. For one selected row it sorts the cell into a field
 * value, an array element or a document cell and applies the matching flag group. It then narrows
 * or widens flags by explicit table type, value type, embedded-field state, parent table, internal
 * and nested-id columns, hidden columns and array context. Later steps overwrite earlier ones, so
 * their order decides the result.
 */
package app.utils.docsview.tableview;

import java.util.List;
import java.util.Optional;

import app.utils.docsview.DocsTableViewState;
import app.utils.docsview.DocsViewFeature;
import app.utils.docsview.DocsViewFeatures;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Works out which document view features apply to the selected rows and column.
 *
 */
final class ColumnOptionsBuilder {

    /**
     * Base group used by every per-cell group below before it adds its own flags.
     */
    private void applyBaseFlags(DocsViewFeatures options) {
        options.setAddDoc(true);
        options.setDeleteDoc(true);
        options.setViewJson(true);
        options.setEditJson(true);
        options.setPasteDocument(true);
        options.setRefresh(true);
        options.setRefreshDoc(true);
        options.setUpdateRemoveDialog(true);
        options.setExportDocs(true);
        options.setImport(true);
    }

    private void applyScalarFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setAddColumn(true);
        options.setCopyValue(true);
    }

    private void applyObjectFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setAddColumn(true);
        options.setCopyValue(true);
    }

    private void applyArrayFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setAddColumn(true);
        options.setCopyValue(true);
    }

    private void applyEmbeddedFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setAddColumn(true);
        options.setCopyValue(true);
    }

    private void applyBinaryFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setAddElement(true);
        options.setCopyValue(true);
    }

    /**
     * Field context with no cell value: adds column and new-value actions.
     */
    private void applyMissingValueFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setAddColumn(true);
        options.setAddNewValue(true);
    }

    /**
     * Array or document context with no value: only adding an element is offered beyond the base.
     */
    private void applyNullFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setAddElement(true);
    }

    /**
     * Existing field value: edit, rename, copy and remove the field.
     */
    private void applyDocumentFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setAddColumn(true);
        options.setEditValue(true);
        options.setRenameKey(true);
        options.setCopyValue(true);
        options.setRemoveField(true);
    }

    /**
     * Array element value: edit, copy, remove or add elements.
     */
    private void applyArrayDocumentFlags(DocsViewFeatures options) {
        applyBaseFlags(options);
        options.setEditValue(true);
        options.setRemoveElement(true);
        options.setAddElement(true);
        options.setCopyValue(true);
    }

    /**
     * Applied only when the table has a parent, offering a step back out.
     */
    private void applySelectFlags(DocsViewFeatures options) {
        options.setStepOut(true);
    }

    /**
     * Applied only when the table reports the selected value as a container.
     */
    private void applyEditFlags(DocsViewFeatures options) {
        options.setStepInto(true);
        options.setStepIntoIndividually(true);
    }

    private void applyDbRefFlags(DocsViewFeatures options) {
        options.setFollowId(true);
    }

    private void applyBinaryValueFlags(DocsViewFeatures options) {
        options.setBinaryField(true);
    }

    DocsViewFeatures buildOptions(TableViewModel table, DocsTableColumn column,
                                  List selected,
                                  DocsTableViewState viewState, ArrayNode documentContext) {

        // Constructed with the read-only setting; the flags set below are added on top of that.
        DocsViewFeatures options = new DocsViewFeatures(table.getOptions().isReadOnly());

        // Export needs at least one selected row; an empty selection skips all per-cell logic.
        options.setExportDocs(selected.size() > 0);
        options.setRefresh(true);

        // Several rows offer only bulk remove and copy, and no cell is examined.
        if (selected.size() > 1) {
            options.setRemoveMultiple(true);
            options.setCopyMultiple(true);

        } else if (selected.size() == 1) {

            FieldEntry row = (FieldEntry) selected.get(0);

            boolean documentCell = false;
            boolean arrayCell = false;
            // A row without a field cannot supply a document, so the numeric-name check below is
            // skipped.
            boolean selectedRowEmpty = row.getField() == null;

            DocumentNode value = (DocumentNode) Optional.ofNullable(column)
                    .flatMap(p -> p.findCell(row))
                    .orElse(null);

            // A value in a data column is an array cell exactly when the value is an array child;
            // documentCell stays false.
            if (value != null && column != null && column.getColumnKind().isDataColumn()) {
                arrayCell = value.isArrayChild();
            } else {
                // no data column value was selected
                documentCell = table.getPath().getType() == FieldType.ARRAY;
                boolean showIndex = false;
                if (!selectedRowEmpty && column != null) {
                    Optional document = column.findDocument(row);
                    if (document.isPresent()) {
                        try {
                            // a numeric column name marks an array element
                            Integer.parseInt(column.getPath().getName());
                            arrayCell = true;
                            showIndex = true;
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                if (!showIndex) {
                    // no cell value selected
                    if (table.isShowIndexColumn()) {
                        // With an index column shown, no column, a non-data column or an
                        // array-value column makes a document cell.
                        documentCell = column == null
                                || !column.getColumnKind().isDataColumn()
                                || column.getColumnKind().isArrayValueColumn();
                    } else if (column != null
                            && column.getColumnKind().isDataColumn()
                            && column.getColumnKind().isArrayValueColumn()) {
                        documentCell = true;
                    }
                }
            }
            // Neither array nor document cell means a plain field, with or without a value.
            if (!arrayCell && !documentCell) {
                if (value == null) {
                    applyMissingValueFlags(options);
                } else {
                    applyDocumentFlags(options);
                     if (table.isContainer(value)) {
                         applyEditFlags(options);
                     }
                }
                // An explicit table type other than OBJECT strips edit and remove actions.
                if ((Boolean) table.getExplicitType().map(f -> f != FieldType.OBJECT).orElse(false)) {
                    clearSharedFlags(options);
                }
            } else {
                if (value == null) {
                    applyNullFlags(options);
                } else {
                    applyArrayDocumentFlags(options);
                    if (table.isContainer(value)) {
                        applyEditFlags(options);
                    }
                }
                // For array and document cells, the strip applies when the explicit type is
                // anything but ARRAY.
                if ((Boolean) table.getExplicitType().map(f -> f != FieldType.ARRAY).orElse(false)) {
                    clearSharedFlags(options);
                }
            }

            if (value != null) {
                // Only these types add actions; object ids count as links only in data columns.
                switch (value.getType()) {
                    case BINARY:
                        applyBinaryValueFlags(options);
                        break;
                    case DBREF:
                        applyDbRefFlags(options);
                        break;
                    case OBJECT_ID:
                        if (column != null && column.getColumnKind().isDataColumn()) {
                            applyDbRefFlags(options);
                        }
                        break;
                }
            }

        }

        // The toggle offers the opposite of the current state: hide when expanded, show when
        // collapsed.
        if (column != null) {
            if (viewState.isExpandEmbeddedFields(table, column)) {
                options.setEmbeddedField(DocsViewFeature.COLLECTION_HIDE_EMBEDDED_FIELDS);
            } else {
                options.setEmbeddedField(DocsViewFeature.COLLECTION_SHOW_EMBEDDED_FIELDS);
            }
        }

        if (table.hasParent()) {
            applySelectFlags(options);
        }

        if (column != null) {

            // Internal columns lose every edit action, but regain add-element when an array
            // context exists.
            if (column.isInternal()) {
                // remove all the edit fields
                options.setEditValue(false);
                options.setRenameKey(false);
                options.setRemoveField(false);
                options.setRemoveElement(false);
                options.setAddNewValue(false);

                if (documentContext != null) {
                    options.setAddElement(true);
                }

                // The document-id column never steps into; a nested one also loses the
                // embedded-field toggle.
                if (column.isDocumentIdColumn()) {
                    options.setStepInto(false);
                    options.setStepIntoIndividually(false);
                    if (column.isNestedIdColumn()) {
                        options.setEmbeddedField(null);
                    }
                } else if (!column.isNestedIdColumn() && column.getTable().getQuery().isPresent()) {
                    options.setStepInto(false);
                    options.setStepIntoIndividually(false);
                }

            }

            // Nested id columns cannot add keys or columns.
            if (column.isNestedIdColumn()) {
                options.setAddKey(false);
                options.setAddColumn(false);
            }

            // Hidden columns lose copy, links, binary access, edits, stepping and the embedded
            // toggle.
            if (viewState.isHidden(column)) {
                applyHiddenFlags(options);
            }

        }

        // Without an array context, add-element is always off, overriding every earlier setting.
        if (documentContext == null) {
            options.setAddElement(false);
        }

        return options;
    }

    private void applyHiddenFlags(DocsViewFeatures options) {
        options.setCopyValue(false);
        options.setRemoveElement(false);
        options.setBinaryField(false);
        options.setFollowId(false);
        clearSharedFlags(options);
        clearEditFlags(options);
    }

    private void clearEditFlags(DocsViewFeatures options) {
        options.setStepInto(false);
        options.setStepIntoIndividually(false);
        options.setEmbeddedField(null);
    }

    /**
     * Also clears bulk removal, so an explicit-type mismatch disables it too.
     */
    private void clearSharedFlags(DocsViewFeatures options) {
        options.setEditValue(false);
        options.setRenameKey(false);
        options.setRemoveField(false);
        options.setRemoveElement(false);
        options.setRemoveMultiple(false);
        options.setAddNewValue(false);
    }

}
