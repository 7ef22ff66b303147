/*
 * Keeps a mutable set of document-view features that callers switch on and off, and reports them
 * through a read-only filter. Each setter edits the stored set directly. Every isX query except
 * isRefresh reads through getFeatures, which drops fifteen editing-related features whenever
 * canWrite() is false. canWrite() is evaluated again on every query, so one instance can move
 * between writable and read-only without its stored choices being reset. The two embedded-field
 * features are kept mutually exclusive: setEmbeddedField is the only method that adds either of
 * them.
 */
package app.utils.docsview;

import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

public class DocsViewFeatures implements ReadOnlyCheck {

    /**
     * Shared by all instances and held as a raw EnumSet; it is used here only for removal,
     * membership and intersection with the stored set.
     */
    public static final EnumSet embeddedFieldFeatures = EnumSet.of(
            DocsViewFeature.COLLECTION_SHOW_EMBEDDED_FIELDS,
            DocsViewFeature.COLLECTION_HIDE_EMBEDDED_FIELDS
    );

    /**
     * Never null after construction, because a null argument to the first constructor is replaced
     * by a check that always reports read-only.
     */
    private ReadOnlyCheck readOnlyProvider;

    /**
     * Raw, unmasked state that every setter edits. It starts with import, the update/remove
     * dialog, paste and add-document enabled, and with neither embedded-field mode.
     */
    private EnumSet<DocsViewFeature> features =
            EnumSet.of(
                    DocsViewFeature.COLLECTION_IMPORT, DocsViewFeature.UPDATE_REMOVE_DIALOG, DocsViewFeature.PASTE_DOCUMENT,
                    DocsViewFeature.COLLECTION_ADD_DOC);

    /**
     * When writable, returns a fresh copy, so a caller may change it without touching this object.
     * Otherwise returns Guava's difference view, which is unmodifiable and live: it rejects
     * modification and reflects later setter calls. Example: with the default set and a read-only
     * provider, all four default features are in the excluded list, so the result is empty.
     */
    public Set getFeatures() {
        if (canWrite()) {
            return EnumSet.copyOf(features);
        }
        // Features not listed here pass through unchanged in read-only mode. These include the
        // sync, step, copy, find, export, expand/collapse, view-JSON, refresh-document,
        // binary-field, follow-ID and embedded-field features.
        return Sets.difference(
                features,
                EnumSet.of(
                        DocsViewFeature.COLLECTION_EDIT_JSON,
                        DocsViewFeature.COLLECTION_ADD_DOC,
                        DocsViewFeature.COLLECTION_DELETE_DOC,
                        DocsViewFeature.COLLECTION_ADD_KEY,
                        DocsViewFeature.COLLECTION_ADD_COLUMN,
                        DocsViewFeature.COLLECTION_ADD_ELEMENT,
                        DocsViewFeature.COLLECTION_REMOVE_FIELD, DocsViewFeature.COLLECTION_REMOVE_ELEMENT,
                        DocsViewFeature.COLLECTION_REMOVE_MULTIPLE, DocsViewFeature.COLLECTION_RENAME_KEY, DocsViewFeature.COLLECTION_EDIT_VALUE,
                        DocsViewFeature.COLLECTION_ADD_NEW_VALUE,
                        DocsViewFeature.COLLECTION_IMPORT, DocsViewFeature.UPDATE_REMOVE_DIALOG, DocsViewFeature.PASTE_DOCUMENT));
    }

    /**
     * Reads the stored set directly instead of going through getFeatures. COLLECTION_REFRESH is
     * not among the masked features, so the answer would be the same either way.
     */
    public boolean isRefresh() {
        return features.contains(DocsViewFeature.COLLECTION_REFRESH);
    }

    /**
     * A null check makes the instance permanently read-only, so every masked feature reads false
     * for it.
     */
    public DocsViewFeatures(ReadOnlyCheck readOnlyCheck) {
        this.readOnlyProvider = readOnlyCheck == null ? () -> true : readOnlyCheck;
    }

    /**
     * The read-only state is captured once and stays fixed for the lifetime of this instance.
     */
    public DocsViewFeatures(boolean readOnly) {
        this.readOnlyProvider = () -> readOnly;
    }

    /**
     * Delegates on every call, so a lambda passed to the first constructor can report a state that
     * changes over time.
     */
    @Override
    public boolean isReadOnly() {
        return readOnlyProvider.isReadOnly();
    }

    /**
     * Adding a feature that is already present, or removing one that is absent, leaves the set
     * unchanged; the same holds for every setter below.
     */
    public void setRefresh(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_REFRESH);
        } else {
            features.remove(DocsViewFeature.COLLECTION_REFRESH);
        }
    }

    /**
     * Intersects the stored set, not the masked one, with the two embedded-field modes. Since at
     * most one mode is ever present, the Optional holds that mode or is empty.
     */
    public Optional findEmbeddedFieldFeature() {
        return Sets.intersection(features, embeddedFieldFeatures).stream().findFirst();
    }

    /**
     * Both modes are removed before the argument is checked. A null argument therefore clears the
     * choice, and an invalid argument leaves neither mode set even though it throws. Example: with
     * COLLECTION_SHOW_EMBEDDED_FIELDS set, passing COLLECTION_IMPORT removes the show mode, then
     * throws without adding anything.
     */
    public void setEmbeddedField(DocsViewFeature feature) {
        features.removeAll(embeddedFieldFeatures);
        if (feature == null) {
            return;
        }
        // Only the two embedded-field constants are accepted; any other feature raises an
        // IllegalArgumentException with no message.
        if (!embeddedFieldFeatures.contains(feature)) {
            throw new IllegalArgumentException();
        }
        features.add(feature);
    }

    /**
     * Masked: this reads false while canWrite() is false, even after setAddDoc(true). The stored
     * flag shows again once writing is allowed. Each call builds a new set or view through
     * getFeatures.
     */
    public boolean isAddDoc() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_ADD_DOC);
    }

    /**
     * Changes only the stored flag; whether it is visible is decided later by the masked getter.
     */
    public void setAddDoc(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_ADD_DOC);
        } else {
            features.remove(DocsViewFeature.COLLECTION_ADD_DOC);
        }
    }

    /**
     * Refresh-document is not masked, so this follows the stored flag in both modes.
     */
    public boolean isRefreshDoc() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_REFRESH_DOC);
    }

    public void setRefreshDoc(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_REFRESH_DOC);
        } else {
            features.remove(DocsViewFeature.COLLECTION_REFRESH_DOC);
        }
    }

    /**
     * Masked, so JSON editing reads false in read-only mode.
     */
    public boolean isEditJson() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_EDIT_JSON);
    }

    public void setEditJson(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_EDIT_JSON);
        } else {
            features.remove(DocsViewFeature.COLLECTION_EDIT_JSON);
        }
    }

    /**
     * Not masked, so JSON viewing stays available in read-only mode while isEditJson reads false.
     */
    public boolean isViewJson() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_VIEW_JSON);
    }

    public void setViewJson(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_VIEW_JSON);
        } else {
            features.remove(DocsViewFeature.COLLECTION_VIEW_JSON);
        }
    }

    /**
     * Masked: deleting documents reads false in read-only mode.
     */
    public boolean isDeleteDoc() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_DELETE_DOC);
    }

    public void setDeleteDoc(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_DELETE_DOC);
        } else {
            features.remove(DocsViewFeature.COLLECTION_DELETE_DOC);
        }
    }

    /**
     * Masked along with the other add, remove, rename and edit queries that follow.
     */
    public boolean isAddKey() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_ADD_KEY);
    }

    public void setAddKey(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_ADD_KEY);
        } else {
            features.remove(DocsViewFeature.COLLECTION_ADD_KEY);
        }
    }

    /**
     * Masked in read-only mode.
     */
    public boolean isAddColumn() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_ADD_COLUMN);
    }

    public void setAddColumn(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_ADD_COLUMN);
        } else {
            features.remove(DocsViewFeature.COLLECTION_ADD_COLUMN);
        }
    }

    /**
     * Masked in read-only mode.
     */
    public boolean isAddElement() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_ADD_ELEMENT);
    }

    public void setAddElement(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_ADD_ELEMENT);
        } else {
            features.remove(DocsViewFeature.COLLECTION_ADD_ELEMENT);
        }
    }

    /**
     * Masked in read-only mode.
     */
    public boolean isRemoveField() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_REMOVE_FIELD);
    }

    public void setRemoveField(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_REMOVE_FIELD);
        } else {
            features.remove(DocsViewFeature.COLLECTION_REMOVE_FIELD);
        }
    }

    /**
     * Masked in read-only mode.
     */
    public boolean isRemoveElement() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_REMOVE_ELEMENT);
    }

    public void setRemoveElement(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_REMOVE_ELEMENT);
        } else {
            features.remove(DocsViewFeature.COLLECTION_REMOVE_ELEMENT);
        }
    }

    /**
     * Masked in read-only mode.
     */
    public boolean isRemoveMultiple() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_REMOVE_MULTIPLE);
    }

    public void setRemoveMultiple(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_REMOVE_MULTIPLE);
        } else {
            features.remove(DocsViewFeature.COLLECTION_REMOVE_MULTIPLE);
        }
    }

    /**
     * Not masked, like every sync query in this class, so a stored sync flag still reads true in
     * read-only mode.
     */
    public boolean isSyncAdditionalElementsToTarget() {
        return getFeatures().contains(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_TO_TARGET);
    }

    public void setSyncAdditionalElementsToTarget(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_TO_TARGET);
        } else {
            features.remove(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_TO_TARGET);
        }
    }

    /**
     * Masked in read-only mode.
     */
    public boolean isRenameKey() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_RENAME_KEY);
    }

    public void setRenameKey(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_RENAME_KEY);
        } else {
            features.remove(DocsViewFeature.COLLECTION_RENAME_KEY);
        }
    }

    /**
     * Masked in read-only mode.
     */
    public boolean isEditValue() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_EDIT_VALUE);
    }

    public void setEditValue(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_EDIT_VALUE);
        } else {
            features.remove(DocsViewFeature.COLLECTION_EDIT_VALUE);
        }
    }

    /**
     * Masked in read-only mode.
     */
    public boolean isAddNewValue() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_ADD_NEW_VALUE);
    }

    public void setAddNewValue(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_ADD_NEW_VALUE);
        } else {
            features.remove(DocsViewFeature.COLLECTION_ADD_NEW_VALUE);
        }
    }

    /**
     * The step-into, step-out and individual step-into queries are not masked.
     */
    public boolean isStepInto() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_STEP_INTO);
    }

    public void setStepInto(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_STEP_INTO);
        } else {
            features.remove(DocsViewFeature.COLLECTION_STEP_INTO);
        }
    }

    public boolean isStepIntoIndividually() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_STEP_INTO_INDIVIDUALLY);
    }

    public void setStepIntoIndividually(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_STEP_INTO_INDIVIDUALLY);
        } else {
            features.remove(DocsViewFeature.COLLECTION_STEP_INTO_INDIVIDUALLY);
        }
    }

    public boolean isStepOut() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_STEP_OUT);
    }

    public void setStepOut(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_STEP_OUT);
        } else {
            features.remove(DocsViewFeature.COLLECTION_STEP_OUT);
        }
    }

    /**
     * Not masked; isSingleSelection returns this same value.
     */
    public boolean isCopyValue() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_COPY_VALUE);
    }

    public void setCopyValue(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_COPY_VALUE);
        } else {
            features.remove(DocsViewFeature.COLLECTION_COPY_VALUE);
        }
    }

    /**
     * Not masked; hasMultipleSelection returns this same value.
     */
    public boolean isCopyMultiple() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_COPY_MULTIPLE);
    }

    public void setCopyMultiple(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_COPY_MULTIPLE);
        } else {
            features.remove(DocsViewFeature.COLLECTION_COPY_MULTIPLE);
        }
    }

    /**
     * Not masked, so find stays available in read-only mode.
     */
    public boolean isFind() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_FIND);
    }

    public void setFind(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_FIND);
        } else {
            features.remove(DocsViewFeature.COLLECTION_FIND);
        }
    }

    /**
     * Not masked, so export stays available in read-only mode.
     */
    public boolean isExportDocs() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_EXPORT_DOCS);
    }

    public void setExportDocs(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_EXPORT_DOCS);
        } else {
            features.remove(DocsViewFeature.COLLECTION_EXPORT_DOCS);
        }
    }

    /**
     * Masked, and on in the default set, so a new writable instance reports true and a read-only
     * one reports false. canRename returns this same value.
     */
    public boolean isImport() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_IMPORT);
    }

    public void setImport(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_IMPORT);
        } else {
            features.remove(DocsViewFeature.COLLECTION_IMPORT);
        }
    }

    /**
     * Not masked.
     */
    public boolean isFollowId() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_FOLLOW_ID);
    }

    public void setFollowId(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_FOLLOW_ID);
        } else {
            features.remove(DocsViewFeature.COLLECTION_FOLLOW_ID);
        }
    }

    /**
     * Not masked.
     */
    public boolean isBinaryField() {
        return getFeatures().contains(DocsViewFeature.COLLECTION_BINARY_FIELD);
    }

    public void setBinaryField(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLECTION_BINARY_FIELD);
        } else {
            features.remove(DocsViewFeature.COLLECTION_BINARY_FIELD);
        }
    }

    /**
     * The expand, recursive-expand and collapse queries are not masked.
     */
    public boolean isExpand() {
        return getFeatures().contains(DocsViewFeature.EXPAND);
    }

    public void setExpand(boolean val) {
        if (val) {
            features.add(DocsViewFeature.EXPAND);
        } else {
            features.remove(DocsViewFeature.EXPAND);
        }
    }

    public boolean isExpandRecursive() {
        return getFeatures().contains(DocsViewFeature.EXPAND_RECURSIVE);
    }

    public void setExpandRecursive(boolean val) {
        if (val) {
            features.add(DocsViewFeature.EXPAND_RECURSIVE);
        } else {
            features.remove(DocsViewFeature.EXPAND_RECURSIVE);
        }
    }

    public boolean isCollapse() {
        return getFeatures().contains(DocsViewFeature.COLLAPSE);
    }

    public void setCollapse(boolean val) {
        if (val) {
            features.add(DocsViewFeature.COLLAPSE);
        } else {
            features.remove(DocsViewFeature.COLLAPSE);
        }
    }

    /**
     * Not masked, like the other document, field and selection sync queries below.
     */
    public boolean isSyncDocumentToTarget() {
        return getFeatures().contains(DocsViewFeature.SYNC_DOCUMENT_TO_TARGET);
    }

    public void setSyncDocumentToTarget(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_DOCUMENT_TO_TARGET);
        } else {
            features.remove(DocsViewFeature.SYNC_DOCUMENT_TO_TARGET);
        }
    }

    public boolean isSyncDocumentFromTarget() {
        return getFeatures().contains(DocsViewFeature.SYNC_DOCUMENT_FROM_TARGET);
    }

    public void setSyncDocumentFromTarget(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_DOCUMENT_FROM_TARGET);
        } else {
            features.remove(DocsViewFeature.SYNC_DOCUMENT_FROM_TARGET);
        }
    }

    public boolean isSyncDocumentToSource() {
        return getFeatures().contains(DocsViewFeature.SYNC_DOCUMENT_TO_SOURCE);
    }

    public void setSyncDocumentToSource(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_DOCUMENT_TO_SOURCE);
        } else {
            features.remove(DocsViewFeature.SYNC_DOCUMENT_TO_SOURCE);
        }
    }

    public boolean isSyncDocumentFromSource() {
        return getFeatures().contains(DocsViewFeature.SYNC_DOCUMENT_FROM_SOURCE);
    }

    public void setSyncDocumentFromSource(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_DOCUMENT_FROM_SOURCE);
        } else {
            features.remove(DocsViewFeature.SYNC_DOCUMENT_FROM_SOURCE);
        }
    }

    public boolean isSyncFieldToTarget() {
        return getFeatures().contains(DocsViewFeature.SYNC_FIELD_TO_TARGET);
    }

    public void setSyncFieldToTarget(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_FIELD_TO_TARGET);
        } else {
            features.remove(DocsViewFeature.SYNC_FIELD_TO_TARGET);
        }
    }

    public boolean isSyncFieldFromTarget() {
        return getFeatures().contains(DocsViewFeature.SYNC_FIELD_FROM_TARGET);
    }

    public void setSyncFieldFromTarget(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_FIELD_FROM_TARGET);
        } else {
            features.remove(DocsViewFeature.SYNC_FIELD_FROM_TARGET);
        }
    }

    public boolean isSyncFieldToSource() {
        return getFeatures().contains(DocsViewFeature.SYNC_FIELD_TO_SOURCE);
    }

    public void setSyncFieldToSource(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_FIELD_TO_SOURCE);
        } else {
            features.remove(DocsViewFeature.SYNC_FIELD_TO_SOURCE);
        }
    }

    public boolean isSyncFieldFromSource() {
        return getFeatures().contains(DocsViewFeature.SYNC_FIELD_FROM_SOURCE);
    }

    public void setSyncFieldFromSource(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_FIELD_FROM_SOURCE);
        } else {
            features.remove(DocsViewFeature.SYNC_FIELD_FROM_SOURCE);
        }
    }

    public boolean isSyncAdditionalElementsFromTarget() {
        return getFeatures().contains(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_FROM_TARGET);
    }

    public void setSyncAdditionalElementsFromTarget(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_FROM_TARGET);
        } else {
            features.remove(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_FROM_TARGET);
        }
    }

    public boolean isSyncAdditionalElementsToSource() {
        return getFeatures().contains(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_TO_SOURCE);
    }

    public void setSyncAdditionalElementsToSource(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_TO_SOURCE);
        } else {
            features.remove(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_TO_SOURCE);
        }
    }

    public boolean isSyncAdditionalElementsFromSource() {
        return getFeatures().contains(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_FROM_SOURCE);
    }

    public void setSyncAdditionalElementsFromSource(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_FROM_SOURCE);
        } else {
            features.remove(DocsViewFeature.SYNC_ADDITIONAL_ELEMENTS_FROM_SOURCE);
        }
    }

    /**
     * Not masked.
     */
    public boolean isSyncSelectedToTarget() {
        return getFeatures().contains(DocsViewFeature.SYNC_SELECTED_TO_TARGET);
    }

    public void setSyncSelectedToTarget(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_SELECTED_TO_TARGET);
        } else {
            features.remove(DocsViewFeature.SYNC_SELECTED_TO_TARGET);
        }
    }

    public boolean isSyncSelectedToSource() {
        return getFeatures().contains(DocsViewFeature.SYNC_SELECTED_TO_SOURCE);
    }

    public void setSyncSelectedToSource(boolean val) {
        if (val) {
            features.add(DocsViewFeature.SYNC_SELECTED_TO_SOURCE);
        } else {
            features.remove(DocsViewFeature.SYNC_SELECTED_TO_SOURCE);
        }
    }

    /**
     * Masked, and on by default; isClipboardEnabled returns this same value.
     */
    public boolean isUpdateRemoveDialog() {
        return getFeatures().contains(DocsViewFeature.UPDATE_REMOVE_DIALOG);
    }

    public void setUpdateRemoveDialog(boolean val) {
        if (val) {
            features.add(DocsViewFeature.UPDATE_REMOVE_DIALOG);
        } else {
            features.remove(DocsViewFeature.UPDATE_REMOVE_DIALOG);
        }
    }

    /**
     * Masked, and on by default, so it reads true for a new writable instance.
     */
    public boolean isPasteDocument() {
        return getFeatures().contains(DocsViewFeature.PASTE_DOCUMENT);
    }

    public void setPasteDocument(boolean val) {
        if (val) {
            features.add(DocsViewFeature.PASTE_DOCUMENT);
        } else {
            features.remove(DocsViewFeature.PASTE_DOCUMENT);
        }
    }

    /** One node is selected: the copy-value actions apply. */
    public boolean isSingleSelection() {
        // Returns exactly the copy-value feature flag; it does not look at any selection state.
        return isCopyValue();
    }

    /** Several nodes are selected: the copy-multiple actions apply. */
    public boolean hasMultipleSelection() {
        // Returns exactly the copy-multiple feature flag.
        return isCopyMultiple();
    }

    /** The menu's insert/duplicate document item follows the add-document feature. */
    public boolean canDuplicate() {
        // Returns the masked add-document flag, so it reads false whenever canWrite() is false.
        return isAddDoc();
    }

    /** The menu's update and remove dialog items follow the dialog feature. */
    public boolean isClipboardEnabled() {
        // Returns the masked update/remove-dialog flag, so it reads false whenever canWrite() is
        // false.
        return isUpdateRemoveDialog();
    }

    /** The menu's import item follows the import feature. */
    public boolean canRename() {
        // Returns the masked import flag, so it reads false whenever canWrite() is false.
        return isImport();
    }
}
