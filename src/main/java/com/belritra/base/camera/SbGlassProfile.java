/*
 * Profile that fixes the preview at 30000 to 30000, which the platform reads as frames per second
 * times 1000. It applies the caller's exposure bias clamped below by the profile minimum, which is
 * 0 from the one-argument constructor, and it supplies the high-density resolution strategy.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.NonNull;

import com.belritra.base.camera.resolution.SbHighDensityResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

public class SbGlassProfile extends SbDeviceProfile {

    public SbGlassProfile(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float baseExposureBias) {
        parameters.setPreviewFpsRange(30000, 30000);

        //set the exposure compensation
        float exposureTargetBias = Math.max(getMinExposureTargetBias(), baseExposureBias);

        setExposureTargetBias(parameters, exposureTargetBias);
    }

    @Override
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbHighDensityResolutionStrategy();
    }
}
