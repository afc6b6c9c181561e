/*
 * Checks an InterfaceBinder subclass. User codes reach handleTransaction only with the matching
 * interface token. A wrong token yields a SecurityException in the reply, and
 * INTERFACE_TRANSACTION returns the descriptor without calling the handler.
 */
package app.ipc;

import static org.junit.Assert.*;

import android.os.IBinder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterfaceBinderTest {
    @Test
    public void userCodesNeedTheTokenSystemCodesGoToBinder() throws Exception {
        // A one-element array lets the anonymous class count calls, since captured locals must be
        // effectively final.
        int[] handled = {0};
        InterfaceBinder binder = new InterfaceBinder("app.ipc.Probe") {
            @Override
            public boolean handleTransaction(int code, Parcel data, Parcel reply) {
                handled[0]++;
                reply.writeInt(data.readInt() * 2);
                return true;
            }
        };
        assertSame(binder, binder.queryLocalInterface("app.ipc.Probe"));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("app.ipc.Probe");
        data.writeInt(21);
        assertTrue(binder.transact(5, data, reply, 0));
        // The position is reset to 0 so the handler's reply, 21 doubled to 42, is read from the
        // start.
        reply.setDataPosition(0);
        assertEquals(42, reply.readInt());

        Parcel wrong = Parcel.obtain();
        wrong.writeInterfaceToken("app.ipc.Other");
        Parcel rejected = Parcel.obtain();
        // transact still returns true; the rejection travels in the reply as a written exception.
        assertTrue(binder.transact(5, wrong, rejected, 0));
        assertThrows(SecurityException.class, rejected::readException);

        Parcel descriptor = Parcel.obtain();
        assertTrue(binder.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), descriptor, 0));
        descriptor.setDataPosition(0);
        assertEquals("app.ipc.Probe", descriptor.readString());
        // Only the first transaction reached the handler.
        assertEquals(1, handled[0]);
    }
}
