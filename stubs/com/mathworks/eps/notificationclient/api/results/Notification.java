// Replacement for the notification client: a message received on a topic.
package com.mathworks.eps.notificationclient.api.results;

import org.jetbrains.annotations.NotNull;

public final class Notification
{
    private final String shortContent;
    private final String publisherTopic;
    private final String notificationId;

    public Notification(@NotNull final String shortContent, @NotNull final String publisherTopic, @NotNull final String notificationId)
    {
        this.shortContent = shortContent;
        this.publisherTopic = publisherTopic;
        this.notificationId = notificationId;
    }

    public String getShortContent()
    {
        return shortContent;
    }

    public String getPublisherTopic()
    {
        return publisherTopic;
    }

    public String getNotificationId()
    {
        return notificationId;
    }
}
