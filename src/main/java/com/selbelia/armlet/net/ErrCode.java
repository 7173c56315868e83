/*
 * Declares no members: the class is empty and holds no error codes.
 */
package com.selbelia.armlet.net;

public class ErrCode {
}
