package t3.utils.sqlexport.mongomappings;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class SqlRecordSession$Log$Message {
    /**
     * Second precision in the system default time zone.
     */
    private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    /**
     * Length of the longest type name, so padded types line up in a column. With WARNING that
     * width is 7.
     */
    private static final int maxTypeNameLength = Arrays.stream(SqlRecordSession$Log$Message$Type.values())
            .map(SqlRecordSession$Log$Message$Type::name).mapToInt(String::length).max().orElse(10);

    private SqlRecordSession$Log$Message$Type type;
    private Instant timestamp;
    private String message;
    private String path;
    private String key;

    public SqlRecordSession$Log$Message(SqlRecordSession$Log$Message$Type type, String message, String path, String key) {
        this.type = type;
        this.timestamp = Instant.now();
        this.message = message;
        this.path = path;
        this.key = key;
    }

    public SqlRecordSession$Log$Message$Type getType() {
        return type;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(timeFormatter.format(timestamp));
        builder.append(" ");

        builder.append(StringUtils.rightPad(type.name(), maxTypeNameLength, ' '));
        builder.append(" ");

        boolean hasPart = false;
        if (path != null) {
            builder.append("'" + path + "'");
            hasPart = true;
        }

        if (key != null) {
            if (hasPart) builder.append(", ");
            builder.append("'" + key + "'");
            hasPart = true;
        }

        if (hasPart) builder.append(": ");
        builder.append(message);

        return builder.toString();
    }
}
