// Replacement for the notification client: the last message of a topic, if it has one.
package com.mathworks.eps.notificationclient.api.results;

import org.jetbrains.annotations.Nullable;

public final class GetLastMessageResult
{
    private final boolean success;
    private final Notification notification;

    public GetLastMessageResult(final boolean success, @Nullable final Notification notification)
    {
        this.success = success;
        this.notification = notification;
    }

    public boolean isSuccess()
    {
        return success;
    }

    @Nullable
    public Notification getNotification()
    {
        return notification;
    }
}
