/*
 * Converts a response string into an object of the requested class.
 */
package com.zaltedor.opensdk.account.http.okhttp.callback;

public interface IGenericsSerializator {

    <T> T transform(String response, Class<T> classOfT);

}
