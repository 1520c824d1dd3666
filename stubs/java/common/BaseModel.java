// Stand-in for the unnamed library base class that app.model.* and app.payload.Payload extend (no members are used).
package common;

/** Common base of the plain model classes. */
public abstract class BaseModel {
}
