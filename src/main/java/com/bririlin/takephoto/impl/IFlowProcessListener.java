package com.bririlin.takephoto.impl;

/**
 * Receives the one result of a photo flow.
 */
public interface IFlowProcessListener {
    enum FLOW_STEP {USER_CANCEL, USER_SKIP, UNKNOWN_CANCEL, UNKNOWN_ERROR, CROP_FAIL, CROP_FINISH}

    void onResult(FLOW_STEP step, Picture picture);
}
