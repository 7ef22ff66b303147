/*
 * Hands out a distinct negative id on each call: -1024, then -1025, -1026 and so on.
 */
package t3.utils.gui.wizard;

import java.util.function.Supplier;

class NegativeIdSupplier implements Supplier {
    private int nextId;
    final BaseWizardDialog dialog;

    NegativeIdSupplier(BaseWizardDialog dialog) {
        this.dialog = dialog;
        // ids count down from here
        this.nextId = -1024;
    }

    @Override
    public Integer get() {
        return this.nextId--;
    }
}
