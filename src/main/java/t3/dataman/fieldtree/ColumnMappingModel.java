/*
 * Holds the choices and starting values that ColumnMappingDialog reads. The constructor takes the
 * first column and derives a type and a field name from it. setExistingNames recomputes the name
 * only when it clashes with the new set.
 */
package t3.dataman.fieldtree;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import db.veltavio.TableMetadataUtils;
import app.veltavio.schema.Column;
import t3.utils.docexport.ColumnRef;
import app.utils.document.FieldType;

class ColumnMappingModel
{
	/**
	 * Raw list of ColumnRef; it must not be empty, since the constructor reads element 0.
	 */
	final List columns;
	/**
	 * Maps a ColumnRef to its schema Column; results are cast to Column.
	 */
	final Function columnToDataset;
	
	boolean targetFieldEnabled;
	Set existingNames;

	ColumnRef sourceColumn;
	FieldType targetType;
	String targetField;
	
	public ColumnMappingModel ( List columns, Function columnToDataset )
	{
		this.columns = columns;
		this.columnToDataset = columnToDataset;
		this.targetFieldEnabled = false;
		// Empty at first, so the constructor's name is the column name made unique against no
		// names.
		this.existingNames = Collections.emptySet ();
		
		sourceColumn = (ColumnRef) columns.get ( 0 );
		targetType = TableMetadataUtils.mapFieldType (
			(Column) columnToDataset.apply ( sourceColumn ),
			TableMetadataUtils.BASIC_FIELD_TYPES
		);
		targetField = NameUtils.makeUnique ( 
			sourceColumn.getColumn (), 
			existingNames
		);
	}
	
	public void setTargetFieldEnabled ( boolean targetFieldEnabled ) {
		this.targetFieldEnabled = targetFieldEnabled;
	}
	
	public void setExistingNames ( Set names )
	{
		// The set is copied, but the clash test and makeUnique use the caller's set. For example,
		// with names {"id"} and targetField "id", the name is rebuilt from the source column.
		this.existingNames = new HashSet<> ( names );
		if ( names.contains ( targetField ) )
		{
			this.targetField = NameUtils.makeUnique ( sourceColumn.getColumn (), names );
		}
	}
	
	public void setSourceColumn ( ColumnRef col ) {
		this.sourceColumn = col;
	}
	
	public void setTargetType ( FieldType type ) {
		this.targetType = type;
	}
	
	public void setTargetField ( String field ) {
		this.targetField = field;
	}
}
