/*
 * Supplies up to four positional values; each default getXValue method returns the result of the
 * matching getX.
 */
package db.veltavio;

public interface ValueProvider
{
	Object getFirst( );
	default Object getFirstValue( )
	{
		return this.getFirst( );
	}
	Object getSecond( );
	default Object getSecondValue( )
	{
		return this.getSecond( );
	}
	Object getThird( );
	default Object getThirdValue( )
	{
		return this.getThird( );
	}
	Object getFourth( );
	default Object getFourthValue( )
	{
		return this.getFourth( );
	}
}
