/*
 * A SQL statement that binds an argument list into an executable expression; prepareEmpty binds an
 * empty list.
 */
package db.veltavio;

import java.util.Collections;
import java.util.List;

public interface SqlStatement
{
	SqlExpression prepare(List args);
	default SqlExpression prepareEmpty()
	{
		return this.prepare(Collections.emptyList());
	}
	String toSqlString();
}
