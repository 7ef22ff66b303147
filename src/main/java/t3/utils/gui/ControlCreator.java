package t3.utils.gui;

import java.util.function.Supplier;

/**
* Interface to implement to control creation of each editor type.
*/
@FunctionalInterface
public interface ControlCreator {
    /**
     * Arguments are untyped; implementations cast them to the widget parent and field controller.
     */
    Object apply(Object composite, Object field, Supplier supplier);
}
