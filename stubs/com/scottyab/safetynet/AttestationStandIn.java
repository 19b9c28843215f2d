/*
 * Stand-in for Google Play services' SafetyNet attestation, which can't run here. It answers a
 * request with a payload that carries the request's own nonce, package and digests and a verdict
 * that vouches for nothing: neither the CTS profile nor basic integrity passes. Only a test's own
 * call to setVerdictForTest may set a passing verdict.
 */
package com.scottyab.safetynet;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class AttestationStandIn {
    private static boolean ctsProfileMatch;
    private static boolean basicIntegrity;

    private AttestationStandIn() {
    }

    public static void setVerdictForTest(boolean cts, boolean basic) {
        ctsProfileMatch = cts;
        basicIntegrity = basic;
    }

    public static String attest(byte[] nonce, String packageName, String apkDigest, List<String> certificateDigests)
            throws JSONException {
        // Plain JSON, where real SafetyNet returns a signed JWS holding these fields.
        return new JSONObject()
                .put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP))
                .put("timestampMs", System.currentTimeMillis())
                .put("apkPackageName", packageName)
                .put("apkDigestSha256", apkDigest)
                .put("apkCertificateDigestSha256", new JSONArray(certificateDigests))
                .put("ctsProfileMatch", ctsProfileMatch)
                .put("basicIntegrity", basicIntegrity)
                .toString();
    }
}
