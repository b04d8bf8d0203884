package dualprocessing

/** The renderer for two inputs; a stand-in like SurfaceRenderer. */
class DualSurfaceRenderer : processing.SurfaceRenderer()
