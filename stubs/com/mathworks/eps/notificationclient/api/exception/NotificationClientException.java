// Replacement for the notification client: the client could not be created.
package com.mathworks.eps.notificationclient.api.exception;

public final class NotificationClientException extends Exception
{
    public NotificationClientException(final String message)
    {
        super(message);
    }
}
