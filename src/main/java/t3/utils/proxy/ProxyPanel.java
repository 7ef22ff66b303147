/*
 * SWT panel for choosing how a connection reaches the network: a type selector, a protocol
 * selector and a host and port editor in a two-column grid. load copies a
 * ConnectionProxyParameters into the widgets and the proxyAddress object. save checks a custom
 * address, and getParameters builds a new parameters object from the selectors and proxyAddress.
 * The protocol row and address editor are shown only while CUSTOM is selected, and a listener on
 * the type selector keeps this in step. The constructor runs createContent, so every widget field
 * is set before load, save or getParameters use it.
 */
package t3.utils.proxy;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.FieldController;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.gui.ControlFactory;
import t3.utils.gui.EditorControl;
import t3.utils.gui.ListPanel;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ProxyPanel extends Composite
{
    ///////////////////////////////////////////////////
    // Properties:

    /**
     * Current proxy address
     */
    ConnectionInfo proxyAddress = new ConnectionInfo();

    
    /**
     * Factory used to create controls
     */
    private final ControlFactory factory = new ControlFactory();

    /**
     * Controller to manage an address property
     */
    private FieldController addressController = new FieldController( ConnectionInfo.class,
            (BiConsumer<ConnectionInfo, ConnectionInfo>) ( current, updated ) -> {
                // Values passed to this setter are copied field by field into proxyAddress, the
                // object that load fills and that save and getParameters read.
                proxyAddress.setHost( updated.getHost() );
                proxyAddress.setPort( updated.getPort() );
            },
            (Function<ConnectionInfo, ConnectionInfo>) current -> proxyAddress,
            "Proxy Address:" );


    ///////////////////////////////////////////////////
    // UI Controls:

    /**
     * Label of the proxy type selector
     */
    private Label typeLabel;

    /**
     * Proxy type selector
     */
    private ListPanel typeSelector;

    /**
     * Label of the proxy protocol selector
     */
    private Label protocolLabel;

    /**
     * Proxy protocol selector
     */
    private ListPanel protocolSelector;

    /**
     * IP/hostname and port editor control
     */
    private EditorControl addressEditor;


    ///////////////////////////////////////////////////
    // Public:

    public ProxyPanel( Composite parent )
    {
        super( parent, SWT.NONE );

        setLayout( LayoutBuilder.newCompactBuilder()
                .create() );

        createContent( this );
    }

    /**
     * Loads proxy settings into panel fields
     * @param parameters proxy parameters to load
     */
    public void load( ConnectionProxyParameters parameters )
    {
        typeSelector.selectOption( parameters.getType() );

        // Note: default protocol is HTTP
        ProxyProtocol protocol = parameters.getProtocol() == ProxyProtocol.NONE ? ProxyProtocol.HTTP : parameters.getProtocol();
        // DefaultProxyParameters and NoProxyParameters always carry protocol NONE. NONE is shown
        // as HTTP, so switching the type to CUSTOM starts with HTTP selected.
        protocolSelector.selectOption( protocol );

        proxyAddress.setHost( parameters.getHost() );
        proxyAddress.setPort( parameters.getPort() );
        addressEditor.activate();

        // Visibility is applied here for the loaded type instead of relying on the selection
        // listener.
        updateVisibility( (ProxyType) typeSelector.getSelectedOption() );
    }

    /**
     * Returns proxy parameters constructed from panel fields
     * @return object containing a set of proxy parameters
     */
    public ConnectionProxyParameters getParameters()
    {
        // proxyAddress is read as it stands and save's check is not run, so an empty custom
        // address is not rejected here. For DEFAULT and NONE the factory drops the protocol and
        // address.
        return ConnectionProxyParameters.create(
                (ProxyType) typeSelector.getSelectedOption(),
                (ProxyProtocol) protocolSelector.getSelectedOption(),
                proxyAddress.getHost(),
                proxyAddress.getPort()
        );
    }

    /**
     * Saves panel fields content
     */
    public void save()
    {
        // Only CUSTOM has an address to check. For other types the editor is not saved and nothing
        // is thrown.
        if( typeSelector.getSelectedOption() == ProxyType.CUSTOM )
        {
            addressEditor.save();

            // The check reads proxyAddress after the editor's save. A host of only spaces, or port
            // 0, counts as missing, so host " " with port 8080 is rejected. A null host would
            // throw NullPointerException at trim.
            if ( proxyAddress.getHost().trim().isEmpty() || proxyAddress.getPort() == 0 )
            {
                throw new RuntimeException( "Proxy address is not specified" );
            }
        }
    }


    ///////////////////////////////////////////////////
    // Private:

    private void createContent( Composite parent )
    {
        Composite group = new Composite( parent, SWT.NONE );

        group.setLayoutData( GridDataBuilder.newFilledBuilder()
                .setGrab( true, true )
                .create() );

        // Two columns give each row a label on the left and its control on the right. The type row
        // and the protocol row below each fill one row.
        group.setLayout( LayoutBuilder.newBuilder()
                .setColumnCount( 2 )
                .setMakeColumnsEqualWidth( false )
                .setMargins( 10, 10 )
                .setSpacing( 10, 5 )
                .setMargins( 0, 0, 10, 0 )
                .create() );


        typeLabel = new Label( group, SWT.NONE );
        typeLabel.setText( "Proxy type:" );
        typeLabel.setLayoutData( GridDataBuilder.newFilledBuilder()
                .setGrab( false, false )
                .setIndents( 0, 2 )
                .create() );

        typeSelector = ListPanel.createForEnum( group, ProxyType.class, null,
                (Function<ProxyType, String>) ProxyType::getDescription );
        typeSelector.setLayoutData( GridDataBuilder.newFilledBuilder()
                .setGrab( true, false )
                .create() );
        // Each type change reruns updateVisibility, which hides the protocol row and address
        // editor unless CUSTOM is chosen.
        typeSelector.addSelectionListener( (Consumer<ProxyType>) this::updateVisibility );


        protocolLabel = new Label( group, SWT.NONE );
        protocolLabel.setLayoutData( GridDataBuilder.newFilledBuilder()
                .setGrab( false, false )
                .setIndents( 0, 2 )
                .create() );
        protocolLabel.setText( "Proxy protocol:" );

        protocolSelector = ListPanel.createForEnum( group, ProxyProtocol.class, null,
                (Function<ProxyProtocol, String>) ProxyProtocol::getText );
        protocolSelector.setLayoutData( GridDataBuilder.newFilledBuilder()
                .setGrab( true, false )
                .create() );


        // The factory builds the host and port editor in the same grid. It is given
        // addressController and a supplier that returns the current proxyAddress.
        addressEditor = this.factory.create( group, this.addressController, () -> proxyAddress );
    }


    private void updateVisibility( ProxyType type )
    {
        // The protocol label and selector are toggled together, so the row is never half shown.
        boolean visible = type == ProxyType.CUSTOM;

        protocolSelector.setVisible( visible );
        protocolLabel.setVisible( visible );

        addressEditor.setVisible( visible );
    }
}
