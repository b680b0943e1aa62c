/*
 * Final subclass that adds no state, so its parcel layout is exactly ParcelableRecord's three
 * fields; its own CREATOR makes unparcelled objects come back as this subclass.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRecordV2 extends ParcelableRecord {

    /**
     * Shadows the parent's CREATOR, which would otherwise rebuild a plain ParcelableRecord from
     * the same bytes.
     */
    public static final Parcelable.Creator<ParcelableRecordV2> CREATOR = new Parcelable.Creator<ParcelableRecordV2>() {
        public ParcelableRecordV2 createFromParcel(Parcel parcel) {
            return new ParcelableRecordV2(parcel);
        }

        public ParcelableRecordV2[] newArray(int size) {
            return new ParcelableRecordV2[size];
        }
    };

    public ParcelableRecordV2(int color, int iconRes, String label) {
        super(color, iconRes, label);
    }

    public ParcelableRecordV2(Parcel parcel) {
        super(parcel);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

}
