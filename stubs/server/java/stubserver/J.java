// Stand-in for the publisher's server: a tiny JSON writer (insertion-ordered maps, lists,
// numbers, booleans, strings), so the server needs nothing but the JDK.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class J {
    /**
     * Takes alternating keys and values; keys must be Strings, and an odd count throws on the last
     * key. A repeated key keeps its first position with the last value.
     */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String s(Object o) {
        StringBuilder b = new StringBuilder();
        w(b, o);
        return b.toString();
    }

    /**
     * Recursive: maps and lists nest; null, numbers and booleans are written via their toString;
     * anything else becomes a quoted string of its toString.
     */
    private static void w(StringBuilder b, Object o) {
        if (o instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                w(b, String.valueOf(e.getKey()));
                b.append(':');
                w(b, e.getValue());
                sep = ",";
            }
            // sep still being "{" means no entry was written, so an empty map prints {}; lists do
            // the same with "[".
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (o instanceof List) {
            String sep = "[";
            for (Object e : (List<?>) o) { b.append(sep); w(b, e); sep = ","; }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
