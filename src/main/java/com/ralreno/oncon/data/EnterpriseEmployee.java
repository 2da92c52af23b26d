package com.ralreno.oncon.data;

/** An employee to pick: mobile, name and the letter(s) the name sorts under. */
public class EnterpriseEmployee {
    public String mobile;
    public String name;
    public String index;
}
