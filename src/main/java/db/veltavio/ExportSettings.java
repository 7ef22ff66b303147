package db.veltavio;

import app.utils.document.ArrayOptions;
import t3.utils.export.policy.MissingValuePolicy;
import t3.utils.export.policy.NullValuePolicy;

/**
 * Settings for exporting database rows to document fields.
 * 
 * @see RowMapper#buildDocument(app.veltavio.schema.Row, ExportSettings, java.util.List) 
 */
public interface ExportSettings extends ArrayOptions
{
	default MissingValuePolicy getMissingValuePolicy()
	{
		// By default, fields that cannot be converted get a default value.
		return MissingValuePolicy.DEFAULT_VALUE;
	}

	default NullValuePolicy getNullPolicy()
	{
		// By default, SQL NULL is exported as a document null.
		return NullValuePolicy.NULL;
	}


}
