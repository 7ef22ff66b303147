package app.utils.connman;

import java.io.Serializable;

/**
 * The model of the connection limit wizard. Its pages keep their data in the wizard's state, so
 * the model carries none.
 */
final class PageData implements Serializable {

    /**
     * Fixed, since the class has no fields that could change its serialized form.
     */
    private static final long serialVersionUID = 1L;
}
