/*
 * Value holder for details of a found su binary: owner, list of paths, access, SELinux policy and
 * version. equals, hashCode and toString all cover the same five fields, in the same order. Both
 * constructors run through one path: the six-argument form takes a bit mask that swaps chosen
 * arguments for empty values. The no-arg form uses that mask to make every field empty and never
 * null.
 */
package app.rootinfo;

import java.util.ArrayList;
import java.util.List;

public final class SuDetails {
    public CharSequence sePolicy;
    public CharSequence suAccess;
    public CharSequence suOwner;
    public CharSequence suVersion;
    public List<String> suPathList;

    public SuDetails() {
        // 31 is binary 11111, setting all five default bits: the four CharSequence fields become
        // "" and the path list a new empty ArrayList.
        this(null, null, null, null, null, 31);
    }

    @Override
    public boolean equals(Object other) {
        // A reference to itself is equal at once; otherwise every field is compared with
        // Intrinsics.areEqual, which treats two nulls as equal. A String and a StringBuilder
        // holding the same characters still differ, because CharSequence fields use their own
        // equals.
        if (this != other) {
            if (other instanceof SuDetails) {
                SuDetails suDetails = (SuDetails) other;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.suOwner, suDetails.suOwner) || !kotlin.jvm.internal.Intrinsics.areEqual(this.suPathList, suDetails.suPathList) || !kotlin.jvm.internal.Intrinsics.areEqual(this.suAccess, suDetails.suAccess) || !kotlin.jvm.internal.Intrinsics.areEqual(this.sePolicy, suDetails.sePolicy) || !kotlin.jvm.internal.Intrinsics.areEqual(this.suVersion, suDetails.suVersion)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        CharSequence charSequence = this.suOwner;
        int i = 0;
        // Folds fields as h = h * 31 + fieldHash in the order suOwner, suPathList, suAccess,
        // sePolicy, suVersion, with null counting as 0 and overflow wrapping. A no-arg instance
        // has an empty list, whose hash is 1, and "" hashes to 0: 1 * 31 = 31, then 961, then
        // 29791, plus 0 gives 29791.
        int hashCode = (charSequence != null ? charSequence.hashCode() : 0) * 31;
        List<String> list = this.suPathList;
        int hashCode2 = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        CharSequence charSequence2 = this.suAccess;
        int hashCode3 = (hashCode2 + (charSequence2 != null ? charSequence2.hashCode() : 0)) * 31;
        CharSequence charSequence3 = this.sePolicy;
        int hashCode4 = (hashCode3 + (charSequence3 != null ? charSequence3.hashCode() : 0)) * 31;
        CharSequence charSequence4 = this.suVersion;
        if (charSequence4 != null) {
            i = charSequence4.hashCode();
        }
        return hashCode4 + i;
    }

    @Override
    public String toString() {
        // Fields print in the same order as hashCode; a null field is appended as the text "null".
        StringBuilder builder = new StringBuilder("SuDetails(suOwner=");
        builder.append(this.suOwner);
        builder.append(", suPathList=");
        builder.append(this.suPathList);
        builder.append(", suAccess=");
        builder.append(this.suAccess);
        builder.append(", sePolicy=");
        builder.append(this.sePolicy);
        builder.append(", suVersion=");
        builder.append(this.suVersion);
        builder.append(")");
        return builder.toString();
    }

    public final CharSequence getSePolicy() {
        return this.sePolicy;
    }

    public final CharSequence getSuAccess() {
        return this.suAccess;
    }

    public final CharSequence getSuOwner() {
        return this.suOwner;
    }

    public final CharSequence getSuVersion() {
        return this.suVersion;
    }

    // each bit set in defaults replaces the matching argument with an empty value
    public SuDetails(CharSequence suOwner, List<String> suPathList, CharSequence suAccess, CharSequence sePolicy, CharSequence suVersion, int defaults) {
        // Bit values are 1 suOwner, 2 suPathList, 4 suAccess, 8 sePolicy and 16 suVersion. For
        // example defaults 6 empties the path list and suAccess and keeps the other three
        // arguments as passed, nulls included.
        this.suOwner = (defaults & 1) != 0 ? "" : suOwner;
        this.suPathList = (defaults & 2) != 0 ? new ArrayList<>() : suPathList;
        this.suAccess = (defaults & 4) != 0 ? "" : suAccess;
        this.sePolicy = (defaults & 8) != 0 ? "" : sePolicy;
        this.suVersion = (defaults & 16) != 0 ? "" : suVersion;
    }
}
