// Stand-in for the FIDO API client.
package n3;

public class a_2 {
}
