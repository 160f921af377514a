// Stand-in for the FCM topic helper (not served by any registry): no server; subscribing only records the topic.
package com.nined.fcm.services;

import java.util.ArrayList;
import java.util.List;

public class FcmFireBaseMessagingService {
    private static final String TOPIC = "all";
    private static final List<String> subscribedTopics = new ArrayList<>();

    public static synchronized void subscribeToTopic() {
        if (!subscribedTopics.contains(TOPIC)) {
            subscribedTopics.add(TOPIC);
        }
    }

    public static void subscribeToTopics() {
        subscribeToTopic();
    }
}
