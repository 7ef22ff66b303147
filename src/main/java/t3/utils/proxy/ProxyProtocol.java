/*
 * Proxy protocols with two string forms. A lowercase name is used by toString and fromString, and
 * a display text is used by fromText and the panel's protocol selector.
 */
package t3.utils.proxy;

public enum ProxyProtocol
{
    HTTP( "http", "HTTP" ),
    SOCKS( "socks", "SOCKS" ),
    NONE( "", null );


    private final String name;
    private final String text;


    ProxyProtocol( String name, String text )
    {
        this.name = name;
        this.text = text;
    }


    public static ProxyProtocol fromString( String protocolType )
    {
        // Matching is exact and case-sensitive. Any other string, including "HTTP", maps to NONE,
        // and null throws NullPointerException.
        switch( protocolType )
        {
            case "http":
                return HTTP;
            case "socks":
                return SOCKS;
        }

        return NONE;
    }


    @Override
    public String toString()
    {
        return name;
    }


    public static ProxyProtocol fromText( String type )
    {
        switch( type )
        {
            case "HTTP":
                return HTTP;
            case "SOCKS":
                return SOCKS;
        }

        return NONE;
    }


    public String getText()
    {
        return text;
    }
}
