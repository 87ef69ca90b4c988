/*
 * Finds a video size for the first front-facing camera. It opens that camera and reads its
 * supported video sizes, or its preview sizes when no video list is reported. It returns the first
 * entry whose height is 240, 480 or 720, else the list's first entry. The camera is released
 * before returning, and null is returned when there is no front camera.
 */
package com.obmevo.util;

import android.hardware.Camera;

import java.util.List;

public class MyCameraInfo {
	// 取前置摄像头支持的第一个240/480/720高度的分辨率，找不到时取第一个
	@SuppressWarnings("deprecation")
	public static Camera.Size getMinVideoParames() {
		Camera camera;
		int cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		int minhz = 0;
		for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
			Camera.getCameraInfo(cameraIndex, info);
			// Both branches return, so only the first front camera found is examined.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camera = Camera.open(cameraIndex);
				Camera.Parameters parameters = camera.getParameters();

				List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
				int index = 0;

				if (sizes != null) {
					// A match breaks with index on it, so heights [1080, 720, 480] yield index 1,
					// the 720 size, not the smallest.
					for (index = 0; index < sizes.size(); index++) {
						if (sizes.get(index).height == 240)
							minhz = sizes.get(index).height;
						else if (sizes.get(index).height == 480)
							minhz = sizes.get(index).height;
						else if (sizes.get(index).height == 720)
							minhz = sizes.get(index).height;
						else
							continue;
						break;
					}
					// With no match the loop ends at sizes.size(), and index is reset to the first
					// entry.
					if (index >= sizes.size())
						index = 0;

					System.out.println("最小支持分辨率为：" + sizes.get(index).height);
					System.out.println("最小支持分辨率为：" + sizes.get(index).width);
					camera.release();
					return sizes.get(index);
				} else {
					List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
					int previewindex = 0;
					for (previewindex = 0; previewindex < previewSize.size(); previewindex++) {
						if (previewSize.get(previewindex).height == 240)
							minhz = previewSize.get(previewindex).height;
						else if (previewSize.get(previewindex).height == 480)
							minhz = previewSize.get(previewindex).height;
						else if (previewSize.get(previewindex).height == 720)
							minhz = previewSize.get(previewindex).height;
						else
							continue;
						break;
					}
					if (previewindex >= previewSize.size())
						previewindex = 0;
					System.out.println("最小分辨率为：" + previewSize.get(previewindex).height);
					System.out.println("最小分辨率为：" + previewSize.get(previewindex).width);
					camera.release();
					return previewSize.get(previewindex);
				}
			}

		}
		return null;
	}
}
