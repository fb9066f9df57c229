/*
 * Prints the fixed version string 4.0.46 to standard output.
 */
package air.com.burstyx.rbol;

public class GetVersionCode {
    public static void main(String[] args) {
        System.out.println("4.0.46");
    }
}
