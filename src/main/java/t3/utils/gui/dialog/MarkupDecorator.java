/*
 * A txtmark Decorator that produces near-plain text instead of HTML. Most hooks write nothing, so
 * their markup is dropped. Paragraphs end with a blank line. Headlines and images open with a
 * "<REMOVE" marker. MarkupViewerDialog strips that marker with a regex up to the next '>' before
 * showing the text in its fallback editor.
 */
package t3.utils.gui.dialog;

import com.github.rjeschke.txtmark.Decorator;

class MarkupDecorator implements Decorator
{
    final MarkupViewerDialog owner;

    MarkupDecorator( MarkupViewerDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void openParagraph( final StringBuilder out )
    {
    }

    @Override
    public void closeParagraph( final StringBuilder out )
    {
        // Two newlines keep paragraphs apart once the other markup is gone; the viewer later
        // collapses longer blank runs into one.
        out.append("\n\n");
    }

    @Override
    public void openBlockquote( final StringBuilder out )
    {

    }

    @Override
    public void closeBlockquote( final StringBuilder out )
    {

    }

    @Override
    public void openCodeBlock( final StringBuilder out )
    {

    }

    @Override
    public void closeCodeBlock( final StringBuilder out )
    {

    }

    @Override
    public void openCodeSpan( final StringBuilder out )
    {

    }

    @Override
    public void closeCodeSpan( final StringBuilder out )
    {

    }

    @Override
    public void openHeadline( final StringBuilder out, final int level )
    {
        // This marker is for the viewer's cleanup regex, which deletes it together with everything
        // up to the next '>' in the output.
        out.append("<REMOVE");
    }

    @Override
    public void closeHeadline( final StringBuilder out, final int level )
    {

    }

    @Override
    public void openStrong( final StringBuilder out )
    {

    }

    @Override
    public void closeStrong( final StringBuilder out )
    {

    }

    @Override
    public void openEmphasis( final StringBuilder out )
    {

    }

    @Override
    public void closeEmphasis( final StringBuilder out )
    {

    }

    @Override
    public void openSuper( final StringBuilder out )
    {

    }

    @Override
    public void closeSuper( final StringBuilder out )
    {

    }

    @Override
    public void openOrderedList( final StringBuilder out )
    {

    }

    @Override
    public void closeOrderedList( final StringBuilder out )
    {

    }

    @Override
    public void openUnorderedList( final StringBuilder out )
    {

    }

    @Override
    public void closeUnorderedList( final StringBuilder out )
    {

    }

    @Override
    public void openListItem( final StringBuilder out )
    {

    }

    @Override
    public void closeListItem( final StringBuilder out )
    {

    }

    @Override
    public void horizontalRuler( final StringBuilder out )
    {

    }

    @Override
    public void openLink( final StringBuilder out )
    {
    }

    @Override
    public void closeLink( final StringBuilder out )
    {

    }

    @Override
    public void openImage( final StringBuilder out )
    {
        // Image output is bracketed by "<REMOVE" here and ">" in closeImage. The viewer's regex
        // therefore deletes whatever txtmark writes between them, as long as that text holds no
        // '>'.
        out.append("<REMOVE");
    }

    @Override
    public void closeImage( final StringBuilder out )
    {
        out.append(">");
    }
}
