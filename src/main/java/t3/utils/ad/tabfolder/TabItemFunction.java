package t3.utils.ad.tabfolder;

import java.util.function.Function;

/**
 * Raw Function type with no members of its own. Callers cast arguments and results themselves.
 */
public interface TabItemFunction extends Function {

}
