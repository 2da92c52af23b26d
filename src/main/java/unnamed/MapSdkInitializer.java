/*
 * Initialises the Baidu map SDK only when MapConfig.mapType equals "MAP_TYPE_BAIDU", with HTTPS
 * off and BD09LL coordinates.
 */
package unnamed;

import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

public class MapSdkInitializer
{
  public static void initBaiduMap(Context context)
  {
    if (MapConfig.mapType.equals("MAP_TYPE_BAIDU"))
    {
      SDKInitializer.initialize(context);
      SDKInitializer.setHttpsEnable(false);
      SDKInitializer.setCoordType(CoordType.BD09LL);
    }
  }
}
