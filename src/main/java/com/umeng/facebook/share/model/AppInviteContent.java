/*
 * Holds two immutable strings and carries them across an Android Parcel: writeToParcel writes them
 * in order, and the Parcel constructor reads them back in that same order. The nested builder
 * collects the two values, can copy them from an existing instance or a parcel, and then builds a
 * new instance through the private constructor.
 */
package com.umeng.facebook.share.model;

import android.os.Parcel;

public final class AppInviteContent implements ShareModel {

    private final String a_4;
    private final String b;

    private AppInviteContent(a builder) {
        this.a_4 = builder.a;
        this.b = builder.b;
    }

    /**
     * Reads must follow the write order in writeToParcel, a_4 then b; swapping them would exchange
     * the two fields.
     */
    AppInviteContent(Parcel in) {
        a_4 = in.readString();
        b = in.readString();
    }

    public String a() {
        return a_4;
    }

    public String b() {
        return b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a_4);
        dest.writeString(b);
    }

    public static class a implements com.umeng.facebook.share.model.a {
        private String a;
        private String b;

        public a a(String value) {
            this.a = value;
            return this;
        }

        public a b(String value) {
            this.b = value;
            return this;
        }

        public AppInviteContent b() {
            return new AppInviteContent(this);
        }

        /**
         * A null content leaves the builder unchanged; otherwise both fields are overwritten, even
         * with null values.
         */
        public a a(AppInviteContent content) {
            return content == null ? this : this
                    .a(content.a())
                    .b(content.b());
        }

        /**
         * Reads a nested parcelable entry rather than raw strings, and the cast fails if that
         * entry is another type.
         */
        public a a(Parcel parcel) {
            return this.a((AppInviteContent)parcel.readParcelable(AppInviteContent.class.getClassLoader()));
        }

        @Override
        public com.umeng.facebook.share.model.a a(ShareModel model) {
            return this.a((AppInviteContent)model);
        }

        @Override
        public Object a() {
            return this.b();
        }

        @Override
        public com.umeng.facebook.share.model.a b(Parcel parcel) {
            return this.a(parcel);
        }
    }
}
