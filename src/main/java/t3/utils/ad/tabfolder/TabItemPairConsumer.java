/*
 * Lets a typed two-ClosableTab callback act as a raw BiConsumer; non-ClosableTab arguments throw
 * ClassCastException.
 */
package t3.utils.ad.tabfolder;

import java.util.function.BiConsumer;

public interface TabItemPairConsumer extends BiConsumer
{

    void accept( ClosableTab itemA, ClosableTab itemB );


    @Override
    default void accept( Object a, Object b )

    {
        accept( ( ClosableTab ) a, ( ClosableTab ) b );
    }
}
