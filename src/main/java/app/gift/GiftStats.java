/*
 * Holds five int values that travel between components as a Parcelable, plus a Companion helper
 * that sets a TextView's text only when the view is non-null. The parcel constructor reads the
 * values in the same order that writeToParcel writes them, first through fifth. Changing one order
 * without the other would put values in the wrong fields.
 */
package app.gift;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

public final class GiftStats implements Parcelable {

    public static final class Companion {
        private Companion() {
        }

        public final void setTextIfNotNull(TextView textView, String str) {
            if (textView != null) {
                textView.setText(str);
            }
        }
    }

    public static final Companion Companion;
    /**
     * CREATOR is the static field the Parcelable mechanism reads to rebuild single instances and
     * arrays from a parcel.
     */
    public static final Creator<GiftStats> CREATOR;

    static {
        Companion = new Companion();
        Creator<GiftStats> creator = new Creator<GiftStats>() {
            @Override
            public GiftStats createFromParcel(Parcel parcel) {
                return new GiftStats(parcel);
            }

            @Override
            public GiftStats[] newArray(int i) {
                return new GiftStats[i];
            }
        };
        CREATOR = creator;
    }

    private int firstValue;
    private int fifthValue;
    private int fourthValue;  
    private int secondValue;
    private int thirdValue;
    
    @Override
    public int describeContents() {
        // 0 means the parceled data holds no file descriptors.
        return 0;
    }

    public GiftStats(Parcel parcel) {

        firstValue = parcel.readInt();
        secondValue = parcel.readInt();

        thirdValue = parcel.readInt();
        fourthValue = parcel.readInt();

        fifthValue = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(firstValue);
        parcel.writeInt(secondValue);

        parcel.writeInt(thirdValue);
        parcel.writeInt(fourthValue);

        parcel.writeInt(fifthValue);
    }

}
