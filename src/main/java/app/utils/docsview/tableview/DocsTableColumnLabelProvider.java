/*
 * Supplies the text, icon, colours, font and tooltip for one column's cells in the documents
 * table. Each row is a FieldEntry. The Object-based overrides at the bottom cast their element to
 * FieldEntry and delegate to the matching getCell method. Most methods first look up the row's
 * node in this column through column.findCell, and a null entry gives empty text or null.
 * Foreground colour prefers a ColorProvider attached to the node's root document and otherwise
 * uses a per-type colour that the application settings can switch off.
 */
package app.utils.docsview.tableview;

import java.util.EnumSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

import app.utils.ColorUtils;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import app.utils.docsview.DocsTableViewState;
import app.utils.docsview.IconProvider;
import app.utils.document.ColorProvider;
import app.utils.document.DiffType;
import app.utils.document.DocumentNode;
import app.utils.document.RootDocument;
import app.utils.document.FieldType;
import t3.utils.settings.AppSettings;
import t3.utils.tablecolumns.TableColumnLabelProvider;

class DocsTableColumnLabelProvider implements TableColumnLabelProvider
{
    final DocsTableViewState state;
    final DocsTableColumn column;
    final DocsTableView view;

    DocsTableColumnLabelProvider (final DocsTableView view, final DocsTableViewState state, final DocsTableColumn column)
    {
        this.view = view;
        this.state = state;
        this.column = column;
    }

    /**
     * Returns empty text for a null entry, a hidden column or a one-sided diff row. When the
     * column has no node for the row, the column's cell name is shown in its place. Otherwise the
     * node's display string is truncated through TextUtils.truncateWithRemainder with a limit of
     * 256.
     */
    public String getCellText (FieldEntry entry)
    {
        if (entry == null)
            return "";

        if (state.isHidden(column))
            return "";

        // EnumSet.contains returns false for null, so an entry with no match mode falls through to
        // the normal path instead of being blanked.
        if (
                EnumSet.of(DiffType.SOURCE_ONLY_TARGET_SIDE, DiffType.TARGET_ONLY_SOURCE_SIDE)
                        .contains(entry.getField().getMatchMode())
        )
        {
            return "";
        }

        DocumentNode node = column.findCell (entry).orElse(null);
        if (node == null)
            return column.getCellName (entry);

        return TextUtils.truncateWithRemainder(view.fieldFactory.getNodeDisplay(node),256);
    }

    /**
     * The settings flag and view.ignoreSelection are checked before the entry itself, so a null
     * entry is harmless whichever way they are set.
     */
    public Image getCellImage (FieldEntry entry)
    {
        boolean showTypeIcons = AppSettings.getInstance ().isShowTypeIconsTableView ();
        if (view.ignoreSelection || !showTypeIcons)
            return null;

        if (entry == null)
            return null;

        if (state.isHidden(column))
            return null;

        // The node's own type wins; if the column has no node for this row, the column's declared
        // cell type is used, and if that is empty no icon is drawn.
        FieldType type = column.findCell (entry).map(node -> node.getType()).orElseGet(() -> column.getCellType (entry).orElse(null));
        if (type == null)
            return null;

        return IconProvider.getTypeIcon(type);
    }

    /**
     * Unlike text and icons, the background is not cleared for hidden columns, so row highlighting
     * still reaches them.
     */
    public Color getCellBackground(FieldEntry entry)
    {
        if (entry == null)
            return null;

        // flagged fields get a distinct color
        if (entry.getField().isFlagged())
            return view.getDisplay().getSystemColor(SWT.COLOR_YELLOW);

        Color color = null;
        // A null match mode leaves the colour null, which means the default background.
        if (null != entry.getField().getMatchMode ())
            color = entry.getField().getMatchMode().getSyncColour ();

        return color;
    }

    public Color getCellForeground(FieldEntry entry)
    {
        if (entry == null)
            return null;

        // With no node or no root document there is nothing to colour, so the default foreground
        // is used.
        DocumentNode node = column.findCell (entry).orElse(null);
        if (node == null)
            return null;

        RootDocument root = node.getRoot ();
        if (root == null)
            return null;

        // A colour from a ColorProvider attached to the root document takes precedence over the
        // per-type colour.
        return root.findAttachment(ColorProvider.class).map(provider -> provider.getColor()).orElse(getTypeColor(entry));
    }

    /**
     * Turns the type of this column's cell into a Color through the configured per-type colour, or
     * null when type colours are disabled, selection is ignored or the column is hidden.
     */
    private Color getTypeColor(FieldEntry entry)
    {
        boolean showTypeColors = AppSettings.getInstance ().isShowTypeColorsTableView ();
        if (view.ignoreSelection || !showTypeColors)
            return null;

        if (state.isHidden(column))
            return null;

        FieldType type = column.findCell (entry).map(node -> node.getType()).orElseGet(() -> column.getCellType (entry).orElse(null));
        if (type == null)
            return null;

        // ColorUtils.toColor builds the colour on the shell's display from the setting stored for
        // this field type.
        return ColorUtils.toColor(view.getShell().getDisplay(),AppSettings.getInstance ().getTypeColor(type));
    }

    /**
     * Bold is used only for columns that are not data columns, or for internal data columns, and
     * never on macOS.
     */
    public Font getCellFont(FieldEntry entry)
    {
        if (entry == null)
            return null;

        // plain data columns use the default font
        if (column.getColumnKind ().isDataColumn() && !column.isInternal())
            return null;

        if (OperatingSystem.isMac())
            return null;

        return view.boldFont;
    }

    /**
     * Only nodes of type OBJECT_ID get a tooltip, built by the field factory from the node's
     * value; all others get none.
     */
    public String getTooltip (FieldEntry entry)
    {
        if (entry == null)
            return null;

        DocumentNode node = column.findCell (entry).orElse(null);
        if (node == null)
            return null;

        if (node.getType() == FieldType.OBJECT_ID)
            return view.fieldFactory.getObjectIdTooltip(node.getValue());

        return null;
    }

    /**
     * These overrides cast their element to FieldEntry, so the viewer must hold FieldEntry rows or
     * the cast throws ClassCastException.
     */
    @Override
    public String getToolTipText (Object element)
    {
        return getTooltip ((FieldEntry) element);
    }

    @Override
    public Font getFont (Object element)
    {
        return getCellFont ((FieldEntry) element);
    }

    @Override
    public Color getForeground(Object element)
    {
        return getCellForeground((FieldEntry)element);
    }

    @Override
    public Color getBackground(Object element)
    {
        return getCellBackground((FieldEntry)element);
    }

    @Override
    public Image getImage(Object element)
    {
        return getCellImage((FieldEntry)element);
    }

    @Override
    public String getText(Object element)
    {
        return getCellText((FieldEntry)element);
    }
}
