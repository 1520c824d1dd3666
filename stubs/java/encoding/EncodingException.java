// Stand-in for the firebase-encoders type of the same role, under the name json.JsonValueWriter uses (only the members it calls).
package encoding;

/** Thrown when a value cannot be encoded. */
public final class EncodingException extends RuntimeException {
    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
