/*
 * Smart-control states a profile product stores by constant name and compares.
 */
package app.bridge.config;

public enum SmartControlState
{
   NOT_SUPPORTED, UNKNOWN, ACTIVE, INACTIVE
}
