package unnamed;

/** The response an Interceptor returns. */
public class InterceptorResponse {
}
