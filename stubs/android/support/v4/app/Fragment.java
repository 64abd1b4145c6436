// Stand-in for the Android Support Library's v4 Fragment: the platform android.app.Fragment.
package android.support.v4.app;

/**
 * Unlike the library's own Fragment, this one is a platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
