// Stand-in for media3's Subtitle.
package p1;

import java.util.List;

public interface h_2 {
    int b(long timeUs);

    long f(int index);

    List g(long timeUs);

    int k();
}
