/*
 * Edits a host and port pair as one ConnectionInfo, using two text fields in a three-column row;
 * activate fills them from the store, and save validates them and writes back, treating two blank
 * fields as an empty connection.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.FieldController;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * This control is used to edit a host and port value.
 */
public class ConnectionControl extends EditorControl {

  private Text hostText;
  private Text portText;

  public ConnectionControl(Composite parent, FieldController fieldController, Supplier keySupplier) {
    super(parent, fieldController, keySupplier);
  }

  @Override
  protected void createControl(Composite parent) {
    // Holder with the host text box, a "Port" label and the port text box.
    Composite controlHolder = new Composite(parent, SWT.NONE);
    // This holder is a local nested inside the base controlHolder passed as parent; its three
    // columns hold the host field, the label and the port field.
    controlHolder.setLayout(LayoutBuilder.newCompactBuilder()
        .setColumnCount(3)
        .create());
    controlHolder.setLayoutData(GridDataBuilder.newFilledBuilder()
        .setGrab(true, false)
        .create());

    hostText = new Text(controlHolder, SWT.SINGLE | SWT.BORDER);
    hostText.setLayoutData(GridDataBuilder.newFilledBuilder()
        .setAlignment(SWT.FILL, SWT.CENTER)
        .setGrab(true, false)
        .create());


    Label portLabel = new Label(controlHolder, SWT.NONE);
    portLabel.setText(" Port: ");
    portLabel.setLayoutData(GridDataBuilder.newFilledBuilder()
        .setAlignment(SWT.FILL, SWT.CENTER)
        .create());

    portText = new Text(controlHolder, SWT.SINGLE | SWT.BORDER);
    // Width hint of 50 pixels with -1 (SWT.DEFAULT) height; only the host field grabs extra width.
    portText.setLayoutData(GridDataBuilder.newFilledBuilder()
        .setAlignment(SWT.FILL, SWT.CENTER)
        .setHints(50, -1)
        .create());
    // Five characters fit the largest valid port, 65535.
    portText.setTextLimit(5);
  }

  @Override
  public void activate() {
    var result = ((ConnectionInfo) get());

    if (result != null) {
      hostText.setText(result.getHost());

      int port = result.getPort();
      // A port of 0 shows as blank, the same form save turns back into 0.
      portText.setText(port != 0 ? Integer.toString(port) : "");
    }
  }

  @Override
  public void save() {
    String host = hostText.getText().trim();
    String port = portText.getText().trim();

    // A blank host with a port is accepted, but a host without a port throws; e.g. host "db" with
    // port " 5432 " trims to 5432 and saves, while port "70000" fails the range check.
    if (!host.isEmpty() || !port.isEmpty()) {
      if (port.isEmpty()) throw new RuntimeException("Port number is not specified");

      int portInt;

      try {
        portInt = Integer.parseInt(port);
      } catch (NumberFormatException e) {
        throw new RuntimeException("Invalid port number: " + port, e);
      }
      if (portInt < 0 || portInt > 65535) throw new RuntimeException("Invalid port number: " + port);

      set(new ConnectionInfo(host, portInt));
    } else {
      set(new ConnectionInfo("", 0));
    }
  }

  public Text getHostText() {
    return hostText;
  }

  public Text getPortText() {
    return portText;
  }
}
