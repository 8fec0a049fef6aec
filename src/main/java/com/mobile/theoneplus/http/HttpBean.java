/*
 * Wraps each server reply as a status part plus a data string, and isRequestSuccess reduces the
 * status to pass or fail. data stays raw text for the caller to parse into its own type.
 */
package com.mobile.theoneplus.http;

/**
 * The server's envelope: {status:{err_code, err_msg}, data}. data is kept as JSON text.
 */
public class HttpBean {

    private StatusBean status;
    private String data;

    public boolean isRequestSuccess() {
        // A missing status counts as failure. With a status present, only err_code 0 passes, so
        // {err_code: 3} gives false, while a status whose err_code was never set reads 0 and
        // passes.
        return status != null && status.getErr_code() == 0;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static class StatusBean {
        private int err_code;
        private String err_msg;

        public int getErr_code() {
            return err_code;
        }

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }

        public String getErr_msg() {
            return err_msg;
        }

        public void setErr_msg(String err_msg) {
            this.err_msg = err_msg;
        }
    }
}
