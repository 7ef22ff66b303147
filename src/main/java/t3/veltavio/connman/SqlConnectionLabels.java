/*
 * Builds display labels for a SQL connection from its live state, served through the value
 * provider's four slots as the dialect selects. The third slot gives the service name, then " @ ",
 * then the first server's address. The other three slots give the user name in the same pattern.
 */
package t3.veltavio.connman;

import java.util.List;

import db.veltavio.ValueProvider;
import t3.utils.connman.description.ConnectionInfo;

class SqlConnectionLabels implements ValueProvider {

    final ConnectionConfig info;

    SqlConnectionLabels(ConnectionConfig info) {
        this.info = info;
    }

    private String buildLabel() {
        List servers = info.getServers();
        // With no servers the label is empty. A null user name still formats, appearing as the
        // text null.
        if (servers == null || servers.size() == 0) {
            return "";
        }
        return String.format("%s @ %s",
                info.getUserName(),
                ((ConnectionInfo) servers.get(0)).getAddressString());
    }

    public String getTitle() {
        return buildLabel();
    }

    public String getSubtitle() {
        return buildLabel();
    }

    public String getServiceLabel() {
        // Same server check as buildLabel, but puts the service name before the address.
        List servers = info.getServers();
        if (servers == null || servers.size() == 0) {
            return "";
        }
        return String.format("%s @ %s",
                info.getServiceName(),
                ((ConnectionInfo) servers.get(0)).getAddressString());
    }

    public String getUserLabel() {
        return buildLabel();
    }

    @Override
    public Object getFourth() {
        return getUserLabel();
    }

    @Override
    public Object getThird() {
        return getServiceLabel();
    }

    @Override
    public Object getSecond() {
        return getSubtitle();
    }

    @Override
    public Object getFirst() {
        return getTitle();
    }
}
