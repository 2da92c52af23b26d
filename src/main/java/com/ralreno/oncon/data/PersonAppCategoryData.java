package com.ralreno.oncon.data;

import java.util.ArrayList;
import java.util.List;

/** A category of the app center and its apps. */
public class PersonAppCategoryData {
    public String categoryId = "";
    public String categoryName = "";
    public int idx;
    public List<PersonAppData> list = new ArrayList<>();
}
