/*
 * Searches Throwable's public methods once, at class initialization, for addSuppressed taking
 * exactly one Throwable. It stores the method for later reflective use, or null if none matches.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class ThrowableSuppressionHelper {

	public static final Method addSuppressedMethod;


	static {
		Method[] methods = Throwable.class.getMethods();
		Intrinsics.checkNotNull(methods);
		int length = methods.length;
		int i = 0;
		Method method = null;
		while (true) {

			if (i >= length) {
				break;
			}
			Method candidate = methods[i];
			if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
				Class[] parameterTypes = candidate.getParameterTypes();
				Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
				// A method named addSuppressed with any other parameter list is skipped.
				if (parameterTypes.length == 1 && Intrinsics.areEqual(parameterTypes[0], Throwable.class)) {
					method = candidate;
					break;
				}
			}
			i++;
		}
		// Stays null when the loop ends without a match.
		addSuppressedMethod = method;

		int count = methods.length;
		for (int j = 0; j < count; j++) {
			if (Intrinsics.areEqual(methods[j].getName(), "getSuppressed")) {
				break;
			}
		}
	}
}
