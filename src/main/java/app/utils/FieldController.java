/*
 * Holds a getter and setter pair for one named field, along with the field's class, so callers can
 * read and write that field on any object through untyped calls.
 */
package app.utils;

import java.util.function.BiConsumer;
import java.util.function.Function;

public class FieldController {

    protected final BiConsumer setter;
    protected final Function getter;
    protected final String fieldName;
    protected final Class clazz;

    public FieldController(Class clazz, BiConsumer setter, Function getter, String fieldName) {
        this.setter = setter;
        this.getter = getter;
        this.fieldName = fieldName;
        this.clazz = clazz;
    }

    /**
     * The value and target reach the setter unchecked, so any type mismatch surfaces inside it.
     */
    public void set(Object obj, Object value) {
        setter.accept(obj, value);
    }

    public Object get(Object obj) {
        return getter.apply(obj);
    }

    public String getFieldName() {
        return fieldName;
    }

    public final Class getFieldClass() {
        return clazz;
    }

    @Override
    public String toString() {
        return "FieldController<" + getFieldClass() + ">: " + fieldName;
    }
}
