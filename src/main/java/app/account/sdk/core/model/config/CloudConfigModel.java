package app.account.sdk.core.model.config;

/**
 * The cloud config model the sign-in and user centre presenters make once before their first config fetch (the fetch itself posts to /app/cloud/config).
 */
public class CloudConfigModel {
}
