// Stand-in for the firebase-encoders type of the same role, under the name json.JsonValueWriter uses (only the members it calls).
package encoding;

/** Names one field. */
public final class FieldDescriptor {
    public final String name;

    public FieldDescriptor(String name) {
        this.name = name;
    }
}
