/*
 * Implements Google Sign-In through a Play services GoogleApiClient bound to one FragmentActivity.
 * init builds the client only when Play services are available; authorize then reuses a ready
 * silent sign-in or launches the sign-in activity, whose result must be routed back through
 * onActivityResult. Both paths end in handleSignInResult, which turns the account into a Result
 * for the callback stored by authorize. Connection failures reach the same callback, while logout
 * and disconnect act only on a built client.
 */
package presentation.presenters.login.social.google;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zennozo.condralib.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import domain.model.Login;

import presentation.model.ActivityResult;
import presentation.presenters.login.social.Result;
import presentation.presenters.login.social.SocialClient;
import presentation.utils.DeviceUtils;

public class GooglePlusClientImpl implements GooglePlusClient<SocialClient.Callback>,
        GoogleApiClient.OnConnectionFailedListener {

  public static final String LOG_TAG = GooglePlusClientImpl.class.getSimpleName();
  /**
   * Request code for startActivityForResult, checked in onActivityResult and exposed by
   * requestCode() so the host can route results here.
   */
  private static final int RC_SIGN_IN = 9001;
  /**
   * Overwritten by each instance() call, so it holds the latest client.
   */
  private static GooglePlusClient googlePlusClient;
  private final FragmentActivity activity;
  /**
   * Set by authorize; the result and connection-failure paths skip reporting while it is null.
   */
  private SocialClient.Callback callback;
  private GoogleApiClient mGoogleApiClient;

  public GooglePlusClientImpl(FragmentActivity activity) {
    this.activity = activity;
  }

  /**
   * Builds a fresh client each time; init must still run before authorize.
   */
  public static SocialClient instance(FragmentActivity fragmentActivity) {
    googlePlusClient = new GooglePlusClientImpl(fragmentActivity);
    return googlePlusClient;
  }

  /**
   * Leaves mGoogleApiClient null when the activity is null, Play services are missing or building
   * throws; exceptions are only printed, so authorize then reports
   * GooglePlayServicesNotAvailableException.
   */
  @Override
  public void init() {
    // Build GoogleApiClient with access to basic profile
    if (activity != null) {
      try {
        if (DeviceUtils.isGooglePlayServicesAvailable()) {
          mGoogleApiClient = buildGoogleApiClient();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      try {
        throw new GoogleAuthException();
      } catch (GoogleAuthException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A result already on hand is handled at once; otherwise handleSignInResult runs when the silent
   * sign-in completes.
   */
  private void checkSession() {
    OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
    if (opr.isDone()) {
      Log.d(LOG_TAG, "Got cached sign-in");
      GoogleSignInResult result = opr.get();
      handleSignInResult(result);
    } else {
      // Otherwise wait for the silent sign-in to finish.
      opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
        @Override
        public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
          handleSignInResult(googleSignInResult);
        }
      });
    }
  }


  /**
   * The callback is stored before anything else so later result paths can reach it; the
   * interactive sign-in activity starts only when no silent sign-in result is already available.
   */
  @Override
  public void authorize(SocialClient.Callback callback) {

    this.callback = callback;
    if (DeviceUtils.isGooglePlayServicesAvailable() && mGoogleApiClient != null) {

      if (sessionIsDone()) {
        checkSession();
      } else {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
      }
    } else {

      callback.error(new GooglePlayServicesNotAvailableException(-1));
    }

  }

  private boolean sessionIsDone() {
    OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
    return opr.isDone();
  }

  @Override
  public void onActivityResult(ActivityResult activityResult) {
    if (activityResult.getResultCode() != Activity.RESULT_OK) {
    }

    // Other request codes are ignored, as is a null sign-in result.
    if (activityResult.getRequestCode() == RC_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(activityResult.getData());
      if (result != null) {
        handleSignInResult(result);
      }
    }
  }

  /**
   * On success, builds a Result from the account's id, email, ID token, server auth code and photo
   * URL plus the web client id from resources, typed GOOGLE; any failure becomes an Exception with
   * the message Unauthenticated.
   */
  private void handleSignInResult(GoogleSignInResult result) {
    Log.d(LOG_TAG, "handleSignInResult:" + result.isSuccess());
    if (result.isSuccess()) {

      GoogleSignInAccount acct = result.getSignInAccount();

      String email = acct.getEmail();

      String id = acct.getId();

      String token = acct.getIdToken();

      // A missing photo URL becomes an empty string, not null.
      Result simpleResult = new Result()
          .id(id)
          .email(email)
          .clientId(activity.getString(R.string.default_web_client_id))
          .code(acct.getServerAuthCode())
          .token(token)
          .pictureUrl(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "")
          .type(Login.TYPE.GOOGLE);

      if (callback != null)
        callback.success(simpleResult);
    } else {
      // Signed out, show unauthenticated UI.
      if (callback != null)
        callback.error(new Exception("Unauthenticated"));
    }
  }

  /**
   * Returns the second space-separated token or an empty string when there is only one; for "a b
   * c" it yields "b".
   */
  private String extractLastName(String displayName) {
    String lastName = "";
    if (displayName.split(" ").length > 1)
      lastName = displayName.split(" ")[1];

    return lastName;
  }

  private String extractName(String displayName) {
    return displayName.split(" ")[0];
  }


  /**
   * Turns an empty string or the literal text null into null; expects a non-null argument.
   */
  private String validateString(String string) {
    return string.isEmpty() || string.equals("null") ? null : string;
  }

  /**
   * The same web client id is requested for both the server auth code and the ID token. A
   * connected client is returned as is; otherwise a new one is auto-managed by the activity with
   * this class as its connection-failure listener.
   */
  private GoogleApiClient buildGoogleApiClient() {
    // Configure sign-in to request the user's ID, email address, basic profile,
    // a server auth code and an ID token for the web client.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestServerAuthCode(activity.getString(R.string.default_web_client_id))
        .requestIdToken(activity.getString(R.string.default_web_client_id))
        .build();

    // Reuse a connected client, otherwise build one with access to the Google Sign-In API and the
    // options specified by gso.
    GoogleApiClient client;
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
      client = mGoogleApiClient;
    } else {
      client = new GoogleApiClient.Builder(activity)
          .enableAutoManage(activity, this)
          .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
          .build();
    }

    return client;
  }

  @Override
  public int requestCode() {
    return RC_SIGN_IN;
  }

  /**
   * Reports the failure as a plain Exception carrying the connection error message.
   */
  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    Log.d(LOG_TAG, "onConnectionFailed:" + connectionResult);
    if (callback != null)
      callback.error(new Exception(connectionResult.getErrorMessage()));
  }

  @Override
  public void logout() {
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
      Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
          new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
            }
          });
    }
  }

  /**
   * Stops auto-management first so the activity no longer manages the client.
   */
  @Override
  public void disconnect() {
    if (mGoogleApiClient != null) {
      mGoogleApiClient.stopAutoManage(activity);
      mGoogleApiClient.disconnect();
    }
  }

  private void revokeAccess() {
    Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
        new ResultCallback<Status>() {
          @Override
          public void onResult(@NonNull Status status) {
          }
        });
  }
}
