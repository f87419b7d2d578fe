/*
 * A callback that hands back one untyped response object, which the receiver must cast.
 */
package com.selretix.helper;

public interface ResponseListener {
    void response(Object responseObject);
}
