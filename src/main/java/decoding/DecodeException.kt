package decoding

import imaging.ImageData

/** RuntimeException thrown if a decode exception is encountered. */
class DecodeException : RuntimeException {
  /** Encoded image encountered while decoding */
  @JvmField
  val encodedImage: ImageData

  /**
   * Keeps the encoded image so handlers can inspect the input that failed.
   */
  constructor(message: String?, encodedImage: ImageData) : super(message) {
    this.encodedImage = encodedImage
  }
}
