package app.player;

/**
 * Owner of a FilterEditText. Done or Next on the keyboard hands the field to the
 * LicenseScanFragment behind it for validation.
 */
public interface InputCallback {
}
