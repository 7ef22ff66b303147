package t3.utils.ad.tabfolder;

/**
 * A dispose hook factory that the dock area hands to every new tab.
 */
public interface ItemListenerFactory extends TabDisposeListenerFactory
{
}
