package app.scan;

/**
 * States of the scan view in {@link LicenseScanFragment}.
 */
public enum ScanViewState {
    ScanViewStateInit,

    /**
     * This is the only state in which the AnimationStep chain advances.
     */
    ScanViewStateReady,

    ScanViewStateScan,

    ScanViewStateScanFailed,

    ScanViewStateScanDone,
}
