/*
 * Stand-in for OkGo's GetRequest (see com.lzy.okgo.OkGo; the work is in Request).
 */
package com.lzy.okgo.request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String method, String url) {
        super(method, url);
    }
}
