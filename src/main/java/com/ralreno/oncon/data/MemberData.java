package com.ralreno.oncon.data;

/** The signed-in user as a member of an enterprise. */
public class MemberData {
    public String name;
    public String enter_code;
    public String enterid;
    public String mobile;
    public String empid;
}
