/*
 * Splash screen: it shows a logo, requests camera and storage permissions, and, when online,
 * subscribes to a messaging topic and reads the "app_ver" Firestore collection. That collection
 * decides between an update prompt and onboarding. Offline, a type-0 dialog appears, and
 * dismissing it finishes the activity. Dismissing the type-1 update dialog opens the Play Store
 * listing instead. initIntent is a separate route that picks between login and the main screen
 * from stored preferences. Every route that starts another screen waits 2000 ms through a Handler
 * and then finishes the splash.
 */
package com.pribeno.loyaltyuser.view.activity.splash;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.util.InternetUtils;
import com.pribeno.loyaltyuser.util.PermissionUtils;
import com.pribeno.loyaltyuser.view.activity.login.LoginActivity;
import com.pribeno.loyaltyuser.view.activity.main.MainActivity;
import com.pribeno.loyaltyuser.view.activity.main.OnboardingActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashActivity extends BaseActivity {
   private static final String TAG = SplashActivity.class.getSimpleName();

   /**
    * Filled by ButterKnife.bind in onCreate; initGUI depends on it being non-null.
    */
   @BindView(R.id.activity_splash_imageview_logo)
   ImageView imageViewLogo;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_splash);
      // Must follow setContentView, because binding looks the logo up in the inflated layout.
      ButterKnife.bind(this);
      // Initializes Firebase before checkVersion uses Firestore and messaging.
      FirebaseApp.initializeApp(this);
      initGUI();
      // Uses request code 1001. The internet check and version check run right after this call
      // returns, still inside onCreate.
      PermissionUtils.RequestPermissions(SplashActivity.this, 1001,
              Manifest.permission.CAMERA,
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (new InternetUtils().isInternetOn(this)) {
         FirebaseMessaging.getInstance().subscribeToTopic("EDPoints");

         checkVersion();

      } else {
         // Shows dialog type 0. Since onDialogDismiss finishes on any type other than 1,
         // dismissing this dialog closes the splash.
         showDialog(0, getResources().getString(R.string.error_internet_connection), true);
      }

   }

   /**
    * Routes on saved state. If KEY_REMEMBERED is false, or the account type is empty, it goes to
    * login. "distributor" opens MainActivity with "distributor", and any other non-empty value,
    * such as "customer", opens MainActivity with "merchant".
    */
   private void initIntent() {
      AppPreference appPreference = AppPreference.getInstance(this);
      boolean remember = appPreference.getBoolean("KEY_REMEMBERED", false);
      if (remember) {
         String acctstr = appPreference.getString("KEY_ACCOUNT_TYPE", "");
         if (acctstr.equals("")) {
            // new Handler() uses the current thread's looper, here the main thread, so the start
            // and finish run on the UI thread after 2 s.
            new Handler().postDelayed(() -> {
               // Clears the stored bind key before sending a remembered user with no account type
               // back to login.
               appPreference.putString("KEY_EDCOIN_BIND_KEY", "");
               startActivity(new Intent(this, LoginActivity.class));
               finish();
            }, 2000);
         } else {
            if (acctstr.equals("distributor")) {
               new Handler().postDelayed(() -> {
                  Log.d(TAG, "this is distributor show card picker:");

                  Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                  intent.putExtra("KEY_ACCOUNT_TYPE", "distributor");
                  startActivity(intent);
                  finish();

               }, 2000);

            } else  {
               new Handler().postDelayed(() -> {
                  Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                  intent.putExtra("KEY_ACCOUNT_TYPE", "merchant");
                  startActivity(intent);
                  finish();
               }, 2000);



            }
         }
      } else {
         new Handler().postDelayed(() -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
         }, 2000);
      }
   }


   @Override
   protected void onDialogDismiss(int type) {
      super.onDialogDismiss(type);
      // type 1 is the "app not updated" dialog
      if (type == 1) {
         initGooglePlay();
      } else {
         finish();
      }
   }

   private void initGUI() {
      // Loads the bundled logo drawable into the bound ImageView.
      Glide.with(getContext())
              .load(R.drawable.ic_edpoints_logo)
              .into(imageViewLogo);
   }

   /**
    * The query is asynchronous: onCreate returns first, and navigation happens only in the
    * completion callback.
    */
   private void checkVersion() {
      Log.d(TAG, "checkVerions");
      FirebaseFirestore dbf = FirebaseFirestore.getInstance();
      dbf.collection("app_ver")
              .get()
              .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                 @Override
                 public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                       // This pass only logs each version document; the decision is made in the
                       // loop below.
                       for (QueryDocumentSnapshot document : task.getResult()) {
                          Log.d(TAG, document.getId() + " => " + document.getData());
                       }
                       // The first document with a non-null "android" string decides. If none has
                       // one, onboarding opens after 2 s, as on a failed query.
                       for (QueryDocumentSnapshot document : task.getResult()) {
                          if (document.get("android") != null) {
                             Log.d(TAG, "App version:"  + document.getId() + " => " + document.getString("android"));
                             String newversion = document.getString("android");
                             if (newversion != null) {
                                Log.d(TAG, "compareVersionNames:" + AppUtility.compareVersionNames(newversion, "2.3.3"));
                                // Only a positive result from compareVersionNames against the
                                // built-in "2.3.3" shows the type-1 update dialog. Zero or a
                                // negative result opens onboarding after 2 s.
                                if (AppUtility.compareVersionNames(newversion, "2.3.3") > 0) {
                                   showDialog(1, getResources().getString(R.string.error_app_not_updated), true);
                                } else {
                                   new Handler().postDelayed(() -> {
                                      startActivity(new Intent(SplashActivity.this, OnboardingActivity.class));
                                      finish();
                                   }, 2000);
                                }
                                // Stops after the first usable document, so the fallback
                                // navigation below does not also run.
                                return;
                             }
                          }
                       }
                       new Handler().postDelayed(() -> {
                          startActivity(new Intent(SplashActivity.this, OnboardingActivity.class));
                          finish();
                       }, 2000);
                    } else {
                       // A failed query is only logged; the user still proceeds to onboarding
                       // after 2 s.
                       Log.w(TAG, "Error getting documents.", task.getException());
                       new Handler().postDelayed(() -> {
                          startActivity(new Intent(SplashActivity.this, OnboardingActivity.class));
                          finish();
                       }, 2000);

                    }
                 }
              });
   }

   private void initGooglePlay() {
      final String appPackageName = getPackageName();
      try {
         // The market: scheme targets the Play Store app. If nothing handles it,
         // ActivityNotFoundException triggers the web listing URL for the same package.
         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
      } catch (ActivityNotFoundException anfe) {
         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
      }
      // Finishes whichever intent was started, so returning from the store does not show the
      // splash again.
      finish();
   }
}
