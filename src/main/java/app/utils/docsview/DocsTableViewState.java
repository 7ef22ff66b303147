/*
 * Keeps per-column display settings for a documents table and turns them to and from XML through
 * XStream. A column's settings are its width, its hidden flag and, per document path, whether
 * embedded fields are expanded. Column entries are created on first access by any getter or
 * setter, keyed by a ColumnKey built from the column. Each column entry holds its own map of level
 * entries keyed by DocPath. Both maps are ConcurrentHashMaps holding plain public fields, and
 * isDefault on columns and levels tells whether a stored entry still matches a fresh one.
 */
package app.utils.docsview;

import com.thoughtworks.xstream.XStream;

import java.util.concurrent.ConcurrentHashMap;

import app.utils.Tag2;
import app.utils.XmlUtils;
import app.utils.docsview.tableview.TableViewModel;
import app.utils.docsview.tableview.DocsTableColumn;
import t3.utils.ui.SwtUtils;

public final class DocsTableViewState {
    /**
     * Per-path setting inside one column; a fresh entry has embedded fields collapsed.
     */
    static class LevelState implements Tag2 {
        public boolean expandEmbeddedFields = false;

        LevelState() {
        }

        /**
         * Only the expand flag counts, so an entry is default exactly when it is collapsed.
         */
        public boolean isDefault() {
            if (this.expandEmbeddedFields) {
                return false;
            }

            return true;
        }
    }

    static class ColumnState implements Tag2 {
        /**
         * Keyed by the DocPath a TableViewModel reports, so each nesting level under the same
         * column keeps its own expand flag.
         */
        final ConcurrentHashMap<DocPath, LevelState> levelStates = new ConcurrentHashMap<>();
        /**
         * isDefault compares width with this value, so setting a width back to the default makes
         * the column count as default again.
         */
        public final transient int defaultColumnWidth;
        public int width;
        public boolean isHidden;

        public ColumnState(int defaultColumnWidth) {
            this.width = defaultColumnWidth;
            this.defaultColumnWidth = defaultColumnWidth;
        }

        /**
         * A column is default only if its width equals the default, it is shown and each level
         * entry is default; with no level entries allMatch gives true.
         */
        public boolean isDefault() {
            if (this.width != this.defaultColumnWidth) {
                return false;
            }
            if (this.isHidden) {
                return false;
            }
            return this.levelStates.values().stream().allMatch(LevelState::isDefault);
        }
    }

    public final transient int defaultColumnWidth;
    public final transient int defaultRowHeight;
    final ConcurrentHashMap<ColumnKey, ColumnState> columnStates = new ConcurrentHashMap<>();

    public DocsTableViewState(int defaultColumnWidth, int defaultRowHeight) {
        this.defaultColumnWidth = defaultColumnWidth;
        this.defaultRowHeight = defaultRowHeight;
    }

    /**
     * Uses display-scaled values from SwtUtils for the default column width and row height.
     */
    public DocsTableViewState() {
        this(SwtUtils.scaleX(125), SwtUtils.scaleX(10));
    }

    public static void registerConverters(XStream xStream) {
        xStream.registerConverter(new StateConverter());
        xStream.aliasType("DocsTableViewState", DocsTableViewState.class);
    }

    public void unhideAllColumns() {
        for (ColumnState state : this.columnStates.values()) {
            state.isHidden = false;
        }
    }

    /**
     * Any failure while reading, such as malformed XML or a root of another type failing the cast,
     * yields a fresh state with default sizes instead of an exception.
     */
    public static DocsTableViewState deserialize(String state) {
        try {
            return (DocsTableViewState) XmlUtils.createXStream().fromXML(state);
        }
        catch (Exception e) {
            return new DocsTableViewState();
        }
    }

    public String serialize() {
        return XmlUtils.createXStream().toXML(this);
    }

    /**
     * Getters also create entries, so calling getWidth or isHidden on a fresh state makes this
     * return false.
     */
    public boolean isEmpty() {
        return this.columnStates.isEmpty();
    }

    public void clear() {
        this.columnStates.clear();
    }

    // Level states are created on first access and kept per column
    private LevelState getLevelState(TableViewModel path, DocsTableColumn column) {
        ColumnState columnState = this.getColumnState(column);
        // compute keeps an existing entry and creates a missing one as one atomic step per key, so
        // two threads asking for the same path get the same LevelState.
        return (LevelState) columnState.levelStates.compute(path.getPath(), (key, state) -> {
            if (state != null) {
                return state;
            }
            return new LevelState();
        });
    }

    private ColumnState getColumnState(DocsTableColumn column) {
        // New columns start at this state's defaultColumnWidth; with the no-argument constructor
        // that is SwtUtils.scaleX(125).
        return (ColumnState) this.columnStates.compute(new ColumnKey(column), (key, state) -> {
            if (state != null) {
                return state;
            }
            return new ColumnState(this.defaultColumnWidth);
        });
    }

    public int getWidth(DocsTableColumn column) {
        return this.getColumnState(column).width;
    }

    public void setWidth(DocsTableColumn column, int width) {
        this.getColumnState(column).width = width;
    }

    public boolean isHidden(DocsTableColumn column) {
        return this.getColumnState(column).isHidden;
    }

    public void showColumn(DocsTableColumn column) {
        this.getColumnState(column).isHidden = false;
    }

    public void hideColumn(DocsTableColumn column) {
        this.getColumnState(column).isHidden = true;
    }

    /**
     * Only existing entries are touched; paths never accessed already read as collapsed because
     * new entries start false.
     */
    public void collapseAllEmbeddedFields() {
        for (ColumnState columnState : this.columnStates.values()) {
            for (LevelState levelState : columnState.levelStates.values()) {
                levelState.expandEmbeddedFields = false;
            }
        }
    }

    public void setExpandEmbeddedFields(TableViewModel path, DocsTableColumn column, boolean value) {
        this.getLevelState(path, column).expandEmbeddedFields = value;
    }

    public boolean isExpandEmbeddedFields(TableViewModel path, DocsTableColumn column) {
        return this.getLevelState(path, column).expandEmbeddedFields;
    }
}
