package com.selbelia.armlet.net;

/**
 * A failed call to the server: wraps the transport, parse or Volley error that caused it.
 */
public class ServiceException extends Exception {
    public ServiceException(Throwable cause) {
        super(cause);
    }
}
