/*
 * One outgoing text message: the target phone number, its body, and an outbox id that stays 0
 * until setOutboxId is called.
 */
package com.syvefen.models;

public class SMSData {

    private long outboxId;
    private String phone;
    private String msgContent;

    public String getPhone() {
        return phone;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getOutboxId() {
        return outboxId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setOutboxId(long outboxId) {
        this.outboxId = outboxId;
    }
}
