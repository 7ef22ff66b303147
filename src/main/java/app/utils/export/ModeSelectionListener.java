/*
 * Rebuilds the option rows that depend on the collection-mode combo. It disposes the
 * documents-mode and target-name controls, keeping the typed target name. It then recreates the
 * documents-mode row for the append choice or the target-name row for the create choice. Last, it
 * lays out the grandparent again.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ModeSelectionListener extends SelectionAdapter {
    final Composite parent;
    final OptionsHost owner;

    ModeSelectionListener(OptionsHost owner, Composite parent) {
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if(owner.documentsModeLabel != null) {
            owner.documentsModeLabel.dispose();
            owner.documentsModeLabel = null;
        }
        if(owner.documentsModeCombo != null) {
            owner.documentsModeCombo.dispose();
            owner.documentsModeCombo = null;
        }
        if(owner.targetNameLabel != null) {
            owner.targetNameLabel.dispose();
            owner.targetNameLabel = null;
        }
        if(owner.targetNameText != null) {
            // The text is saved before disposal because a disposed Text can no longer be read.
            owner.targetName = owner.targetNameText.getText();
            owner.targetNameText.dispose();
            owner.targetNameText = null;
        }

        if(owner.applyToAllButton != null) {
            owner.applyToAllButton.setEnabled(true);
        }
        if(owner.collectionModeCombo.getSelectionIndex() == owner.appendIndex) {
            owner.createDocumentsModeRow(parent);

        } else if (owner.collectionModeCombo.getSelectionIndex() == owner.createIndex) {
            owner.createTargetNameRow(parent);

            if(owner.applyToAllButton != null) {
                // Apply-to-all is disabled only while create is selected; the earlier
                // setEnabled(true) restores it for every other mode.
                owner.applyToAllButton.setEnabled(false);
            }
        }

        parent.getParent().layout(true, true);
    }
}
