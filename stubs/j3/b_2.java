// Stand-in for the Crashlytics source handed to the settings transforms.
package j3;

public class b_2 {
}
