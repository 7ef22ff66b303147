/*
 * Checks the progress counts of DocumentFetchTask by setting its limit and returned count
 * directly, with no cursor behind it.
 */
package t3.utils.r.cursor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DocumentFetchTaskTest {

    @Test
    void elapsedIsTheDocumentsReturnedAndRemainingTheRestOfTheLimit() {
        // An anonymous subclass fixes the batch size; the null arguments are never used here.
        DocumentFetchTask task = new DocumentFetchTask(null, null, null) {
            @Override
            protected int getBatchSize() {
                return 1;
            }
        };
        task.effectiveLimit = 50;
        task.documentsReturned = 20;
        // With 20 of 50 returned, elapsed is 20 and remaining is 50 - 20 = 30.
        assertEquals(20, task.getElapsed());
        assertEquals(30, task.getRemaining());
    }
}
