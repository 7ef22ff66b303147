/*
 * Registers short XStream aliases for four snapshot classes, so stored data naming those aliases
 * maps back to those classes. The class itself holds no state.
 */
package t3.veltavio.connman;

import com.thoughtworks.xstream.XStream;

import app.utils.Tag2;

public class SqlConnectionInfoV1 implements Tag2 {

    public static void registerConverters(XStream xstream) {
        xstream.aliasType("Bi", ConnectionSnapshotV1.class);
        xstream.aliasType("Bh", ConnectionSnapshotV2.class);
        xstream.aliasType("Bg", ConnectionSnapshotV3.class);
        xstream.aliasType("Bd", ConnectionSnapshotV4.class);
    }

}
