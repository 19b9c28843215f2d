/*
 * Stand-in for the SafetyNet helper library (com.scottyab.safetynet, not served here): the
 * attestation answer, read from its JSON payload and kept as a Parcelable.
 */
package com.scottyab.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafetyNetResponse implements Parcelable {
    public String nonce;
    public long timestampMs;
    public String apkPackageName;
    public String apkDigestSha256;
    public String[] apkCertificateDigestSha256;
    public boolean ctsProfileMatch;
    public boolean basicIntegrity;

    public SafetyNetResponse() {
    }

    /** Null when the payload is not an attestation's JSON. */
    public static SafetyNetResponse parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            SafetyNetResponse response = new SafetyNetResponse();
            response.nonce = root.getString("nonce");
            response.timestampMs = root.getLong("timestampMs");
            response.apkPackageName = root.getString("apkPackageName");
            response.apkDigestSha256 = root.getString("apkDigestSha256");
            JSONArray certs = root.getJSONArray("apkCertificateDigestSha256");
            response.apkCertificateDigestSha256 = new String[certs.length()];
            for (int i = 0; i < certs.length(); i++) {
                response.apkCertificateDigestSha256[i] = certs.getString(i);
            }
            response.ctsProfileMatch = root.getBoolean("ctsProfileMatch");
            response.basicIntegrity = root.getBoolean("basicIntegrity");
            return response;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public boolean isCtsProfileMatch() {
        return ctsProfileMatch;
    }

    public boolean isBasicIntegrity() {
        return basicIntegrity;
    }

    protected SafetyNetResponse(Parcel in) {
        nonce = in.readString();
        timestampMs = in.readLong();
        apkPackageName = in.readString();
        apkDigestSha256 = in.readString();
        apkCertificateDigestSha256 = in.createStringArray();
        ctsProfileMatch = in.readByte() != 0;
        basicIntegrity = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nonce);
        dest.writeLong(timestampMs);
        dest.writeString(apkPackageName);
        dest.writeString(apkDigestSha256);
        dest.writeStringArray(apkCertificateDigestSha256);
        dest.writeByte((byte) (ctsProfileMatch ? 1 : 0));
        dest.writeByte((byte) (basicIntegrity ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SafetyNetResponse> CREATOR = new Creator<SafetyNetResponse>() {
        @Override
        public SafetyNetResponse createFromParcel(Parcel in) {
            return new SafetyNetResponse(in);
        }

        @Override
        public SafetyNetResponse[] newArray(int size) {
            return new SafetyNetResponse[size];
        }
    };
}
