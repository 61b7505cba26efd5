package com.dravira.earlyaccess.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's process boundary for a Messenger: the download engine's service runs in its own
 * process (":support" in the manifest), so Binder copies a message's data when it is sent, and the
 * other side reads the task as it was then. Robolectric runs the service in the app's process, where
 * the data (and the task object in it) would be handed on as is. Shadows the start command and the
 * tests through robolectric.properties.
 */
@Implements(Messenger.class)
public class DeviceProcessMessenger {

    @RealObject
    private Messenger messenger;

    @Implementation
    protected void send(Message message) {
        Bundle data = message.peekData();
        if (data != null) {
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(data);
            parcel.setDataPosition(0);
            message.setData(parcel.readBundle(DeviceProcessMessenger.class.getClassLoader()));
            parcel.recycle();
        }
        reflector(MessengerReflector.class, messenger).send(message);
    }

    @ForType(Messenger.class)
    interface MessengerReflector {
        @Direct
        void send(Message message);
    }
}
