package unnamed;

/** Base of the route search results the map screens hand around. */
public class TransitRouteBase {
}
