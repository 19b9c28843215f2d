/*
 * Stand-in for the SafetyNet helper library (com.scottyab.safetynet, not served here), written
 * from this app's callers. It does the helper's work: a fresh nonce, the app's package name and
 * its APK and signing-certificate digests, the attestation request (to AttestationStandIn, as Play
 * services can't run here) and the checks of the answer against the request, then reports the
 * verdict or an error code to the callback on the main thread.
 */
package com.scottyab.safetynet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SafetyNetHelper {
    /** The attestation request failed. */
    public static final int REQUEST_FAILED = 999;
    /** The answer could not be read. */
    public static final int RESPONSE_UNREADABLE = 1000;
    /** The answer is not for this request: another nonce, or too far from the request's time. */
    public static final int RESPONSE_NOT_FOR_REQUEST = 1001;
    /** The answer names another package, APK or signing certificate. */
    public static final int RESPONSE_APK_MISMATCH = 1002;

    private static final long MAX_TIME_DIFFERENCE_MS = 2 * 60 * 1000;

    public interface SafetyNetWrapperCallback {
        void error(int errorCode, String errorMessage);

        void success(SafetyNetResponse response);
    }

    private final String apiKey;
    private final SecureRandom random = new SecureRandom();
    private byte[] nonce;
    private long requestTime;
    private String packageName;
    private String apkDigest;
    private List<String> certificateDigests;

    /**
     * The key is stored but never used here; the real helper sends it to Google's verification API
     * to check the answer's signature.
     */
    public SafetyNetHelper(String apiKey) {
        this.apiKey = apiKey;
    }

    public void requestTest(Context context, SafetyNetWrapperCallback callback) {
        packageName = context.getPackageName();
        apkDigest = apkDigest(context);
        certificateDigests = certificateDigests(context);
        nonce = new byte[32];
        random.nextBytes(nonce);
        requestTime = System.currentTimeMillis();
        Handler main = new Handler(Looper.getMainLooper());
        String payload;
        try {
            payload = AttestationStandIn.attest(nonce, packageName, apkDigest, certificateDigests);
        } catch (Exception e) {
            main.post(() -> callback.error(REQUEST_FAILED, String.valueOf(e.getMessage())));
            return;
        }
        SafetyNetResponse response = SafetyNetResponse.parse(payload);
        int code = validate(response);
        main.post(() -> {
            if (code == 0) {
                callback.success(response);
            } else {
                callback.error(code, message(code));
            }
        });
    }

    /** 0 when the answer matches the last request, else the error code. */
    public int validate(SafetyNetResponse response) {
        if (response == null) {
            return RESPONSE_UNREADABLE;
        }
        if (!Base64.encodeToString(nonce, Base64.NO_WRAP).equals(response.nonce)
                || Math.abs(response.timestampMs - requestTime) > MAX_TIME_DIFFERENCE_MS) {
            return RESPONSE_NOT_FOR_REQUEST;
        }
        if (!packageName.equals(response.apkPackageName)
                || !apkDigest.equals(response.apkDigestSha256)
                || !certificateDigests.equals(Arrays.asList(response.apkCertificateDigestSha256))) {
            return RESPONSE_APK_MISMATCH;
        }
        return 0;
    }

    private static String message(int code) {
        return code == RESPONSE_UNREADABLE ? "response unreadable"
                : code == RESPONSE_NOT_FOR_REQUEST ? "nonce or time mismatch" : "apk mismatch";
    }

    private static String apkDigest(Context context) {
        try (InputStream in = new FileInputStream(context.getPackageCodePath())) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    private static List<String> certificateDigests(Context context) {
        List<String> digests = new ArrayList<>();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature signature : signatures != null ? signatures : new Signature[0]) {
                digests.add(Base64.encodeToString(digest.digest(signature.toByteArray()), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // no digests to compare
        }
        return digests;
    }
}
