/*
 * Checks how SqlExportJob reorders its export units when some are dropped before or after an
 * anchor unit.
 */
package t3.utils.sqlexport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class SqlExportJobTest {

	@Test
	void draggedUnitsLandOnTheSideOfTheAnchorTheyAreDroppedOn() {
		SqlExportJob job = new SqlExportJob();
		ExportUnit a = new ExportUnit(job), b = new ExportUnit(job), c = new ExportUnit(job);
		job.addExportUnit(a);
		job.addExportUnit(b);
		job.addExportUnit(c);

		// From a, b, c, moving c before b gives a, c, b.
		job.moveExportUnitsBefore(Collections.singletonList(c), b);
		assertEquals(Arrays.asList(a, c, b), job.getExportUnits());

		// Moving a after b then gives c, b, a.
		job.moveExportUnitsAfter(Collections.singletonList(a), b);
		assertEquals(Arrays.asList(c, b, a), job.getExportUnits());
	}
}
