/*
 * Holds the Intent action string that sendData broadcasts and that receivers filter on.
 */
package com.selbelia.armlet.equipment;

public interface EquipmentActions {
    String ACTION_BLE_DATA = "com.health.equipment.EquipmentActions.ACTION_BLE_DATA";
}
