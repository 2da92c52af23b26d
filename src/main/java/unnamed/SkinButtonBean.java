/*
 * Serializable settings for one skin-configured button. Every string field starts empty except
 * appId, which starts null; autoRefresh starts false and noSignin starts true.
 */
package unnamed;

import java.io.Serializable;

/**
 * 定制皮肤配置项bean
 */
public class SkinButtonBean implements Serializable{

    /** 按钮名称 */
    public String name = "";
    /** 按钮显示名称 */
    public String displayName = "";
    /** 按钮类型 */
    public String type = "";
    /** 按钮选中图标 */
    public String selectedImage = "";
    /** 按钮未选中图标 */
    public String unselectedImage = "";
    /** 按钮链接 */
    public String url = "";
    /**
     * These are plain strings with empty defaults, like the fields above; toString lists them as
     * button_transactkey, button_wks and button_firstdisplay.
     */
    public String transactKey = "";
    public String workspaceKey = "";
    public String firstDisplay = "";
    /** 点击事件 */
    public String onClick = "";
    /** 按钮位置 */
    public String align = "";
    /** 顺序索引 */
    public String index = "";
    /** 是否自动刷新 */
    public boolean autoRefresh = false;
    /** 应用唯一标识*/
    public String appId;
    /** 是否无需登录 */
    public boolean noSignin = true;

    @Override
    public String toString() {
        // Prints under button_-style labels rather than the field names, for example selectedImage
        // as button_selectedimg and unselectedImage as button_noselectedimg; an unset appId prints
        // as null.
        return "SkinParserButtonBean{" +
                "button_name='" + name + '\'' +
                ", button_displayName='" + displayName + '\'' +
                ", button_type='" + type + '\'' +
                ", button_selectedimg='" + selectedImage + '\'' +
                ", button_noselectedimg='" + unselectedImage + '\'' +
                ", button_url='" + url + '\'' +
                ", button_transactkey='" + transactKey + '\'' +
                ", button_wks='" + workspaceKey + '\'' +
                ", button_firstdisplay='" + firstDisplay + '\'' +
                ", button_onclick='" + onClick + '\'' +
                ", button_align='" + align + '\'' +
                ", button_index='" + index + '\'' +
                ", button_appid='" + appId + '\'' +
                ", auto_refresh=" + autoRefresh +
                ", noSignin=" + noSignin +
                '}';
    }
}
