package com.ralreno.oncon.data;

/** A bank card the account pays with; mainFlag "1" marks the main card. */
public class PaymentData {
    public String bankNo;
    public String mainFlag;
}
