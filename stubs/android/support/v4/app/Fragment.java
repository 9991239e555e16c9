// Stand-in for the old Android Support Library's android.support.v4.app.Fragment (support-fragment), which Glide
// 3.7.0's Glide.with(..) overloads name. The app uses AndroidX, so nothing is ever of this type: the class is here
// only so that javac can choose among those overloads and Glide's own type checks find the class at run time.
package android.support.v4.app;

public class Fragment {
}
