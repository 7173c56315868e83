/*
 * A marker object with no fields or behaviour, so only its type carries meaning.
 */
package com.selbelia.armlet.pages.newpage.view2.event;

public class ArmletBtDisconnectEvent {

    public ArmletBtDisconnectEvent(){

    }
}
