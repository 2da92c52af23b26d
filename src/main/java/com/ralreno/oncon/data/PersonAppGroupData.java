/*
 * Groups the apps of one second-level class with that class's code, name and priority. subApps
 * starts as an empty list that can be added to.
 */
package com.ralreno.oncon.data;

import java.util.ArrayList;
import java.util.List;

/** Apps of one second-level class. */
public class PersonAppGroupData {
    public String app_class2_code;
    public String app_class2_name;
    public int app_class2_priority;
    public List<PersonAppData> subApps = new ArrayList<>();
}
