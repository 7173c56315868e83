/*
 * Base class for devices that publish readings by broadcasting a Parcelable inside an Intent
 * addressed to the app's own package.
 */
package com.selbelia.armlet.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public abstract class AbsSelbeLiaLH1 implements SelbeLiaLH1 {

    private Context mContext;

    protected AbsSelbeLiaLH1(Context context) {
        mContext = context;
    }

    protected void sendData(Parcelable data) {
        Intent intent = new Intent(EquipmentActions.ACTION_BLE_DATA);
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("data", data);
        mContext.sendBroadcast(intent);
    }
}
