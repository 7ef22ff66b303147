/*
 * Proxy selection types, each with a lowercase name for toString and fromString and a description
 * shown in the panel's type selector.
 */
package t3.utils.proxy;

public enum ProxyType
{
    DEFAULT( "default", "Application default" ),
    NONE( "none", "Direct/No proxy" ),
    CUSTOM( "custom", "Custom proxy" );


    private final String name;
    private final String description;


    ProxyType( String name, String description )
    {
        this.name = name;
        this.description = description;
    }


    public static ProxyType fromString( String type )
    {
        // Matching is case-sensitive, and any unknown string falls back to DEFAULT. Null throws
        // NullPointerException from the string switch.
        switch( type )
        {
            case "custom":
                return CUSTOM;
            case "none":
                return NONE;
            case "default":
            default:
                return DEFAULT;
        }
    }


    @Override
    public String toString()
    {
        return name;
    }


    public String getDescription()
    {
        return description;
    }
}
