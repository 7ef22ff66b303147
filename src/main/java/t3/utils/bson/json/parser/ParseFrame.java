package t3.utils.bson.json.parser;

import org.bson.BSONObject;

/**
 * An open object or list while parsing: the container, the parent it goes into under the name,
 * and the values and commas read so far. Both counters start at zero.
 */
class ParseFrame {
    ParseFrame(BSONObject container, BSONObject parent, String name) {
        this.container = container;
        this.parent = parent;
        this.name = name;
    }

    BSONObject container;
    BSONObject parent;
    String name;

    int valueCount = 0;
    int commaCount = 0;
}
