/*
 * Binder base class that registers itself as the local interface for a descriptor and routes
 * incoming transactions. Codes in the user call range must carry the matching interface token and
 * then go to handleTransaction, which subclasses override. Codes above that range go to Binder's
 * own handling first and reach handleTransaction only if Binder declines them.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceBinder extends Binder implements IInterface {
   /**
    * Final and set to 1 by the only constructor, so onTransact takes its first branch.
    */
   public final int mode;

   public InterfaceBinder(String descriptor) {
      super();
      this.mode = 1;
      // Lets queryLocalInterface return this object to callers in the same process that ask for
      // this descriptor.
      this.attachInterface(this, descriptor);
   }

   /**
    * Default returns false, telling the Binder framework that the transaction was not handled.
    */
   public boolean handleTransaction(int code, Parcel data, Parcel reply) {
      return false;
   }

   @Override
   public IBinder asBinder() {
      return this;
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(this.mode) {
         case 1:
            // codes above the user range are system transactions handled by Binder itself
            if (code > IBinder.LAST_CALL_TRANSACTION) {
               if (super.onTransact(code, data, reply, flags)) {
                  return true;
               }
            } else {
               // Throws SecurityException when the parcel's interface token differs from this
               // binder's descriptor, so mismatched calls never reach handleTransaction.
               data.enforceInterface(this.getInterfaceDescriptor());
            }

            return this.handleTransaction(code, data, reply);
         default:
            return super.onTransact(code, data, reply, flags);
      }
   }
}
