package t3.utils.docexport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Represents the parent and the child of a group of datasets (including the parent),
 * between which joins happen with conditions based on foreign keys.
 */
public class DatasetRelation {
    /** dataset configuration target dataset on which the dataset config is based on. */
    Dataset dataset;

    /** the name of dataset in same mongo configuration that annotates the target dataset with new columns. */
    private String parentDatasetName;

    /** relation between target dataset and the dataset in the same mongo config that annotates it with new columns. */
    private List joinConditions;

    /**
     * The condition list is stored as given, so later changes by the caller show through it.
     */
    public DatasetRelation(Dataset dataset,
                           String parentDatasetName,
                           List joinConditions) {
        this.dataset = dataset;
        this.parentDatasetName = parentDatasetName;
        this.joinConditions = joinConditions;
    }

    public Dataset getDataset() {
        return dataset;
    }

    public String getParentDatasetName() {
        return parentDatasetName;
    }

    public List getJoinConditions() {
        return joinConditions;
    }

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public void setParentDatasetName(String parentDatasetName) {
        this.parentDatasetName = parentDatasetName;
    }

    /**
     * Unlike the constructor, this stores a copy, so later changes to the caller's list do not
     * affect it.
     */
    public void setJoinConditions(List conditions) {
        this.joinConditions = new ArrayList(conditions);
    }

    /**
     * The dataset and the condition list must be non-null here, or serialising throws.
     */
    final Map toMap() {
        Map map = new HashMap();
        map.put("dataset", dataset.toMap());
        map.put("parentDatasetName", parentDatasetName);
        map.put("joinConditions", (Object) ((List) joinConditions.stream().map(o -> ((ColumnPair) o).toMap()).collect(Collectors.toList())));
        return map;
    }

    /**
     * The map must hold "dataset" and a "joinConditions" list; "parentDatasetName" may be null.
     */
    static DatasetRelation fromMap(Map map) {
        Dataset dataset = Dataset.fromMap((Map) map.get("dataset"));
        String parentDatasetName = (String) map.get("parentDatasetName");
        List joinConditions = (List) ((List) map.get("joinConditions")).stream().map(o -> ColumnPair.fromMap((Map) o)).collect(Collectors.toList());
        return new DatasetRelation(dataset, parentDatasetName, joinConditions);
    }


    /**
     * The conditions are compared as lists, so the same pairs in another order make relations
     * unequal. This equality decides removal in DatasetGroup and comparison in NodeComparator.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;

        DatasetRelation dr_other = (DatasetRelation) other;
        return new EqualsBuilder()
                .append(dataset, dr_other.dataset)
                .append(parentDatasetName, dr_other.parentDatasetName)
                .append(joinConditions, dr_other.joinConditions)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                append(dataset).
                append(parentDatasetName).
                append(joinConditions).
                toHashCode();
    }
}
