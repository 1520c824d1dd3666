package com.open.common.download;

import com.open.common.play.CloudPBCamera;

/**
 * Download of cloud records (HLS): the common settings and the cloud camera's members in one
 * object, as HttpDownload lays out its own.
 */
public class HlsDownload implements BaseDownload {
    private CommonDownloadParams commonParams;
    private CloudPBCamera camera;

    @Override
    public String toJson() {
        return "{" + commonParams.toInsideJson() + "," + camera.toInsideJson() + "}";
    }

    public void setCommonParams(CommonDownloadParams commonParams) {
        this.commonParams = commonParams;
    }

    public void setCamera(CloudPBCamera camera) {
        this.camera = camera;
    }
}
