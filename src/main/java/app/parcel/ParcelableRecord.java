package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord implements Parcelable {

    public static final Creator<ParcelableRecord> CREATOR = new Creator<ParcelableRecord>() {
        public ParcelableRecord createFromParcel(Parcel parcel) {
            return new ParcelableRecord(parcel);
        }

        public ParcelableRecord[] newArray(int size) {
            return new ParcelableRecord[size];
        }
    };

    public final int type;

    public final int size;

    public final String label;

    public ParcelableRecord(int type, int size, String label) {
        this.type = type;
        this.size = size;
        this.label = label;
    }

    /**
     * Reads must match writeToParcel's order of type, size, then label; changing either side alone
     * shifts every field.
     */
    public ParcelableRecord(Parcel parcel) {
        this.type = parcel.readInt();
        this.size = parcel.readInt();
        this.label = parcel.readString();
    }

    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.size);
        parcel.writeString(this.label);
    }

}
