package t3.utils.shell.status;

import java.util.function.Supplier;

/**
 * Supplier of shell output.
 */
public interface ShellOutputSupplier extends Supplier {
	
}
