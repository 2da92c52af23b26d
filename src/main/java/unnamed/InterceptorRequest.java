package unnamed;

/** The request an Interceptor sees. */
public class InterceptorRequest {
}
