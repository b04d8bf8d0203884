package config

/** Settings for glyph checks. */
class GlyphConfig
