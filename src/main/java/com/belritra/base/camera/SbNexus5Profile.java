/*
 * Profile built with continuous focus disabled and a minimum exposure bias of -1, so any lower
 * base bias is raised to -1 before it is converted to compensation steps.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.NonNull;

import java.util.List;

public class SbNexus5Profile extends SbDeviceProfile {

    SbNexus5Profile(@NonNull Context context) {
        super(context, false, true, false, -1f);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float baseExposureBias) {

        //set the exposure compensation
        float exposureTargetBias = Math.max(getMinExposureTargetBias(), baseExposureBias);

        setExposureTargetBias(parameters, exposureTargetBias);

        List<int[]> range = parameters.getSupportedPreviewFpsRange();

        boolean founDesiredFrameRate = false;

        // Uses the 7000 to 30000 range when the camera offers it; only when no range starts at
        // 7000 does it fall back to the highest range capped at 30000.
        for (int[] ranges : range) {
            if (ranges[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] == 7000) {
                founDesiredFrameRate = true;
                if (ranges[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == 30000) {
                    parameters.setPreviewFpsRange(7000, 30000);
                    break;
                }
            }
        }

        if (!founDesiredFrameRate) {
            setHighestAvailablePreviewFrameRate(parameters, 30000, false);
        }
    }
}
