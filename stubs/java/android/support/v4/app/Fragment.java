// Stand-in for the Android support library's Fragment: empty, Glide 3's with() overloads name it.
package android.support.v4.app;

public class Fragment {
}
