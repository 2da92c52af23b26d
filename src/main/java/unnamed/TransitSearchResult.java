/*
 * Carries a Baidu transit route search result alongside the TransitRouteBase fields.
 */
package unnamed;

import com.baidu.mapapi.search.route.TransitRouteResult;

public class TransitSearchResult extends TransitRouteBase {
    public TransitRouteResult result;
}
