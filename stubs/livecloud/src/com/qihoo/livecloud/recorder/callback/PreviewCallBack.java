// Stand-in for the live cloud SDK's preview callback type (what LiveCloudRecorder
// .setCloudPreviewCallback accepts). The stand-in recorder delivers no preview frames, so the
// type has no members here.
package com.qihoo.livecloud.recorder.callback;

public interface PreviewCallBack {
}
