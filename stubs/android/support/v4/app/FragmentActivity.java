// Stand-in for the old Android Support Library's android.support.v4.app.FragmentActivity (support-fragment), which
// Glide 3.7.0's Glide.with(..) overloads and its RequestManagerRetriever name. The app's activities are AndroidX
// ones, so nothing is ever of this type: Glide treats them as plain Activities.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
