/*
 * Carries a failed SafetyNet check's code and message as a Parcelable, so it can go into saved
 * state and be rebuilt later. writeToParcel writes the int and then the string, and CREATOR reads
 * them back in that same order, so the two must change together.
 */
package org.norberix.rootchecker.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** A failed SafetyNet check: its error code and message, kept across recreation. */
public final class SafetyError implements Parcelable {
    public final int error;
    public final String errorMessage;

    public SafetyError(int error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error);
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<SafetyError> CREATOR = new Creator<SafetyError>() {
        @Override
        public SafetyError createFromParcel(Parcel in) {
            return new SafetyError(in.readInt(), in.readString());
        }

        @Override
        public SafetyError[] newArray(int size) {
            return new SafetyError[size];
        }
    };
}
