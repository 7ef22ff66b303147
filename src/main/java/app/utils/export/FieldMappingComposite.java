package app.utils.export;

import java.util.Arrays;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.DocumentNode;
import app.utils.export.formatoptions.SqlOptions;
import app.veltavio.schema.SqlType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Table of the exported fields with the SQL column each one is written to: the column name and the
 * column type can be edited in place. Edits go straight into the SQL options' field mappings.
 */
public class FieldMappingComposite extends Composite {

    /**
     * Not final: setSqlOptions swaps it, and every label, editor and refresh reads the current
     * value.
     */
    private SqlOptions sqlOptions;
    private final TableViewer viewer;

    public FieldMappingComposite(Composite parent, SqlOptions sqlOptions) {
        super(parent, SWT.NONE);
        this.sqlOptions = sqlOptions;
        setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(1).create());
        setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        viewer.getTable().setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
        viewer.setContentProvider(ArrayContentProvider.getInstance());

        TableViewerColumn fieldColumn = new TableViewerColumn(viewer, SWT.NONE);
        fieldColumn.getColumn().setText("Field");
        fieldColumn.getColumn().setWidth(200);
        fieldColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                // Every element is cast to DocumentNode, so the viewer input must hold only
                // DocumentNode values.
                return ((DocumentNode) element).getPath();
            }
        });

        TableViewerColumn nameColumn = new TableViewerColumn(viewer, SWT.NONE);
        nameColumn.getColumn().setText("SQL Column");
        nameColumn.getColumn().setWidth(200);
        nameColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return mappingOf(element).name;
            }
        });
        nameColumn.setEditingSupport(new EditingSupport(viewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                // A new text editor is built for each edit.
                return new TextCellEditor(viewer.getTable());
            }

            @Override
            protected boolean canEdit(Object element) {
                return true;
            }

            @Override
            protected Object getValue(Object element) {
                return mappingOf(element).name;
            }

            @Override
            protected void setValue(Object element, Object value) {
                // Blank or whitespace-only input is ignored and the old column name stays; other
                // names are stored trimmed, so "  age " becomes "age".
                String name = String.valueOf(value).trim();
                if (!name.isEmpty()) {
                    mappingOf(element).name = name;
                    // Updates only this row, so its label shows the new value.
                    viewer.update(element, null);
                }
            }
        });

        TableViewerColumn typeColumn = new TableViewerColumn(viewer, SWT.NONE);
        typeColumn.getColumn().setText("SQL Type");
        typeColumn.getColumn().setWidth(150);
        typeColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return typeText(mappingOf(element).type);
            }
        });
        typeColumn.setEditingSupport(new EditingSupport(viewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                // READ_ONLY limits the choice to the SqlType constants; free text cannot be typed.
                ComboBoxViewerCellEditor editor = new ComboBoxViewerCellEditor(viewer.getTable(), SWT.READ_ONLY);
                editor.setContentProvider(ArrayContentProvider.getInstance());
                editor.setLabelProvider(new LabelProvider() {
                    @Override
                    public String getText(Object type) {
                        return typeText((SqlType) type);
                    }
                });
                // Offers every SqlType constant, in declaration order.
                editor.setInput(Arrays.asList(SqlType.values()));
                return editor;
            }

            @Override
            protected boolean canEdit(Object element) {
                return true;
            }

            @Override
            protected Object getValue(Object element) {
                return mappingOf(element).type;
            }

            @Override
            protected void setValue(Object element, Object value) {
                // A value that is not an SqlType, such as null when nothing is picked, leaves the
                // mapping unchanged.
                if (value instanceof SqlType) {
                    mappingOf(element).type = (SqlType) value;
                    viewer.update(element, null);
                }
            }
        });
        // Fills the table once all three columns exist.
        refresh();
    }

    private SqlColumnMapping mappingOf(Object element) {
        // The mappings live in the SQL options, so edits change the options directly; the table
        // keeps no copy.
        return sqlOptions.getFieldMapping((DocumentNode) element);
    }

    private String typeText(SqlType type) {
        // Type names depend on the options' SQL format; a null type shows as empty text.
        return type == null ? "" : type.toNativeDisplayString(sqlOptions.getSqlFormat());
    }

    public void setSqlOptions(SqlOptions sqlOptions) {
        // Does not reload the table; call refresh to show the fields of the new options.
        this.sqlOptions = sqlOptions;
    }

    /**
     * Shows the fields currently selected in the SQL options.
     */
    public void refresh() {
        // Calls after the table is disposed do nothing.
        if (!viewer.getTable().isDisposed()) {
            viewer.setInput(sqlOptions.selectedFields);
            viewer.refresh();
        }
    }
}
