/*
 * Carries one string from the sender to an EventBus subscriber.
 */
package com.mg.aldwebsite.receiver;

/**
 * EventBus 消息：让福利中心页加载 message 里的网址。
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
