package com.transsion.telrinex.koluncard;

public interface ICardProtocol extends android.os.IInterface
{
    public static abstract class Stub extends android.os.Binder implements ICardProtocol{
        private static final String DESCRIPTOR = "com.transsion.telrinex.koluncard.ICardProtocol";

        /**
         * A null binder gives null; a binder from this process gives its own object; any other is
         * wrapped in a Proxy that offers only asBinder, as the interface declares no methods.
         */
        public static ICardProtocol asInterface(android.os.IBinder obj){
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof ICardProtocol)))
            {
                return ((ICardProtocol)iin);
            }
            return new ICardProtocol.Stub.Proxy(obj);
        }
        private static class Proxy implements ICardProtocol
        {
            private android.os.IBinder remote;
            Proxy(android.os.IBinder remote){
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return remote;
            }

        }

    }

}
