// Stand-in for the push SDK (cn.jpush.android, served by no registry): only what the app's
// receiver and service use. The SDK calls the receiver's callbacks when a push arrives or is tapped.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the SDK runs its connection in; the app registers a subclass of it.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
