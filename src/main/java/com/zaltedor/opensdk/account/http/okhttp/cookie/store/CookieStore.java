package com.zaltedor.opensdk.account.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
* Cookie缓存接口  
 *    在所有方法都需要根据uri取到对应的Cookie  
 *
 */
public interface CookieStore
{
    /**  
     * 保存 url对应所有Cookie  
     */
    void add(HttpUrl url, List<Cookie> cookie);

    /**
     * 根据url加载所有该Cookie  
     */
    List<Cookie> get(HttpUrl url);

    /**
     * 返回CookieStore现在所有的Cookie  
     */
    List<Cookie> getCookies();

    /**
     * 移除该url下指定的Cookie  
     */
    boolean remove(HttpUrl url, Cookie cookie);

    /**
     * 清空缓存的所有Cookie  
     */
    boolean removeAll();
}
