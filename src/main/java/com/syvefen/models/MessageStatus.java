package com.syvefen.models;

/**
 * The status of one message of an SMS campaign batch (element of CampaignStatusUpdateReq's
 * message_statuses). Nothing fills it yet.
 */
public class MessageStatus {
}
