package com.uc.ucache.upgrade.task;

/**
 * Describes an upgrade fetch to the Fetcher: the body is sent with POST.
 */
public final class FetchRequest {
    public String method = "POST";
}
