/*
 * Android Service that rejects binding: onBind throws UnsupportedOperationException with the
 * message Not yet implemented.
 */
package com.selbelia.armlet.func.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UploadFileService extends Service {
    public UploadFileService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
