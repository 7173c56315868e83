package com.selbelia.armlet.ui;

/**
 * Implemented by views whose touch interception can be switched on or off from outside.
 */
public interface ICustomTouchEventIntercept {
    void setShouldTouchEventIntercept(boolean shouldIntercept);
}
