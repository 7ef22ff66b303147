/*
 * Wraps one operation document so it can be aged and greyed out. Construction stamps the time and
 * adds an expired flag, isOlderThan measures age from that stamp, and markExpired recolours the
 * document and sets the flag. Equality and hashing use only the id and five identifying fields.
 */
package t3.dataman.currentops;

import com.google.common.base.Objects;

import java.time.Instant;

import org.eclipse.swt.graphics.Color;

import app.utils.document.ColorProvider;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ColorUtils;

class ExpiringRow {
    RootDocument document;
    private final Instant createdAt;
    
    public ExpiringRow(RootDocument document) {
        this.createdAt = Instant.now();
        this.document = document;
        // Inserts the flag as the first field, set to false; the document passed in is itself
        // changed, since the field holds the same reference.
        this.document.insertField(0, new DocumentNode("expired", FieldType.BOOLEAN, false));
    }
    public boolean isOlderThan(int seconds) {
        // The comparison is strict: with seconds 5, the row is not older at exactly createdAt plus
        // 5s, only once that instant has passed.
        return Instant.now().isAfter(createdAt.plusSeconds(seconds));
    }
    final static Color greyColor = ColorUtils.getColorByRgb(100, 100, 100);
    public void markExpired() {
        // The attachment is keyed by ColorProvider.class and always supplies the shared grey (100,
        // 100, 100) held in greyColor.
        document.putAttachment(ColorProvider.class, (ColorProvider) () -> greyColor); 
        document.getChild("expired").setValue(true);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExpiringRow other = (ExpiringRow) o;
        
        // The expired field and createdAt are left out, so marking a row expired never changes its
        // equality or its hash.
        return Objects.equal(this.document.getIdValue(), other.document.getIdValue()) &&
                Objects.equal(this.document.getFieldValue("desc"), other.document.getFieldValue("desc")) &&
                Objects.equal(this.document.getFieldValue("threadId"), other.document.getFieldValue("threadId")) &&
                Objects.equal(this.document.getFieldValue("connectionId"), other.document.getFieldValue("connectionId")) &&
                Objects.equal(this.document.getFieldValue("client"), other.document.getFieldValue("client")) &&
                Objects.equal(this.document.getFieldValue("active"), other.document.getFieldValue("active"));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                document.getIdValue(), 
                document.getFieldValue("desc"),
                document.getFieldValue("threadId"),
                document.getFieldValue("connectionId"),
                document.getFieldValue("client"),
                document.getFieldValue("active")
        );
    }
}
