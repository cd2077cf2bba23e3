/*
 * Exposes the CookieStore an object holds, so its cookies can be read or cleared.
 */
package com.zaltedor.opensdk.account.http.okhttp.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}
