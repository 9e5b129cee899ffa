// Stand-in for a library type (not served); only the type is needed.
package u5;

public class a_2 {
}
