/*
 * Groups a main dataset with datasets joined one-to-one to it, plus optional details of how the
 * group joins to an enclosing one, and serializes all of it to nested maps. Relationships are kept
 * in insertion order in a mutable list that callers see only as a read-only view and change
 * through addRelationship and removeRelationship. getAncestorNames hands those relations to
 * DependencySorter, and ConfigQuery and ValidationVisitor walk its result.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import app.utils.DependencySorter;

/**
 *
 * A parent dataset with 0 or more one-to-one joined dataset
 */
public class DatasetGroup {
    /** dataset configuration target dataset on which the dataset config is based on. */
    final Dataset mainDataset;

    /**
     * Holds DatasetRelation elements; package-private so NodeComparator can compare it directly
     * and fromMap can replace it.
     */
    List oneToOneRelationships = new ArrayList();

    /** a unique dataset name within the same config of another root context, from which this context contributes its content.
     * null if this context is root.*/
    String parentDatasetOfJoin;

    /**
     * relation between this context and its contexts to which its content contributes.
     */
    List joinConditionsWithParent;

    /**
     * Leaves the parent dataset and join conditions null, as for a group with no enclosing join.
     */
    DatasetGroup(Dataset mainDataset) {
        this(mainDataset, null, null);
    }

    public DatasetGroup(Dataset mainDataset,
                        String parentDatasetOfJoin,
                        List joinConditionsWithParent) {
        this.mainDataset = mainDataset;
        this.parentDatasetOfJoin = parentDatasetOfJoin;
        this.joinConditionsWithParent = joinConditionsWithParent;
    }

    public void addRelationship(Dataset dataset,
                                String parentDatasetName,
                                List joinConditions) {
        oneToOneRelationships.add(new DatasetRelation(dataset, parentDatasetName, joinConditions));
    }

    public Dataset getMainDataset() {
        return mainDataset;
    }

    public String getParentDatasetOfJoin() {
        return parentDatasetOfJoin;
    }

    public void setParentDatasetOfJoin(String parentDatasetOfJoin) {
        this.parentDatasetOfJoin = parentDatasetOfJoin;
    }

    public List getJoinConditionsWithParent() {
        return joinConditionsWithParent;
    }

    public List getOneToOneRelationships() {
        // A read-only view over the live list, so later addRelationship calls show through it.
        return Collections.unmodifiableList(oneToOneRelationships);
    }

    /**
     * Each relation is described as providing its own dataset name and depending on its parent
     * dataset name, with the main dataset's name given as the starting point. Callers cast the
     * returned elements to DatasetRelation.
     */
    public List getAncestorNames() {
        final Set roots = Collections.singleton(getMainDataset().getName());

        final Function emitter = (relation) -> Collections.singleton(((DatasetRelation) relation).getDataset().getName());
        final Function dependsOn = (relation) -> Collections.singleton(((DatasetRelation) relation).getParentDatasetName());

        return DependencySorter.sortLeniently(oneToOneRelationships, dependsOn, emitter, roots);
    }


    /**
     * Removes only the first relation whose dataset equals the given one on name, catalog, schema
     * and table; when none matches, the list is unchanged.
     */
    public void removeRelationship(final Dataset dataset) {
        for (Iterator i = oneToOneRelationships.iterator(); i.hasNext(); ) {
            final DatasetRelation relation = (DatasetRelation) i.next();
            if (relation.dataset.equals(dataset)) {
                i.remove();
                break;
            }
        }
    }

    final Map toMap() {
        Map map = new HashMap();
        map.put("mainDataset", mainDataset.toMap());
        map.put("parentDatasetOfJoin", parentDatasetOfJoin);
        // A null join-condition list is written as an explicit null entry, which fromMap leaves as
        // null.
        if (joinConditionsWithParent != null) {
            map.put("joinConditionsWithParent", (Object) ((List) joinConditionsWithParent.stream().map(o -> ((ColumnPair) o).toMap()).collect(Collectors.toList())));
        } else {
            map.put("joinConditionsWithParent", null);
        }
        map.put("oneToOneRelationships", (Object) ((List) oneToOneRelationships.stream().map(o -> ((DatasetRelation) o).toMap()).collect(Collectors.toList())));
        return map;
    }

    static DatasetGroup fromMap(Map map) {
        DatasetGroup root = new DatasetGroup(Dataset.fromMap((Map) map.get("mainDataset")));
        root.parentDatasetOfJoin = (String) map.get("parentDatasetOfJoin");
        if (map.get("joinConditionsWithParent") != null) {
            root.joinConditionsWithParent = (List) ((List) map.get("joinConditionsWithParent")).stream().map(o -> ColumnPair.fromMap((Map) o)).collect(Collectors.toList());
        }
        // The map must carry a "oneToOneRelationships" list, even an empty one, or the stream call
        // fails with NullPointerException.
        root.oneToOneRelationships = (List) ((List) map.get("oneToOneRelationships")).stream().map(o -> DatasetRelation.fromMap((Map) o)).collect(Collectors.toList());
        return root;
    }

}
