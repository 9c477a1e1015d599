/*
 * Request body reporting the status of one batch of a campaign's messages. Gson maps each field to
 * the snake_case JSON key named in its SerializedName, so renaming a Java field leaves the wire
 * format unchanged, while changing an annotation alters it.
 */
package com.syvefen.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignStatusUpdateReq {

   @SerializedName("campaign_id")
   private int campaignId;


   @SerializedName("batch_start_index")
   private int batchStartIndex;

   @SerializedName("batch_status")
   private String campaignBatchStatus;

   /**
    * setMessageStatuses stores the caller's list reference, so later changes to that list appear
    * when the request is serialized.
    */
   @SerializedName("message_statuses")
   private List<MessageStatus> messageStatuses;


    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setBatchStartIndex(int batchStartIndex) {
        this.batchStartIndex = batchStartIndex;
    }

    public int getBatchStartIndex() {
        return batchStartIndex;
    }

    public List<MessageStatus> getMessageStatuses() {
        return messageStatuses;
    }

    public void setMessageStatuses(List<MessageStatus> messageStatuses) {
        this.messageStatuses = messageStatuses;
    }

    public void setCampaignBatchStatus(String campaignBatchStatus) {
        this.campaignBatchStatus = campaignBatchStatus;
    }

    public String getCampaignBatchStatus() {
        return campaignBatchStatus;
    }
}
