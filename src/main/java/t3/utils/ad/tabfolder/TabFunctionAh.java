package t3.utils.ad.tabfolder;

import java.util.function.Function;

/**
 * Marker subtype of the raw Function; it adds no methods.
 */
public interface TabFunctionAh extends Function
{
}
