package t3.utils.bson.json.parser;

import org.bson.BSONObject;

/**
 * Pairs two objects under one name. Both counters start at zero.
 */
class ParseFrame {
    ParseFrame(BSONObject leftObject, BSONObject rightObject, String name) {
        this.leftObject = leftObject;
        this.rightObject = rightObject;
        this.name = name;
    }

    BSONObject leftObject;
    BSONObject rightObject;
    String name;

    int leftCount = 0;
    int rightCount = 0;
}
