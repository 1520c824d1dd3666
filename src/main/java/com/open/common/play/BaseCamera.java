package com.open.common.play;

/**
 * A camera section of the player JSON, written under the player's className.
 */
public interface BaseCamera {
    String toJson();

    /**
     * The value as the content of a JSON string: quotes and backslashes escaped, control
     * characters as unicode escapes. Null gives the text null.
     */
    static String escapeJson(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
