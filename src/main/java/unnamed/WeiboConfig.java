/*
 * Holds the package name, SSO activity name and version code of the Weibo app, with defaults for
 * the first two.
 */
package unnamed;

import android.text.TextUtils;

public class WeiboConfig
{
  public String activityName = "com.sina.weibo.SSOActivity";
  public String packageName = "com.sina.weibo";
  public int versionCode;
  
  public String getActivityName()
  {
    return this.activityName;
  }
  
  public String getPackageName()
  {
    return this.packageName;
  }
  
  public int getVersionCode()
  {
    return this.versionCode;
  }
  
  /**
   * versionCode starts at 0, so a fresh instance counts as invalid until setVersionCode sets a
   * positive value. Clearing the package name also makes it invalid.
   */
  public boolean isValid()
  {
    return (!TextUtils.isEmpty(this.packageName)) && (this.versionCode > 0);
  }
  
  public void setActivityName(String activityName)
  {
    this.activityName = activityName;
  }
  
  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }
  
  public void setVersionCode(int versionCode)
  {
    this.versionCode = versionCode;
  }
}
