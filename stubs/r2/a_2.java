// Stand-in for a library type (the ads error; Google Mobile Ads is not served); only the type is needed.
package r2;

public class a_2 {
}
