/*
 * Pairs a feed with its author and carries both between screens as a Parcelable. getContentBundle
 * puts the key fields into a Bundle along with this object. writeToParcel and the Parcel
 * constructor, which is reached through CREATOR, copy every field of FeedInfo and AuthorBean by
 * hand. Both must handle the same fields in the same order.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A feed with its author; passed between screens as extra "info".
 */
public class FocusInfo implements Parcelable {
    /**
     * Either field may be null, and parcelling keeps a null as null.
     */
    public FeedInfo feed;
    public AuthorBean author;

    public FocusInfo() {
    }

    /**
     * What a play screen needs to open the feed's room: "liveId", "content" (the title),
     * "background" (the cover) and the feed itself as "info".
     */
    public Bundle getContentBundle() {
        Bundle bundle = new Bundle();
        // Without a feed the bundle holds only "info", so anyone reading "liveId" gets null.
        if (feed != null) {
            bundle.putString("liveId", feed.relateid);
            bundle.putString("content", feed.title);
            bundle.putString("background", feed.image);
        }
        // The object itself goes in, so the receiving screen can read the author too; it is
        // written through writeToParcel whenever the bundle is parcelled.
        bundle.putParcelable("info", this);
        return bundle;
    }

    protected FocusInfo(Parcel in) {
        // Each part is preceded by a 1 or 0 flag written by writeToParcel, and a 0 leaves the
        // field null.
        if (in.readInt() == 1) {
            feed = new FeedInfo();
            feed.relateid = in.readString();
            feed.title = in.readString();
            feed.image = in.readString();
            feed.device = in.readString();
            feed.location = in.readString();
            // Reads must follow the write order exactly; swapping two ints here would quietly put
            // duration into watches.
            feed.duration = in.readInt();
            feed.watches = in.readInt();
            feed.praises = in.readInt();
        }
        if (in.readInt() == 1) {
            author = new AuthorBean();
            author.uid = in.readString();
            author.nickname = in.readString();
            author.avatar = in.readString();
            author.avatar_l = in.readString();
            author.verified_name = in.readString();
            author.tuhao_medal = in.readInt();
            // Booleans travel as ints, with 1 for true.
            author.official = in.readInt() == 1;
            // readLong must match the writeLong used for balance; a readInt here would shift every
            // later value.
            author.balance = in.readLong();
            author.isYouke = in.readInt() == 1;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag comes first, so the reader knows whether feed fields follow.
        dest.writeInt(feed != null ? 1 : 0);
        if (feed != null) {
            dest.writeString(feed.relateid);
            dest.writeString(feed.title);
            dest.writeString(feed.image);
            dest.writeString(feed.device);
            dest.writeString(feed.location);
            dest.writeInt(feed.duration);
            dest.writeInt(feed.watches);
            dest.writeInt(feed.praises);
        }
        dest.writeInt(author != null ? 1 : 0);
        if (author != null) {
            dest.writeString(author.uid);
            dest.writeString(author.nickname);
            dest.writeString(author.avatar);
            dest.writeString(author.avatar_l);
            dest.writeString(author.verified_name);
            dest.writeInt(author.tuhao_medal);
            dest.writeInt(author.official ? 1 : 0);
            dest.writeLong(author.balance);
            dest.writeInt(author.isYouke ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so there are no special contents to flag.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild the object from a Parcel, and
     * unparcelling fails without it.
     */
    public static final Creator<FocusInfo> CREATOR = new Creator<FocusInfo>() {
        @Override
        public FocusInfo createFromParcel(Parcel in) {
            return new FocusInfo(in);
        }

        @Override
        public FocusInfo[] newArray(int size) {
            // Returns an empty array of the given size for Android to fill.
            return new FocusInfo[size];
        }
    };
}
