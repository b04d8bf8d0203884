package sources

/** Options for the scanner's barcode source. */
class SourceOptions

/** Where glyph metadata comes from. */
class GlyphRepository
