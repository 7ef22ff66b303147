/*
 * Column description used by the table models: header text, width and weight, alignment, image,
 * user data, listeners, and providers for cell labels and editing. ColumnImpl stores these values
 * itself, while ColumnWrapper forwards them to another ViewColumn.
 */
package t3.utils.tablecolumns;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;

public interface ViewColumn {
	String getName();
	int getWidth();
	void setWidth(int width);
	int getWeight();
	void setWeight(int weight);
	String getText();
	void addListener(ColumnListener listener);
	void forEachListener(Consumer<ColumnListener> action);
	void setText(String headerText);
	void setLabelProvider(TableColumnLabelProvider labelProvider);
	void setAlignment(int alignment);
	void setEditingSupport(CellValueAccessor editingSupport);
	TableColumnLabelProvider getLabelProvider();
	int getAlignment();
	CellValueAccessor getEditingSupport();
	Object getUserData();
	<T> T getUserDataAs(Class<T> clazz);
	void setUserData(Object data);
	Image getImage();
	void setImage(Image columnImage);
}
