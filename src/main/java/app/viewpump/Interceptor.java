package app.viewpump;

public interface Interceptor {
    NewsResponseHandler intercept(Chain chain);
    
    interface Chain {
        
        Request request();
        
        NewsResponseHandler proceed(Request request);
    }
    
    final class Request2 {
        static final Request2 INSTANCE = new Request2();
        
        private Request2(){}
    }
    
    // Makes sure the nested singleton is created together with the interface
    static boolean initialize() {
        // The result is discarded; only the access to INSTANCE matters, because it forces Request2
        // to be initialized.
        Request2.INSTANCE.getClass();
        return true;
    }
    
    /**
     * Interface fields are implicitly public static final, so initialize() runs once when the
     * interface is initialized.
     */
    boolean initialized = initialize();
}
