/*
 * Single-method factory producing a BaseQuery, so it can be supplied as a lambda.
 */
package t3.utils.intellishell.command;

import t3.utils.aj.query.BaseQuery;

@FunctionalInterface
public interface CommandFactory {

    BaseQuery create();
}
