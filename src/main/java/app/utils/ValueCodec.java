package app.utils;

public interface ValueCodec {
    TextValue decode(Object value);
    TextValue encode(Object value, DumpOption dumpOption);
}
