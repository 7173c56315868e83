/*
 * An immutable BLE command made of an int code and a string parameter, which implements Parcelable
 * so Android can pass it inside a Parcel. The code is one of the request, ack or status values
 * declared here. writeToParcel writes the int and then the string. CREATOR rebuilds an instance
 * through the Parcel constructor, which reads the two values back in that same order.
 */
package com.selbelia.armlet.backend.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BleCommand implements Parcelable {

    /**
     * Device-reported result statuses, separate from the command codes below.
     */
    public static final int APP_PROTO_SUCCEED = 0x0000;
    public static final int APP_PROTO_FORMAT_ERROR = 0x2711;
    public static final int APP_PROTO_READ_DEFEAT = 0x2712;
    public static final int APP_PROTO_WRITE_FLASH_DEFEAT = 0x2713;

    /**
     * Each request is odd and its ack is the next number, e.g. GET_TEMP 5 is answered by
     * GET_TEMP_ACK 6; the upgrade-data codes 17, 18 and 20 do not all follow that pattern.
     */
    public static final int GET_DATE = 1;
    public static final int GET_DATE_ACK = 2;
    public static final int SET_DATE = 3;
    public static final int SET_DATE_ACK = 4;
    public static final int GET_TEMP = 5;
    public static final int GET_TEMP_ACK = 6;
    public static final int REBOOT = 7;
    public static final int REBOOT_ACK = 8;
    public static final int GET_DEVICE_INFO = 9;
    public static final int GET_DEVICE_INFO_ACK = 10;
    public static final int GET_INFO = 11;
    public static final int GET_INFO_ACK = 12;
    public static final int SET_INFO = 13;
    public static final int SET_INFO_ACK = 14;
    public static final int UPGRADE = 15;
    public static final int UPGRADE_ACK = 16;
    public static final int UPGRADE_DATA_END = 17;
    public static final int UPGRADE_DATA_ACK = 18;
    public static final int UPGRADE_DATA_END_ACK = 20;

    /**
     * APP_SEARCH_BLE has the same value as APP_PROTO_FORMAT_ERROR, 0x2711, so only the context of
     * use tells them apart.
     */
    public static final int APP_CHANGE_LANG = 0x3EA;
    public static final int APP_SEARCH_BLE = 0x2711;

    /**
     * Both fields are final and set only in the constructors, so an instance never changes after
     * creation.
     */
    private final int mCommand;
    private final String mParameters;

    public BleCommand(int command, String parameters) {
        mCommand = command;
        mParameters = parameters;
    }

    /**
     * Must read in the same order writeToParcel writes, int then string, or the fields come back
     * mismatched.
     */
    protected BleCommand(Parcel in) {
        mCommand = in.readInt();
        mParameters = in.readString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCommand);
        dest.writeString(mParameters);
    }

    private static final Creator<BleCommand> creator = new Creator<BleCommand>() {
        @Override
        public BleCommand[] newArray(int size) {
            return new BleCommand[size];
        }

        @Override
        public BleCommand createFromParcel(Parcel source) {
            int cmd = source.readInt();
            String params = source.readString();
            return new BleCommand(cmd, params);
        }
    };

    /**
     * Android looks up this public static CREATOR by name when it unparcels a BleCommand; it
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<BleCommand> CREATOR = new Creator<BleCommand>() {
        @Override
        public BleCommand createFromParcel(Parcel in) {
            return new BleCommand(in);
        }

        @Override
        public BleCommand[] newArray(int size) {
            return new BleCommand[size];
        }
    };

    public int getCommand() {
        return mCommand;
    }

    public String getParameters() {
        return mParameters;
    }
}
