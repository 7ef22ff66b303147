package t3.utils.ad.tabfolder;

/**
 * A listener factory that the dock area hands to every new tab.
 */
public interface ItemCallback extends TabListenerFactory
{
}
