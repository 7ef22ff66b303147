/*
 * Converts ConnectionConfig to and from XStream, on top of a base connection converter. marshal
 * lets the base write its fields first, then adds database, serviceName, sqlFormat and role nodes.
 * readField offers each node to the base first, then tries those four names, writing into the
 * ConnectionConfig held by the loader. createConnectionLoader supplies ConnectionNode loaders,
 * each owning a fresh ConnectionConfig that readField fills.
 */
package t3.veltavio.connman;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import db.veltavio.SqlFormat;
import app.utils.connman.VersionedConnectionLoader;

public class ConnectionConverter extends app.utils.connman.ConnectionConverter {
    protected ConnectionConverter() {
    }

    @Override
    public boolean canConvert(Class aClass) {
        // The exact class must match, so subclasses of ConnectionConfig are not claimed by this
        // converter.
        return aClass.equals(ConnectionConfig.class);
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
        ConnectionConfig c = (ConnectionConfig) o;

        super.marshal(c, writer, mc);

        // database is written as raw text, while the other three values go through the marshalling
        // context.
        writer.startNode("database");
        writer.setValue(c.database);
        writer.endNode();

        writer.startNode("serviceName");
        mc.convertAnother(c.serviceName);
        writer.endNode();

        writer.startNode("sqlFormat");
        mc.convertAnother(c.sqlFormat);
        writer.endNode();

        writer.startNode("role");
        mc.convertAnother(c.roleString);
        writer.endNode();
    }

    @Override
    protected boolean readField(String nodeName, HierarchicalStreamReader reader, UnmarshallingContext uc, VersionedConnectionLoader node) {
        if (super.readField(nodeName, reader, uc, node)) {
            return true;
        }
        // The cast holds for loaders made by createConnectionLoader, since
        // ConnectionNode.getConnection returns a ConnectionConfig.
        ConnectionConfig c = (ConnectionConfig) node.getConnection();
        switch (nodeName) {
            case "sqlFormat":
                // The format arrives as text and is turned back into a SqlFormat by
                // SqlFormat.fromString.
                c.sqlFormat = SqlFormat.fromString(reader.getValue());
                break;
            case "database":
                c.database = reader.getValue();
                break;
            case "serviceName":
                c.serviceName = reader.getValue();
                break;
            case "role":
                c.roleString = reader.getValue();
                break;
            default:
                // false means neither the base class nor this class knows the node name.
                return false;
        }
        return true;
    }

    protected ConnectionNode newNodeInstance(String name) {
        return new ConnectionNode(this, name);
    }

    /**
     * Creates instance of VersionedConnectionLoader object
     */
    @Override
    protected VersionedConnectionLoader createConnectionLoader(String name) {
        return this.newNodeInstance(name);
    }
}
