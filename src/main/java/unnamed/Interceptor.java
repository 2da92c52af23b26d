/*
 * Declares one hook that turns a request and its chain into a response, possibly throwing
 * IOException; NOOP ignores both and returns null.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor {
    Interceptor NOOP = new Interceptor() {
        @Override
        public InterceptorResponse intercept(InterceptorRequest request, InterceptorChain chain) {
            return null;
        }
    };
    /** Intercept a request */
    InterceptorResponse intercept(InterceptorRequest request, InterceptorChain chain) throws IOException;

}
