/*
 * Stand-in for the multidots fingerprintauth library (not served here): its callback interface only,
 * which LoginActivity implements. Nothing in the app starts a fingerprint scan.
 */
package com.multidots.fingerprintauth;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerPrintAuthCallback {

    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onAuthFailed(int errorCode, String errorMessage);
}
