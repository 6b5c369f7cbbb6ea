// Stand-in for the maps plug-in's overlay options sink.
package p7;

public interface L_2 {
    void a(float zIndex);

    void c(boolean clickable);

    void d(float transparency);

    void setVisible(boolean visible);
}
