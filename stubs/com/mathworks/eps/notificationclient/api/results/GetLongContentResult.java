// Replacement for the notification client: the long content of a message.
package com.mathworks.eps.notificationclient.api.results;

public final class GetLongContentResult
{
    private final String notificationLongContent;

    public GetLongContentResult(final String notificationLongContent)
    {
        this.notificationLongContent = notificationLongContent;
    }

    public String getNotificationLongContent()
    {
        return notificationLongContent;
    }
}
