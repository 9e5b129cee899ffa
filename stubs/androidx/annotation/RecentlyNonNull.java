// Stand-in for a library type (an annotation of the Android SDK's compile jar, absent from the served
// jars); only the type is needed.
package androidx.annotation;

public @interface RecentlyNonNull {
}
