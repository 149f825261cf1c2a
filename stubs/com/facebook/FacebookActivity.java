/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. This is the Facebook screen that login and the dialogs open for a result:
 * the stand-in service (internal.FacebookService) answers for the user, who signs in or confirms.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookService;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, FacebookService.Answer(getIntent()));
        finish();
    }
}
