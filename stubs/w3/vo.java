// Stand-in for a library type (Google Mobile Ads is not served); only the type is needed.
package w3;

public class vo {
}
