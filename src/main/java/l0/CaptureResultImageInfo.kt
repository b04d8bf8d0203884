package l0

import f0.CameraCaptureResult
import z.ImageInfo

/** Image info that carries the capture result. */
class CaptureResultImageInfo(@JvmField val captureResult: CameraCaptureResult, rotation: Int) : ImageInfo(rotation)
