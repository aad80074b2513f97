package com.brarovan.zajiang.httpapi.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One chat message. It is both a realtime-store child and a row of the local chat DB, so renaming
 * a column annotation changes the stored schema. type "1" is a picture whose content is its url;
 * time is a 13-digit millisecond text, so rows order by it as text. read is local state only.
 */
@Table(name = "chatMsg")
public class ChatMsg implements Serializable {

    @Column(autoGen = false, isId = true, name = "id")
    private String id;
    @Column(name = "roomId")
    private String roomId;
    /**
     * Sender key, "master_<id>" for a worker, "merchant_<id>" for a merchant.
     */
    @Column(name = "sender")
    private String sender;
    @Column(name = "senderName")
    private String senderName;
    @Column(name = "senderAvatar")
    private String senderAvatar;
    @Column(name = "type")
    private String type;
    @Column(name = "content")
    private String content;
    @Column(name = "time")
    private String time;
    @Column(name = "read")
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
