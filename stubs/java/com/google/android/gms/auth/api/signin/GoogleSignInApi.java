/*
 * Stand-in for Google Play services' GoogleSignInApi: no sign-in service runs here.
 * getSignInIntent gives an Intent with the action ACTION_SIGN_IN (no screen answers it on its
 * own); getSignInResultFromIntent reads the account from the extras of the Intent that comes
 * back. It succeeds only when an account came back, i.e. the Intent holds EXTRA_ID.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "standin.signin.SIGN_IN";
    public static final String EXTRA_ID = "standin.signin.ID";
    public static final String EXTRA_DISPLAY_NAME = "standin.signin.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "standin.signin.EMAIL";
    /** The photo address as a String. */
    public static final String EXTRA_PHOTO_URL = "standin.signin.PHOTO_URL";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null);
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL),
                photoUrl != null ? Uri.parse(photoUrl) : null));
    }
}
