package com.mathworks.addon_updates;

import org.jetbrains.annotations.NotNull;

/**
 * This exception is thrown in case the add-on update notification message received from the server is not in correct format.
 */
public final class InvalidNotificationMessageFormat extends Exception
{
    /**
     * A checked exception, so callers of getIdentifier must handle or declare it.
     */
    public InvalidNotificationMessageFormat(@NotNull final String message)
    {
        super(message);
    }
}
