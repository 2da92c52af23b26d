package unnamed;

/** One end of an EndpointPair. */
public class Endpoint {
}
