/*
 * Switches USB mass storage on through the hidden mount service, which it reaches entirely by
 * reflection. Each request runs onHandleIntent on the IntentService worker thread, and the
 * incoming intent's contents are not read. The binder named "mount" is wrapped by the nested Stub
 * class's asInterface. The service is then asked whether mass storage is enabled, and it is
 * switched on only when it reports false.
 */
package com.valrezo.automount;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.valrezo.tools.DebugLog;

import java.lang.reflect.Method;

public class AutoMountService extends IntentService {

    public AutoMountService() {
        // The name passed to the super constructor labels the IntentService worker thread.
        super("AutoMount");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Class<?> sm = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = sm.getDeclaredMethod("getService", String.class);
            // getService is static, so the receiver argument given to invoke is ignored.
            IBinder binder = (IBinder) getServiceMethod.invoke(sm, "mount");

            Class<?> ims = Class.forName("android.os.storage.IMountService");

            Class<?> stub = null;

            // the last declared class whose name contains "Stub" wins
            for (Class<?> c : ims.getDeclaredClasses()) {
                String name = c.getName();
                if (name != null) {
                    if (name.contains("Stub")) {
                        stub = c;
                    }
                }
            }

            // When no nested Stub class is found, nothing is changed and nothing is logged.
            if (stub != null) {
                Method asInterfaceMethod = stub.getDeclaredMethod("asInterface", IBinder.class);

                Object mountService = asInterfaceMethod.invoke(stub, binder);

                Method isUsbMassStorageEnabledMethod = ims.getDeclaredMethod("isUsbMassStorageEnabled");

                // A null reply would fail on unboxing and be handled by the catch below.
                boolean enabled = (Boolean) isUsbMassStorageEnabledMethod.invoke(mountService);

                if (!enabled) {
                    Method setUsbMassStorageEnabledMethod = ims.getDeclaredMethod("setUsbMassStorageEnabled", boolean.class);
                    setUsbMassStorageEnabledMethod.invoke(mountService, true);
                }
            }

        } catch (Exception ex) {
            // Every Exception from reflection or the remote calls is logged and swallowed, so the
            // caller gets no failure signal.
            DebugLog.logException(ex);
        }
    }
}
