// Stand-in for the ImagePicker library's Image model (not served by any registry): one picked
// image, by its local file path.
package f.g.a.j;

import android.os.Parcel;
import android.os.Parcelable;

public class c implements Parcelable {
    private final String path;

    public c(String path) {
        this.path = path;
    }

    // getPath()
    public String a() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<c> CREATOR = new Creator<c>() {
        @Override
        public c createFromParcel(Parcel source) {
            return new c(source.readString());
        }

        @Override
        public c[] newArray(int size) {
            return new c[size];
        }
    };
}
