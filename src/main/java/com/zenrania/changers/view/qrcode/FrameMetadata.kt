/*
 * Holds a camera frame's width, height, rotation code and camera facing, and is built only through
 * its Builder. Each setter stores one value and returns the same builder for chaining; any value
 * left unset is 0 when build is called.
 */
package com.zenrania.changers.view.qrcode

class FrameMetadata private constructor(val width: Int, val height: Int, val rotation: Int, val cameraFacing: Int) {
    class Builder {
        private var width = 0
        private var height = 0
        private var rotation = 0
        private var cameraFacing = 0

        fun build():FrameMetadata = FrameMetadata(width, height, rotation, cameraFacing)

        fun setCameraFacing(facing: Int): Builder {
            cameraFacing = facing
            return this
        }

        fun setHeight(height: Int): Builder {
            this.height = height
            return this
        }

        fun setRotation(rotation: Int): Builder {
            this.rotation = rotation
            return this
        }

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }
    }
}
