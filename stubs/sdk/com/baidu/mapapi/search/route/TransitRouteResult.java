/* Stand-in for the Baidu Map SDK's transit route search result (used only as a type). */
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
