/*
 * One callback per SqlType constant; SqlType.visit calls only the one matching its receiver.
 */
package app.veltavio.schema;

public interface SqlTypeVisitor<T> {

    T visitText();

    T visitBool();

    T visitBytes();

    T visitObjectId();

    T visitTimestamp();

    T visitDouble();

    T visitInt32();

    T visitJson();

    T visitInt64();

}
