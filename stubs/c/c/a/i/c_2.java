// Stand-in for the about-page library's item click action (not served here): what a tap does.
package c.c.a.i;

public interface c_2 {
    void a();
}
