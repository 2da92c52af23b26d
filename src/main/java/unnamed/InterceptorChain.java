package unnamed;

/** The rest of the interceptors a request passes through. */
public interface InterceptorChain {
}
