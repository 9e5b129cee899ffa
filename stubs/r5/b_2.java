// Stand-in for a library type (not served); only the type is needed.
package r5;

public class b_2 {
}
