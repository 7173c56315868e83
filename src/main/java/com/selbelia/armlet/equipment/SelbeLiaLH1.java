/*
 * Contract for a device that can return its current reading as an LHValue.
 */
package com.selbelia.armlet.equipment;

public interface SelbeLiaLH1 {
    LHValue getCurrentTemperature();
}
