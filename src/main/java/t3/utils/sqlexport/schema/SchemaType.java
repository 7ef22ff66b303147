/*
 * Root of the schema node hierarchy, holding one FieldType. Equality and hash use that type alone,
 * so children are ignored: two OBJECT nodes with different fields compare equal.
 */
package t3.utils.sqlexport.schema;

import app.utils.document.FieldType;

abstract public class SchemaType
{
    private FieldType type;

    public SchemaType(FieldType type)
    {
        this.type = type;
    }

    public FieldType getType()
    {
        return type;
    }
    
    @Override
    public String toString()
    {
        return type.toEnumString();
    }
    
    @Override
    public boolean equals(Object o)
    {
        if ( this == o ) return true;
        if ( !(o instanceof SchemaType) ) return false;
        SchemaType that = (SchemaType) o;
        return this.type == that.type;
    }
    
    @Override
    public int hashCode()
    {
        return type.hashCode();
    }
}
