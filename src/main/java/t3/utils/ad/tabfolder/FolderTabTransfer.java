/*
 * An SWT transfer for FolderTabLocation values under one data type, whose name is a fixed prefix
 * plus the UI name. javaToNative serializes the location with Java object streams and passes the
 * bytes to ByteArrayTransfer. nativeToJava reverses this and accepts only the FolderTabLocation
 * class. The single type registered in the constructor is the one that getTypeNames and getTypeIds
 * report.
 */
package t3.utils.ad.tabfolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.pmw.tinylog.Logger;

class FolderTabTransfer extends ByteArrayTransfer
{

    private static final String TYPE_PREFIX = "text/MC_tab_data/";
    private final String        typeName;
    private final int           typeId;


    public FolderTabTransfer(  String uiName )

    {
        typeName = TYPE_PREFIX + uiName;
        // registerType maps the name to a platform type id, so instances built with different UI
        // names describe different data types.
        typeId = registerType( typeName );
    }


    @Override
    public void javaToNative( Object object, TransferData transferData )

    {
        Logger.debug( "javaToNative: " + object );
        // Null or any other type writes nothing into the transfer data.
        if ( object == null || ! ( object instanceof FolderTabLocation ) )
            return;
        if ( isSupportedType( transferData ) )
        {
            try
            {
                // write data to a byte array and then ask super to convert it
                final ByteArrayOutputStream out    = new ByteArrayOutputStream( );
                final ObjectOutputStream    oStream = new ObjectOutputStream( out );
                oStream.writeObject( object );
                final byte[ ] buffer = out.toByteArray( );
                oStream.close( );

                // The serialized location travels as a plain byte array; an IOException is printed
                // and nothing is transferred.
                super.javaToNative( buffer, transferData );
            }
            catch ( final IOException e )
            { e.printStackTrace( ); }
        }
    }


    @Override
    public Object nativeToJava( TransferData transferData )

    {
        if ( isSupportedType( transferData ) )
        {
            final byte[ ] buffer = ( byte[ ] ) super. nativeToJava( transferData );
            if ( buffer == null )
                return null;
            // Any read failure is printed and ends in null, including a class rejected below.
            try
            {
                final ByteArrayInputStream in    = new ByteArrayInputStream( buffer );
                final ObjectInputStream    oStream = new ObjectInputStream( in )
                {
                    @Override
                    protected Class<?> resolveClass( ObjectStreamClass desc )
                        throws IOException, ClassNotFoundException
                    {
                        // FolderTabLocation holds only ints, so no other class is needed; anything
                        // else throws InvalidClassException, which is an IOException.
                        if ( !FolderTabLocation.class.getName( ).equals( desc.getName( ) ) )
                            throw new InvalidClassException( desc.getName( ), "unexpected class in tab transfer data" );
                        return super.resolveClass( desc );
                    }
                };
                final FolderTabLocation    next = ( FolderTabLocation ) oStream. readObject( );
                oStream.close( );
                return next;
            }
            catch ( final IOException e )
            { e.printStackTrace( ); }
            catch ( final ClassNotFoundException e )
            { e.printStackTrace( ); }
            catch ( final ClassCastException e )
            { e.printStackTrace( ); }
        }

        // Unsupported type ids and failed reads both return null.
        return null;
    }


    @Override
    protected String[ ] getTypeNames( )

    {
        return new String[] { typeName };
    }


    @Override
    protected int[ ] getTypeIds( )

    {
        return new int[] { typeId };
    }

}
