/*
 * Describes an SMS campaign: its id, a type string, the list of messages to send and two sending
 * settings. The setters and the three-argument constructor store references as given. The empty
 * constructor leaves messages and type null and every int zero.
 */
package com.syvefen.models;

import java.util.List;

public class SMSCampaign {

   private List<SMSData> messages;
   private String type;
   private int campaignId;

   /**
    * These two values are only stored and returned here; they stay zero unless set.
    */
   private int sendingDurations;
   private int sendingBatchSize;

   public SMSCampaign() {

   }

   public SMSCampaign(int campaignId, String type, List<SMSData> messages) {
       this.campaignId = campaignId;
       this.type = type;
       this.messages = messages;
   }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SMSData> getMessages() {
        return messages;
    }

    public void setMessages(List<SMSData> messages) {
        this.messages = messages;
    }

    public void setSendingBatchSize(int sendingBatchSize) {
        this.sendingBatchSize = sendingBatchSize;
    }

    public int getSendingBatchSize() {
        return sendingBatchSize;
    }

    public void setSendingDurations(int sendingDurations) {
        this.sendingDurations = sendingDurations;
    }

    public int getSendingDurations() {
        return sendingDurations;
    }
}
