package com.elrolin.lakitu.chat;

import java.util.ArrayList;

/**
 * {@link java.util.List} wrapper to store
 * all chat messages
 * @see ChatItem
 */
public class ChatList extends ArrayList<ChatItem> {
}
