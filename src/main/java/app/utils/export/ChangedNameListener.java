/*
 * Keeps the copy button enabled only while the target name text differs from the source collection
 * name, and does nothing when there is no copy button.
 */
package app.utils.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ChangedNameListener implements ModifyListener {
    final OptionsHost owner;

    ChangedNameListener(OptionsHost owner) {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        if (owner.copyButton != null) {
            owner.copyButton.setEnabled(!owner.targetNameText.getText().equals(owner.sourceCollectionName));
        }
    }
}
