/*
 * Runnable that appends a "$**" node of type ALL_TEXT_FIELDS to the given root document. It then
 * stores that same document in the editor's pendingDocument field.
 */
package t3.dataman.index;

import app.utils.document.FieldType;

class AddAllTextFieldsTask implements Runnable
{

    final app.utils.document.RootDocument document;

    final IndexEditor owner;


    AddAllTextFieldsTask(IndexEditor owner, app.utils.document.RootDocument document)
    {
        this.owner = owner;
        this.document = document;
    }

    @Override
    public void run()
    {
        document.appendField(new app.utils.document.DocumentNode("$** (all text fields)", FieldType.ALL_TEXT_FIELDS));
        owner.pendingDocument = document;
    }
}
