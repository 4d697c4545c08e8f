// Replacement for the notification client: the parameters of a client, here only its application.
package com.mathworks.eps.notificationclient.api;

import org.jetbrains.annotations.NotNull;

public final class ClientParamsBuilder
{
    private String application;

    @NotNull
    public ClientParamsBuilder withApplication(@NotNull final String application)
    {
        this.application = application;
        return this;
    }

    String getApplication()
    {
        return application;
    }
}
