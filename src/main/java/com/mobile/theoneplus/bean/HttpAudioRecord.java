/*
 * Maps the voice-order reply into three nested holders: a header with an integer return code, a
 * content part with the recognised words, the reply and several ids and urls, and an error part
 * with a message. Each part stays null until its setter is called, so callers check the part
 * before reading from it.
 */
package com.mobile.theoneplus.bean;

/**
 * The voice-order envelope: {header:{returnCode}, content:{...}, error:{message}}.
 */
public class HttpAudioRecord {

    private HeaderBean header;
    private ContentBean content;
    private ErrorBean error;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public static class HeaderBean {
        /**
         * Stays 0 until set, so a reply without a return code reads the same as one that returned
         * 0.
         */
        private int returnCode;

        public int getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }
    }

    public static class ContentBean {
        /** The user's words as the server understood them. */
        private String content;
        /** The service's reply. */
        private String message;
        /**
         * conversationID, matchId, userUrl and customerUrl are only stored and returned as text;
         * nothing in this class checks or reads them.
         */
        private String conversationID;
        private String matchId;
        private String userUrl;
        private String customerUrl;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getConversationID() {
            return conversationID;
        }

        public void setConversationID(String conversationID) {
            this.conversationID = conversationID;
        }

        public String getMatchId() {
            return matchId;
        }

        public void setMatchId(String matchId) {
            this.matchId = matchId;
        }

        public String getUserUrl() {
            return userUrl;
        }

        public void setUserUrl(String userUrl) {
            this.userUrl = userUrl;
        }

        public String getCustomerUrl() {
            return customerUrl;
        }

        public void setCustomerUrl(String customerUrl) {
            this.customerUrl = customerUrl;
        }
    }

    public static class ErrorBean {
        /**
         * Holds the failure text of the reply; it is kept apart from ContentBean.message, which
         * carries the service's normal answer.
         */
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
