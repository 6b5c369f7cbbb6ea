// Stand-in for the lifecycle delegate handed to the deferred helper.
package R5;

public class f_2 {
}
