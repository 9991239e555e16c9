// Stand-in for the Facebook SDK's com.facebook.CallbackManager (facebook-core): hands activity results to the
// registered login callbacks. No Facebook login screen runs here, so no result is ever one of them.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
