package t3.utils.feed;

/**
 * One entry of the blog feed shown on the welcome page.
 */
public class BlogPost {
    public final String title;
    public final String link;
    /**
     * The date is kept as the text it was given and is never parsed.
     */
    public final String dateString;

    public BlogPost(String title, String link, String dateString) {
        this.title = title;
        this.link = link;
        this.dateString = dateString;
    }
}
