/*
 * Parcelable holder for a status message: a description, button text, a store URL, an app logo
 * string and one boolean flag. writeToParcel writes the four strings and then the flag as a byte.
 * The Parcel constructor reads them back in exactly that order, so adding, removing or reordering
 * a field must change both methods together, or values land in the wrong fields.
 */
package com.symedor.gesturemusicplayer.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangeStatus implements Parcelable {
    /**
     * Android uses this static CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<ChangeStatus> CREATOR = new Parcelable.Creator<ChangeStatus>() {
        @Override
        public ChangeStatus createFromParcel(Parcel in) {
            return new ChangeStatus(in);
        }

        @Override
        public ChangeStatus[] newArray(int size) {
            return new ChangeStatus[size];
        }
    };
    private String description;
    private String buttonText;
    private String playStoreUrl;
    private String appLogo;
    /**
     * Read and written only through getIsSuspended and setIsSuspended, and carried through the
     * parcel.
     */
    private boolean isStatusChanged;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public boolean getIsSuspended() {
        return isStatusChanged;
    }

    public void setIsSuspended(boolean isSuspended1) {
        isStatusChanged = isSuspended1;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.buttonText);
        dest.writeString(this.playStoreUrl);
        dest.writeString(this.appLogo);
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isStatusChanged ? (byte) 1 : (byte) 0);
    }

    public ChangeStatus() {}

    protected ChangeStatus(Parcel in) {
        this.description = in.readString();
        this.buttonText = in.readString();
        this.playStoreUrl = in.readString();
        this.appLogo = in.readString();
        // Any non-zero byte reads back as true.
        this.isStatusChanged = in.readByte() != 0;
    }
}
