/* Stand-in for the Baidu Map SDK's coordinate types. */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
