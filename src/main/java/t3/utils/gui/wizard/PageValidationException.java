/*
 * Thrown from BasePage.validate so that a callback decides the outcome: canProceed passes the
 * page's shell to the validator and proceeds only on true. The one-argument form always blocks
 * without showing anything.
 */
package t3.utils.gui.wizard;

import java.util.Objects;
import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

public class PageValidationException extends RuntimeException {
    protected final Function validator;

    final BasePage page;

    public PageValidationException(BasePage page, Function<Shell, Boolean> validator) {
        this.page = page;
        this.validator = Objects.requireNonNull(validator);
    }

    public PageValidationException(BasePage page) {
        this(page, shell -> false);
    }

    public boolean runValidator(Shell shell) {
        return (Boolean)this.validator.apply(shell);
    }
}
