// Stand-in for the Firebase Auth callback attached to results.
package S3;

public class c0_2 {
}
