package com.ralreno.oncon.data;

/** A public account, as PublicAccountCallback hands it on. */
public class PublicAccountData {
}
