/*
 * Immutable value holding a color int, an icon resource int and a label string, carried between
 * processes or components as a Parcel. writeToParcel writes the three fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord implements Parcelable {

    /**
     * Android finds this static field by name when unparcelling; newArray returns an array of
     * nulls for the framework to fill.
     */
    public static final Creator<ParcelableRecord> CREATOR = new Creator<ParcelableRecord>() {
        public ParcelableRecord createFromParcel(Parcel parcel) {
            return new ParcelableRecord(parcel);
        }

        public ParcelableRecord[] newArray(int size) {
            return new ParcelableRecord[size];
        }
    };

    public final int color;

    public final int iconRes;

    public final String label;

    public ParcelableRecord(int color, int iconRes, String label) {
        this.color = color;
        this.iconRes = iconRes;
        this.label = label;
    }

    /**
     * Reads must match writeToParcel's order of color, iconRes, then label; changing either side
     * alone shifts every field.
     */
    public ParcelableRecord(Parcel parcel) {
        this.color = parcel.readInt();
        this.iconRes = parcel.readInt();
        this.label = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.color);
        parcel.writeInt(this.iconRes);
        parcel.writeString(this.label);
    }

}
