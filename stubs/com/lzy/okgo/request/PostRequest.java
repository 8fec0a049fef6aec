/*
 * Stand-in for OkGo's PostRequest (see com.lzy.okgo.OkGo; the work is in Request).
 */
package com.lzy.okgo.request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String method, String url) {
        super(method, url);
    }
}
