package com.ralreno.oncon.data;

/** An enterprise the user belongs to. */
public class CompanyData {
    public String enterCode;
    public String name;
}
