// Stand-in for the support library's android.support.v4.app.Fragment (not served; arouter-api
// 1.5.2 tests FRAGMENT routes against it with instanceof). The app's fragments are androidx
// ones, so nothing is ever of this type.
package android.support.v4.app;

public class Fragment {
}
