/*
 * Value holder for the outcome of a root check: the su string, access flag, uid, su availability,
 * tool and su details, environment path and su path. A bitmask constructor fills in default
 * values, and the no-argument constructor uses it to set every field to its default. equals,
 * hashCode and toString each cover all eight fields.
 */
package app.rootinfo;

import kotlin.jvm.internal.Intrinsics;

public final class RootCheckResult {

	/** Each set bit of defaultsMask replaces the matching argument with its default value. */
	public RootCheckResult(String su, boolean hasAccess, String uid, boolean suAvailable, ToolDetails utils, String envPath, CharSequence suPath, SuDetails suDetails,
					int defaultsMask) {
		// Bits map in argument order, 0x1 su up to 0x80 suDetails. Trace: a mask of 0x5 sets su to
		// "su not found" and uid to "uid", and keeps every other argument as passed.
		su = (defaultsMask & 0x1) != 0 ? "su not found" : su;
		hasAccess = (defaultsMask & 0x2) != 0 ? true : hasAccess;
		uid = (defaultsMask & 0x4) != 0 ? "uid" : uid;
		suAvailable = (defaultsMask & 0x8) != 0 ? false : suAvailable;
		utils = (defaultsMask & 0x10) != 0 ? null : utils;
		envPath = (defaultsMask & 0x20) != 0 ? "" : envPath;
		suPath = (defaultsMask & 0x40) != 0 ? "supath" : suPath;
		suDetails = (defaultsMask & 0x80) != 0 ? null : suDetails;

		// The null checks run after the defaults, so null su, uid or envPath is accepted only when
		// its bit is set. utils, suPath and suDetails may stay null.
		if (su == null) {
			Intrinsics.throwNpe("su");
			throw null;
		}
		if (uid == null) {
			Intrinsics.throwNpe("uid");
			throw null;
		}
		if (envPath == null) {
			Intrinsics.throwNpe("envPath");
			throw null;
		}
		this.su = su;
		this.hasAccess = hasAccess;
		this.uid = uid;
		this.suAvailable = suAvailable;
		this.utils = utils;
		this.envPath = envPath;
		this.suPath = suPath;
		this.suDetails = suDetails;
	}

	public RootCheckResult() {
		// 255 sets all eight bits: su "su not found", hasAccess true, uid "uid", suAvailable
		// false, an empty envPath, suPath "supath", and null utils and suDetails.
		this(null, false, null, false, null, null, null, null, 255);
	}

	public final String getEnvPath() {
		return this.envPath;
	}

	public final boolean isSuAvailable() {
		return this.suAvailable;
	}

	public final CharSequence getSuPath() {
		return this.suPath;
	}

	public final String getUid() {
		return this.uid;
	}

	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof RootCheckResult) {
				RootCheckResult result = (RootCheckResult) other;
				if (Intrinsics.areEqual(this.su, result.su)) {
					// suPath is compared with the CharSequence's own equals, so a String and a
					// StringBuilder holding the same text are not equal.
					if ((this.hasAccess == result.hasAccess) && Intrinsics.areEqual(this.uid, result.uid) && (this.suAvailable == result.suAvailable) && Intrinsics.areEqual(this.utils, result.utils) && Intrinsics.areEqual(this.envPath, result.envPath) && Intrinsics.areEqual(this.suPath, result.suPath) && Intrinsics.areEqual(this.suDetails, result.suDetails)) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		String su = this.su;
		// Fields are folded in declaration order with multiplier 31; a null counts as 0 and a
		// boolean as 1 or 0. Trace: with hasAccess true and everything else null or false, the
		// result is 31^6, because six multiplications follow its addition.
		int hashCode2 = (su != null ? su.hashCode() : 0) * 31;
		boolean hasAccess = this.hasAccess;
		int bHasAccess = hasAccess ? 1 : 0;
		if (hasAccess) {
			bHasAccess = 1;
		}
		int i = (hashCode2 + bHasAccess) * 31;
		String str = this.uid;
		int h2 = 31 * (i + (str != null ? str.hashCode() : 0));
		boolean suAvailable = this.suAvailable;
		int iSuAvailable = suAvailable ? 1 : 0;
		if (suAvailable) {
			iSuAvailable = 1;
		}
		int i2 = (h2 + iSuAvailable) * 31;
		Object obj = this.utils;
		int h22 = (i2 + (obj != null ? obj.hashCode() : 0)) * 31;
		String str2 = this.envPath;
		int h3 = 31 * (h22 + (str2 != null ? str2.hashCode() : 0));
		CharSequence charSequence = this.suPath;
		int h4 = 31 * (h3 + (charSequence != null ? charSequence.hashCode() : 0));
		SuDetails suDetails = this.suDetails;
		return h4 + (suDetails != null ? suDetails.hashCode() : 0);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Result(su=");
		sb.append(this.su);
		sb.append(", hasAccess=");
		sb.append(this.hasAccess);
		sb.append(", uid=");
		sb.append(this.uid);
		sb.append(", suAvailable=");
		sb.append(this.suAvailable);
		sb.append(", utils=");
		sb.append(this.utils);
		sb.append(", envPath=");
		sb.append(this.envPath);
		sb.append(", suPath=");
		sb.append(this.suPath);
		sb.append(", suDetails=");
		sb.append(this.suDetails);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * The fields are public and mutable, so changing one after the object is used as a hash key
	 * changes its hashCode.
	 */
	public String su;
	public boolean hasAccess;
	public String uid;
	public boolean suAvailable;
	public ToolDetails utils;
	public String envPath;
	public CharSequence suPath;
	public SuDetails suDetails;
}
