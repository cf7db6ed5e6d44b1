/*
 * Holds one SSO account's ten public fields and carries them across a Parcel: writeToParcel writes
 * them in constructor order, and CREATOR reads them back in that same order straight into the
 * constructor.
 */
package com.meituan.grocery.logistics.jservice.sso;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SSO (MIS) account of the signed-in user, as the account list service hands it over (also
 * between screens, as a Parcelable).
 */
public class SSOAccountInfo implements Parcelable {
    public long id;
    public int currentAccount;
    public String loginName;
    public String account;
    public String entName;
    public long bizId;
    public long entId;
    public String bizName;
    public String interCode;
    public String mobile;

    public SSOAccountInfo(long id, int currentAccount, String loginName, String account, String entName,
                          long bizId, long entId, String bizName, String interCode, String mobile) {
        this.id = id;
        this.currentAccount = currentAccount;
        this.loginName = loginName;
        this.account = account;
        this.entName = entName;
        this.bizId = bizId;
        this.entId = entId;
        this.bizName = bizName;
        this.interCode = interCode;
        this.mobile = mobile;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (long, int, three strings,
     * two longs, three strings); adding, removing or reordering a field on one side only shifts
     * every later value.
     */
    public static final Creator<SSOAccountInfo> CREATOR = new Creator<SSOAccountInfo>() {
        @Override
        public SSOAccountInfo createFromParcel(Parcel in) {
            return new SSOAccountInfo(in.readLong(), in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public SSOAccountInfo[] newArray(int size) {
            return new SSOAccountInfo[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings survive the round trip, since Parcel.writeString and readString carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(currentAccount);
        dest.writeString(loginName);
        dest.writeString(account);
        dest.writeString(entName);
        dest.writeLong(bizId);
        dest.writeLong(entId);
        dest.writeString(bizName);
        dest.writeString(interCode);
        dest.writeString(mobile);
    }
}
