package t3.utils.docexport;

/**
 * Visits the mongo config and validates the dataset references are being used(config-wise) in scope.
 */
public class ModelValidator {


    /**
     * validates the tree nodes inside the mongo configuration.
     */
    public static ValidationResult validate(DatasetConfiguration config) {

        // A fresh visitor per call keeps results from accumulating across validations.
        ValidationVisitor validationVisitor = new ValidationVisitor();
        validationVisitor.run(config);
        return validationVisitor.result;
    }

}
