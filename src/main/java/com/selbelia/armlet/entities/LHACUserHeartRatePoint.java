package com.selbelia.armlet.entities;

/**
 * One heart-rate point of a session.
 */
public class LHACUserHeartRatePoint {
}
