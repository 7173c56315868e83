/*
 * Declares six driver operations: open, search, stop search, connect, read and close.
 */
package com.selbelia.armlet.pages.newpage.view2.driver;

public interface DriverInterface {
    void driverOpen();
    void driverSearch();
    void driverStopSearch();
    void driverConnect();
    void driverRead();
    void driverClose();
}
